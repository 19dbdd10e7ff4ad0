// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.MapServerLegendPatch: the size of legend patches.
package com.esri.arcgisws;

public class MapServerLegendPatch implements java.io.Serializable {
    private double width, height;
    public double getWidth() { return width; }
    public void setWidth(double v) { width = v; }
    public double getHeight() { return height; }
    public void setHeight(double v) { height = v; }
    public void setImageDPI(double v) { }
}
