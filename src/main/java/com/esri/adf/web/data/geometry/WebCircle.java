package com.esri.adf.web.data.geometry;

import com.esri.adf.web.data.WebMap;

/**
 * A point with a surrounding circle with a specified radius.
 */
public class WebCircle extends WebGeometry {

    protected WebPoint center;
    protected double radius;
    private static String[] strings = {decodeString("".toCharArray()),//0
            decodeString("".toCharArray())};//1

    /** Constructs an empty WebCircle object. */
    public WebCircle() {
        this(null, 0);
    }

    /**
     * Constructs a WebCircle object.
     * @param aCenter the center <code>WebPoint</code>
     * @param aRadius the circle radius
     */
    public WebCircle(WebPoint aCenter, double aRadius) {
        center = aCenter;
        if (aCenter != null) {
            spatialReference = aCenter.spatialReference;
        }
        radius = aRadius;
    }

    /** 
     * Constructs a WebCircle object.
     * @param aSR the spatial reference for the center <code>WebPoint</code>
     */
    public WebCircle(WebSpatialReference aSR) {
        spatialReference = aSR;
    }

    /** Returns the center point. */
    public WebPoint getCenter() {
        return center;
    }

    /** Set the center point. */
    public void setCenter(WebPoint aCenter) {
        center = aCenter;
    }

    /** Returns the radius. */
    public double getRadius() {
        return radius;
    }

    /** Sets the radius. */
    public void setRadius(double aRadius) {
        radius = aRadius;
    }

    /** Returns the geometry type. */
    public String getGeometryType() {
        return strings[0];
    }

    /** Converts the geometry to a map-relative geometry. */
    public WebGeometry toMapGeometry(WebMap aMap) {
        WebPoint mapCenter = (WebPoint) center.toMapGeometry(aMap);
        double mapRadius =
                (aMap.getCurrentExtent().getWidth() / aMap.getWidth()) * radius;
        return new WebCircle(mapCenter, mapRadius);
    }

    /**
     * Creates a WebGeometry from a geometry relative to the map
     * @param   aMap the map upon which the geometry is definied
     * @return  the geometry as a WebGeometry object
     */
    public WebGeometry fromMapGeometry(WebMap aMap) {
        WebPoint pixelCenter = (WebPoint) center.fromMapGeometry(aMap);
        double pixelRadius = (aMap.getWidth() / aMap.getCurrentExtent().getWidth()) * radius;
        return new WebCircle(pixelCenter, pixelRadius);
    }

    /** Returns a string representation of the geometry. */
    public String toString() {
        return center + strings[1] + radius;
    }

    /**
     * Projects from the current spatial reference to the specified spatial reference.
     * @param destSR the spatial reference to reproject the circle to
     * @return the new circle, or the original one if projection failed
     */
    public WebGeometry project(WebSpatialReference destSR) {
        if (spatialReference == null || destSR == null ||
                spatialReference.equals(destSR) || center == null) {
            return this;
        }

        double[] corners = new double[]{
                center.getX(), center.getY(), center.getX() + radius, center.getY()
        };
        boolean success = SRTransformations.project(corners, 2, spatialReference, destSR);
        if (!success) {
            return this;
        }

        WebPoint projectedCenter = new WebPoint(corners[0], corners[1], destSR);
        double projectedRadius = Math.abs(corners[2] - corners[0]);
        return new WebCircle(projectedCenter, projectedRadius);
    }

    /** Decodes the obfuscated string constants. */
    private static java.lang.String decodeString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= 81;
                    break;
                case 1:
                    c[i] ^= 3;
                    break;
                case 2:
                    c[i] ^= 13;
                    break;
                case 3:
                    c[i] ^= 122;
                    break;
                default:
                    c[i] ^= 121;
            }
        }
        return new String(c).intern();
    }
}
