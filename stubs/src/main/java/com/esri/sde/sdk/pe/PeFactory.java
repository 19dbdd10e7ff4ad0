// Stand-in for the projection engine's factory (com.esri.sde.sdk.pe.PeFactory): coordinate systems by EPSG code
// from proj4j's EPSG list, written as WKT and read back so that they equal their own definition.
package com.esri.sde.sdk.pe;

import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.datum.Ellipsoid;
import org.locationtech.proj4j.proj.ExtendedTransverseMercatorProjection;
import org.locationtech.proj4j.proj.LongLatProjection;
import org.locationtech.proj4j.proj.MercatorProjection;
import org.locationtech.proj4j.proj.Projection;
import org.locationtech.proj4j.proj.TransverseMercatorProjection;

public class PeFactory {

    private static final int[] NO_CODES = new int[0];

    private PeFactory() {
    }

    /** The coordinate system of an EPSG code: a PeGeographicCS or PeProjectedCS. */
    public static PeObject factory(int code) throws PeProjectionException {
        CoordinateReferenceSystem crs;
        try {
            crs = PeCoordinateSystem.CRS_FACTORY.createFromName("EPSG:" + code);
        } catch (RuntimeException e) {
            throw new PeProjectionException("unknown code " + code + ": " + e);
        }
        Projection p = crs.getProjection();
        Ellipsoid e = p.getEllipsoid();
        double rf = e.getA() == e.getB() ? 0 : e.getA() / (e.getA() - e.getB());
        ProjCoordinate pm = new ProjCoordinate(0, 0);
        p.getPrimeMeridian().toGreenwich(pm);
        PeGeographicCS geogcs = new PeGeographicCS(p instanceof LongLatProjection ? crs.getName()
                : crs.createGeographic().getName(), crs.getDatum().getName(), e.getName(), e.getA(), rf,
                p.getPrimeMeridian().getName(), Math.toDegrees(pm.x), "degree", Math.PI / 180);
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
                throw new PeProjectionException("unsupported projection " + p.getName() + " of code " + code);
            }
            cs = new PeProjectedCS(crs.getName(), geogcs, projection, v, p.getUnits().name, 1 / p.getFromMetres());
        }
        return PeCoordinateSystem.fromString(cs.toString()); // the same object its definition gives
    }

    /** Codes of the known geographic transformations: none are known, so coordinates are not shifted. */
    public static int[] geogtranCodelist() {
        return NO_CODES;
    }

    /** The geographic transformation of a code; null, as none are known. */
    public static PeGeogTransformations geogtran(int code) {
        return null;
    }
}
