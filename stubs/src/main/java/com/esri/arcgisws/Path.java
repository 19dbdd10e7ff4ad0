// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.Path: a path of points.
package com.esri.arcgisws;

public class Path implements java.io.Serializable {
    private final Point[] pointArray;
    public Path(Point[] pointArray) { this.pointArray = pointArray; }
    public Point[] getPointArray() { return pointArray; }
}
