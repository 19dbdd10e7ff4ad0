// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.PointN: a point with coordinates.
package com.esri.arcgisws;

public class PointN extends Point {
    private double x, y;
    public PointN() {}
    public PointN(double x, double y) { this.x = x; this.y = y; }
    public double getX() { return x; }
    public void setX(double x) { this.x = x; }
    public double getY() { return y; }
    public void setY(double y) { this.y = y; }
}
