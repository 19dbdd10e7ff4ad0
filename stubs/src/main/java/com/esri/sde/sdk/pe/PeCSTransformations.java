// Stand-in for the projection engine's coordinate conversions (com.esri.sde.sdk.pe.PeCSTransformations), in place
// on interleaved x,y; proj4j does the maths.
package com.esri.sde.sdk.pe;

import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class PeCSTransformations {

    private static final CoordinateTransformFactory TRANSFORMS = new CoordinateTransformFactory();

    private PeCSTransformations() {
    }

    /** Longitude/latitude of the projected system's geographic system to projected x,y. */
    public static int geogToProj(PeProjectedCS cs, int n, double[] xy) throws PeProjectionException {
        CoordinateReferenceSystem crs = cs.crs();
        return run(TRANSFORMS.createTransform(crs.createGeographic(), crs), cs.getGeogCoordSys(), null, n, xy);
    }

    /** Projected x,y to longitude/latitude of the projected system's geographic system. */
    public static int projToGeog(PeProjectedCS cs, int n, double[] xy) throws PeProjectionException {
        CoordinateReferenceSystem crs = cs.crs();
        return run(TRANSFORMS.createTransform(crs, crs.createGeographic()), null, cs.getGeogCoordSys(), n, xy);
    }

    public static int geog1ToGeog2(PeGeogTransformations gt, int n, double[] xy, Object unused)
            throws PeProjectionException {
        return geographic(gt.getGeogCS1(), gt.getGeogCS2(), n, xy);
    }

    public static int geog2ToGeog1(PeGeogTransformations gt, int n, double[] xy, Object unused)
            throws PeProjectionException {
        return geographic(gt.getGeogCS2(), gt.getGeogCS1(), n, xy);
    }

    private static int geographic(PeGeographicCS from, PeGeographicCS to, int n, double[] xy)
            throws PeProjectionException {
        return run(TRANSFORMS.createTransform(from.crs(), to.crs()), from, to, n, xy);
    }

    /** Runs the transform over n points; geographic input/output systems (if any) convert from/to degrees. */
    private static int run(CoordinateTransform t, PeGeographicCS in, PeGeographicCS out, int n, double[] xy)
            throws PeProjectionException {
        ProjCoordinate src = new ProjCoordinate();
        ProjCoordinate dst = new ProjCoordinate();
        for (int i = 0; i < 2 * n; i += 2) {
            src.x = xy[i];
            src.y = xy[i + 1];
            if (in != null) {
                in.toGreenwichDegrees(src);
            }
            try {
                t.transform(src, dst);
            } catch (RuntimeException e) {
                throw new PeProjectionException("cannot transform " + xy[i] + ", " + xy[i + 1] + ": " + e);
            }
            if (out != null) {
                out.fromGreenwichDegrees(dst);
            }
            if (Double.isNaN(dst.x) || Double.isNaN(dst.y) || Double.isInfinite(dst.x) || Double.isInfinite(dst.y)) {
                throw new PeProjectionException("cannot transform " + xy[i] + ", " + xy[i + 1]);
            }
            xy[i] = dst.x;
            xy[i + 1] = dst.y;
        }
        return n;
    }
}
