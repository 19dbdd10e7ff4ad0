// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.Color: an RGB colour (opaque to the library).
package com.esri.arcgisws;

public class Color implements java.io.Serializable {
    private final int red, green, blue;
    public Color(int red, int green, int blue) { this.red = red; this.green = green; this.blue = blue; }
    public int getRed() { return red; }
    public int getGreen() { return green; }
    public int getBlue() { return blue; }
}
