// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.GeometryDef: the geometry definition of a geometry field.
package com.esri.arcgisws;

public class GeometryDef implements java.io.Serializable {
    private final SpatialReference spatialReference;
    public GeometryDef(SpatialReference spatialReference) { this.spatialReference = spatialReference; }
    public SpatialReference getSpatialReference() { return spatialReference; }
}
