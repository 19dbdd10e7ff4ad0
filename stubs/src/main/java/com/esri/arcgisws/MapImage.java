// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.MapImage: an exported map image and the extent drawn.
package com.esri.arcgisws;

public class MapImage implements java.io.Serializable {
    private final Envelope extent;
    private final byte[] imageData;
    public MapImage(Envelope extent, byte[] imageData) { this.extent = extent; this.imageData = imageData; }
    public Envelope getExtent() { return extent; }
    public byte[] getImageData() { return imageData; }
}
