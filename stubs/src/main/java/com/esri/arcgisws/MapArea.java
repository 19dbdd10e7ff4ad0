// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.MapArea: the area of a map description.
package com.esri.arcgisws;

public class MapArea implements java.io.Serializable {
    private Envelope extent;
    public MapArea(Envelope extent) { this.extent = extent; }
    public Envelope getExtent() { return extent; }
    public void setExtent(Envelope extent) { this.extent = extent; }
}
