// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.MapServerFindResult: a feature found by find, with the matching value.
package com.esri.arcgisws;

public class MapServerFindResult implements java.io.Serializable {
    private final String value;
    private final int layerID;
    private final PropertySet properties;
    private final Geometry shape;
    public MapServerFindResult(String value, int layerID, PropertySet properties, Geometry shape) {
        this.value = value; this.layerID = layerID; this.properties = properties; this.shape = shape;
    }
    public String getValue() { return value; }
    public int getLayerID() { return layerID; }
    public PropertySet getProperties() { return properties; }
    public Geometry getShape() { return shape; }
}
