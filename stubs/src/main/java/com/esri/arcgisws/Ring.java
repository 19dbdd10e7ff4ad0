// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.Ring: a closed ring of points.
package com.esri.arcgisws;

public class Ring implements java.io.Serializable {
    private final Point[] pointArray;
    public Ring(Point[] pointArray) { this.pointArray = pointArray; }
    public Point[] getPointArray() { return pointArray; }
}
