// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.SpatialReference: a spatial reference given as WKT.
package com.esri.arcgisws;

public class SpatialReference implements java.io.Serializable {
    private final String wkt;
    public SpatialReference(String wkt) { this.wkt = wkt; }
    public String getWKT() { return wkt; }
}
