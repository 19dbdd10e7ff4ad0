// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.PolylineN: a polyline of paths with its extent.
package com.esri.arcgisws;

public class PolylineN extends Geometry {
    private final Path[] pathArray;
    private final Envelope extent;
    public PolylineN(Path[] pathArray, Envelope extent) { this.pathArray = pathArray; this.extent = extent; }
    public Path[] getPathArray() { return pathArray; }
    public Envelope getExtent() { return extent; }
}
