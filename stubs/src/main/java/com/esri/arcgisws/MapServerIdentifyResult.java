// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.MapServerIdentifyResult: a feature found by identify.
package com.esri.arcgisws;

public class MapServerIdentifyResult implements java.io.Serializable {
    private final String name;
    private final int layerID;
    private final PropertySet properties;
    private final Geometry shape;
    /**
     * Immutable here; the web-service bean also has setters.
     */
    public MapServerIdentifyResult(String name, int layerID, PropertySet properties, Geometry shape) {
        this.name = name; this.layerID = layerID; this.properties = properties; this.shape = shape;
    }
    public String getName() { return name; }
    public int getLayerID() { return layerID; }
    public PropertySet getProperties() { return properties; }
    public Geometry getShape() { return shape; }
}
