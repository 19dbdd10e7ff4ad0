// Stand-in for the projection engine's factory (com.esri.sde.sdk.pe.PeFactory): coordinate systems by EPSG code
// from proj4j's EPSG list, written as WKT and read back so that they equal their own definition; and the geographic
// transformations proj4j can compute: from each EPSG geographic system whose datum has a shift to WGS 84 (coded by
// that system's EPSG code) to WGS 84.
package com.esri.sde.sdk.pe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.datum.Datum;
import org.locationtech.proj4j.datum.Ellipsoid;
import org.locationtech.proj4j.proj.ExtendedTransverseMercatorProjection;
import org.locationtech.proj4j.proj.LongLatProjection;
import org.locationtech.proj4j.proj.MercatorProjection;
import org.locationtech.proj4j.proj.Projection;
import org.locationtech.proj4j.proj.TransverseMercatorProjection;

public class PeFactory {

    /** EPSG code of WGS 84. */
    private static final int WGS84 = 4326;

    /** The geographic transformations by code, read from proj4j's EPSG list on first use. */
    private static Map<Integer, PeGeogTransformations> geogtrans;

    private PeFactory() {
    }

    /** The coordinate system of an EPSG code: a PeGeographicCS or PeProjectedCS. */
    public static PeObject factory(int code) throws PeProjectionException {
        try {
            return create(PeCoordinateSystem.CRS_FACTORY.createFromName("EPSG:" + code));
        } catch (RuntimeException e) {
            throw new PeProjectionException("unknown code " + code + ": " + e);
        }
    }

    private static PeCoordinateSystem create(CoordinateReferenceSystem crs) throws PeProjectionException {
        Projection p = crs.getProjection();
        Ellipsoid e = p.getEllipsoid();
        double rf = e.getA() == e.getB() ? 0 : e.getA() / (e.getA() - e.getB());
        ProjCoordinate pm = new ProjCoordinate(0, 0);
        p.getPrimeMeridian().toGreenwich(pm);
        PeGeographicCS geogcs = new PeGeographicCS(p instanceof LongLatProjection ? crs.getName()
                : crs.createGeographic().getName(), crs.getDatum().getName(), e.getName(), e.getA(), rf,
                toWgs84(crs.getDatum()), p.getPrimeMeridian().getName(), Math.toDegrees(pm.x), "degree",
                Math.PI / 180);
        PeCoordinateSystem cs;
        if (p instanceof LongLatProjection) {
            cs = geogcs;
        } else {
            double[] v = {p.getProjectionLatitudeDegrees(), p.getProjectionLongitudeDegrees(),
                    p.getScaleFactor(), p.getFalseEasting() * p.getFromMetres(),
                    p.getFalseNorthing() * p.getFromMetres(), p.getTrueScaleLatitudeDegrees()};
            String[] projection;
            if (p instanceof TransverseMercatorProjection || p instanceof ExtendedTransverseMercatorProjection) {
                projection = PeProjectedCS.TRANSVERSE_MERCATOR;
            } else if (p instanceof MercatorProjection) {
                projection = v[5] == 0 ? PeProjectedCS.MERCATOR_1SP : PeProjectedCS.MERCATOR_2SP;
            } else {
                throw new PeProjectionException("unsupported projection " + p.getName() + " of " + crs.getName());
            }
            cs = new PeProjectedCS(crs.getName(), geogcs, projection, v, p.getUnits().name, 1 / p.getFromMetres());
        }
        return PeCoordinateSystem.fromString(cs.toString()); // the same object its definition gives
    }

    /** The datum's shift to WGS 84 in proj4's units (metres, arc-seconds, ppm); null if it has none. */
    private static double[] toWgs84(Datum datum) {
        double[] t = datum.getTransformToWGS84();
        if (t == null) {
            return null;
        }
        t = (double[]) t.clone();
        if (t.length == 7) { // proj4j holds the rotations in radians and the scale as a factor
            for (int i = 3; i < 6; i++) {
                t[i] = Math.toDegrees(t[i]) * 3600;
            }
            t[6] = (t[6] - 1) * 1e6;
        }
        return t;
    }

    /** Codes of the known geographic transformations. */
    public static int[] geogtranCodelist() throws PeProjectionException {
        Map<Integer, PeGeogTransformations> all = geogtrans();
        int[] codes = new int[all.size()];
        int i = 0;
        for (Integer code : all.keySet()) {
            codes[i++] = code.intValue();
        }
        return codes;
    }

    /** The geographic transformation of a code; null if there is none. */
    public static PeGeogTransformations geogtran(int code) throws PeProjectionException {
        return geogtrans().get(Integer.valueOf(code));
    }

    /** Reads the geographic systems of proj4j's EPSG list ("<code> +proj=longlat ... <>") with a datum shift. */
    private static synchronized Map<Integer, PeGeogTransformations> geogtrans() throws PeProjectionException {
        if (geogtrans == null) {
            Map<Integer, PeGeogTransformations> all = new LinkedHashMap<Integer, PeGeogTransformations>();
            PeGeographicCS wgs84 = (PeGeographicCS) factory(WGS84);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    CoordinateReferenceSystem.class.getResourceAsStream("/proj4/nad/epsg"), "US-ASCII"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    int end = line.indexOf('>');
                    int last = line.lastIndexOf('<');
                    if (!line.startsWith("<") || end < 0 || last <= end || line.indexOf("+proj=longlat") < 0) {
                        continue;
                    }
                    String code = line.substring(1, end);
                    PeCoordinateSystem cs;
                    try {
                        cs = create(PeCoordinateSystem.CRS_FACTORY.createFromParameters("EPSG:" + code,
                                line.substring(end + 1, last).trim()));
                    } catch (RuntimeException e) {
                        continue; // parameters proj4j does not support
                    }
                    PeGeographicCS gcs = (PeGeographicCS) cs;
                    if (gcs.hasDatumShift() && !gcs.isEqual(wgs84)) {
                        all.put(Integer.valueOf(code), new PeGeogTransformations(gcs, wgs84));
                    }
                }
            } catch (IOException | NumberFormatException e) {
                throw new PeProjectionException("cannot read the EPSG list: " + e);
            }
            geogtrans = all;
        }
        return geogtrans;
    }
}
