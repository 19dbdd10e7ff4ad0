package com.esri.adf.web.data.geometry;

import com.esri.sde.sdk.pe.PeCSTransformations;
import com.esri.sde.sdk.pe.PeCoordinateSystem;
import com.esri.sde.sdk.pe.PeFactory;
import com.esri.sde.sdk.pe.PeGeogTransformations;
import com.esri.sde.sdk.pe.PeGeographicCS;
import com.esri.sde.sdk.pe.PeProjectedCS;
import com.esri.sde.sdk.pe.PeProjectionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles detecting and locating the appropriate transformations from one
 * spatial reference to another.
 */
public class SRTransformations {

    private static String[] strings = {
            decodeString(xorChars("")),//0
            decodeString(xorChars("")),//1
            decodeString(xorChars("")),//2
            decodeString(xorChars("")),//3
            decodeString(xorChars("")),//4
            decodeString(xorChars("")),//5
            decodeString(xorChars("")),//6
            decodeString(xorChars("")),//7
            decodeString(xorChars("")),//8
            decodeString(xorChars("")),//9
            decodeString(xorChars("")),//10
            decodeString(xorChars("")),//11
            decodeString(xorChars("")),//12
            decodeString(xorChars("")),//13
    };

    private static final Logger logger = Logger.getLogger(SRTransformations.class.getName());
    protected static Map geogTrans = Collections.synchronizedMap(new HashMap());
    protected static List notAvailTrans = Collections.synchronizedList(new ArrayList());

    /**
     * Projects an array of <code>WebPoint</code>s to the given spatial reference.
     * @param pts the array of <code>WebPoint</code>s defining the locations
     * @param destSR the spatial reference to reproject the points to
     * @throws IllegalArgumentException if <code>pts</code> is <code>null</code> or empty.
     */
    public static WebPoint[] project(WebPoint[] pts, WebSpatialReference destSR) {
        if (pts == null || pts.length <= 0) {
            throw new IllegalArgumentException(strings[6]);
        }

        WebSpatialReference srcSR = pts[0].getSpatialReference();
        if (isEquivalent(srcSR, destSR)) {
            return pts;
        }

        double[] coords = new double[pts.length * 2];
        for (int i = 0, offset = 0; i < pts.length; i++) {
            coords[offset++] = pts[i].getX();
            coords[offset++] = pts[i].getY();
        }
        boolean success = project(coords, pts.length, srcSR, destSR);
        if (success) {
            WebPoint[] projectedPts = new WebPoint[pts.length];
            for (int i = 0, offset = 0; i < projectedPts.length; i++) {
                projectedPts[i] = new WebPoint(coords[offset++], coords[offset++], destSR);
            }
            return projectedPts;
        } else {
            return pts;
        }
    }

    /**
     * Projects a single <code>WebPoint</code> to the given spatial reference.
     * @param pt the <code>WebPoint</code> defining the location
     * @param destSR the spatial reference to reproject the point to
     * @throws NullPointerException if <code>pt</code> is <code>null</code>.
     */
    public static WebPoint project(WebPoint pt, WebSpatialReference destSR) {
        if (pt == null) {
            throw new NullPointerException(strings[5]);
        }

        WebSpatialReference srcSR = pt.getSpatialReference();
        if (isEquivalent(srcSR, destSR)) {
            return pt;
        }

        double[] coords = new double[]{pt.getX(), pt.getY()};
        boolean success = project(coords, 1, srcSR, destSR);
        if (success) {
            return new WebPoint(coords[0], coords[1], destSR);
        } else {
            return pt;
        }
    }

    /**
     * Tests if the two spatial refs are equivalent - if either one is null both are
     * treated as equivalent
     */
    private static boolean isEquivalent(WebSpatialReference srcSR, WebSpatialReference destSR) {
        if (srcSR == null) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer(strings[11]);
            }
            return true;
        }

        if (destSR == null) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer(strings[12]);
            }
            return true;
        }

        return srcSR.equals(destSR);
    }

    /**
     * Projects an array of x/y coordinate pairs in place.
     * @param coords the coordinates defining the locations.
     * @param numPts the number of points in <code>coords</code>
     * @param srcSR the spatial reference used for the incoming points
     * @param destSR the spatial reference used for the destination
     * @return true if the coordinates were projected, else false
     * @throws IllegalArgumentException if <code>coords</code> is <code>null</code> or
     * <code>numPts</code> is less than 1.
     */
    public static boolean project(double[] coords, int numPts, WebSpatialReference srcSR,
                                  WebSpatialReference destSR) {
        if (coords == null || numPts < 1) {
            throw new IllegalArgumentException(strings[6]);
        }

        if (srcSR == null || destSR == null) {
            return false;
        }

        PeCoordinateSystem peSrcSR = null;
        PeCoordinateSystem peDestSR = null;
        try {
            peSrcSR = PeCoordinateSystem.fromString(srcSR.getDefinitionString());
        } catch (PeProjectionException pe) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.WARNING, strings[9] + srcSR, pe);
            } else {
                logger.log(Level.WARNING, strings[9] + srcSR + strings[7] + pe);
            }
            return false;
        }

        try {
            peDestSR = PeCoordinateSystem.fromString(destSR.getDefinitionString());
        } catch (PeProjectionException pe) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.WARNING, strings[9] + destSR, pe);
            } else {
                logger.log(Level.WARNING, strings[9] + destSR + strings[7] + pe);
            }
            return false;
        }

        try {
            transform(coords, numPts, peSrcSR, peDestSR);
        } catch (PeProjectionException pe) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.WARNING,
                        strings[10] + srcSR + strings[8] + destSR + "", pe);
            } else {
                logger.log(Level.WARNING,
                        strings[10] + srcSR + strings[8] + destSR + "" + strings[7] + pe);
            }
            return false;
        }

        return true;
    }

    /** Transforms a set of points from one coord sys to another. */
    static void transform(double[] coords, int numPts, PeCoordinateSystem srcCS,
                          PeCoordinateSystem destCS)
            throws PeProjectionException {
        if (srcCS.isEqual(destCS)) {
            // equivalent coordinate systems, no need to convert
            if (logger.isLoggable(Level.FINER)) {
                logger.finer(strings[13] + srcCS + strings[1] + destCS + "");
            }
            return;
        }

        PeGeographicCS srcGcs = (srcCS instanceof PeGeographicCS) ? (PeGeographicCS) srcCS : null;
        PeGeographicCS dstGcs = (destCS instanceof PeGeographicCS) ? (PeGeographicCS) destCS : null;
        PeProjectedCS srcPcs = (srcCS instanceof PeProjectedCS) ? (PeProjectedCS) srcCS : null;
        PeProjectedCS dstPcs = (destCS instanceof PeProjectedCS) ? (PeProjectedCS) destCS : null;

        if (srcGcs != null && dstGcs != null) { // geographic to geographic
            transformGeographic(coords, numPts, srcGcs, dstGcs);
        } else if (srcGcs != null && dstPcs != null) { // geographic to projected
            transformGeographic(coords, numPts, srcGcs, dstPcs.getGeogCoordSys());
            PeCSTransformations.geogToProj(dstPcs, numPts, coords);
        } else if (srcPcs != null && dstGcs != null) { // projected to geographic
            PeCSTransformations.projToGeog(srcPcs, numPts, coords);
            transformGeographic(coords, numPts, srcPcs.getGeogCoordSys(), dstGcs);
        } else if (srcPcs != null && dstPcs != null) { // projected to projected
            PeCSTransformations.projToGeog(srcPcs, numPts, coords);
            transformGeographic(coords, numPts, srcPcs.getGeogCoordSys(), dstPcs.getGeogCoordSys());
            PeCSTransformations.geogToProj(dstPcs, numPts, coords);
        }
    }

    /** Transforms a set of points from one geographic to another. */
    static void transformGeographic(double[] coords, int numPts, PeGeographicCS srcGcs,
                                    PeGeographicCS destGcs)
            throws PeProjectionException {
        if (srcGcs.isEqual(destGcs)) {
            // same datum, no transformation needed
            if (logger.isLoggable(Level.FINER)) {
                logger.finer(strings[4] + srcGcs + strings[1] + destGcs + "");
            }
            return;
        }

        String key = srcGcs.getName() + destGcs.getName();
        PeGeogTransformations pgt = (PeGeogTransformations) geogTrans.get(key);
        if (pgt == null) {
            // not in the list of retrieved transformations 
            if (notAvailTrans.contains(key)) {
                // already determined to not be available
                return;
            }
            pgt = findTransformation(srcGcs, destGcs);
            if (pgt == null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer(strings[3] + srcGcs + strings[1] + destGcs + "");
                }
                // remember it's not available in case we have the same request again
                notAvailTrans.add(key);
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer(strings[0] + pgt + strings[2] + srcGcs + strings[1] + destGcs + "");
                }
                geogTrans.put(key, pgt);
            }
        }

        if (pgt != null) {
            if (srcGcs.isEqual(pgt.getGeogCS1())) {
                PeCSTransformations.geog1ToGeog2(pgt, numPts, coords, null);
            } else {
                PeCSTransformations.geog2ToGeog1(pgt, numPts, coords, null);
            }
        }
    }

    /**
     * Finds the most appropriate transformation, preferring a direct match
     * and falling back to an inverse one.
     */
    static PeGeogTransformations findTransformation(PeGeographicCS srcCS, PeGeographicCS destCS)
            throws PeProjectionException {
        PeGeogTransformations pgt = null;
        PeGeogTransformations tmp = null;
        int[] tranCodes = PeFactory.geogtranCodelist();
        for (int i = 0; i < tranCodes.length; i++) {
            tmp = PeFactory.geogtran(tranCodes[i]);
            if (tmp == null) {
                continue;
            }
            if (tmp.getGeogCS1().isEqual(srcCS) && tmp.getGeogCS2().isEqual(destCS)) {
                // this is the closest match, use it
                return tmp;
            } else if (pgt == null &&
                    tmp.getGeogCS1().isEqual(destCS) && tmp.getGeogCS2().isEqual(srcCS)) {
                // an inverse, remember it but keep looking for more matches				
                pgt = tmp;
            }
        }
        return pgt;
    }

    /** First step of decoding the obfuscated string constants. */
    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();

        if (c.length < 2) {
            if (c.length == 0) {
                return c;
            }
            c[0] ^= 29;
        }
        return c;
    }

    /** Second step of decoding the obfuscated string constants. */
    private static java.lang.String decodeString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= 53;
                    break;
                case 1:
                    c[i] ^= 39;
                    break;
                case 2:
                    c[i] ^= 46;
                    break;
                case 3:
                    c[i] ^= 68;
                    break;
                default:
                    c[i] ^= 29;
            }
        }
        return new String(c).intern();
    }
}
