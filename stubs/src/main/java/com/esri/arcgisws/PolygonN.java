// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.PolygonN: a polygon of rings with its extent.
package com.esri.arcgisws;

public class PolygonN extends Geometry {
    private final Ring[] ringArray;
    private final Envelope extent;
    public PolygonN(Ring[] ringArray, Envelope extent) { this.ringArray = ringArray; this.extent = extent; }
    public Ring[] getRingArray() { return ringArray; }
    public Envelope getExtent() { return extent; }
}
