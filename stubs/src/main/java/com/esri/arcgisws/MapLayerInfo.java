// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.MapLayerInfo: what a map server tells about one layer.
package com.esri.arcgisws;

public class MapLayerInfo implements java.io.Serializable {
    private final int layerID, parentLayerID;
    private final String name, layerType;
    private final int[] subLayerIDs;
    private final double minScale, maxScale;
    private final boolean isFeatureLayer;
    /**
     * Set only by this constructor, unlike the web-service bean, which has a no-argument
     * constructor and a setter per property.
     */
    public MapLayerInfo(int layerID, String name, int parentLayerID, int[] subLayerIDs, String layerType,
            double minScale, double maxScale, boolean isFeatureLayer) {
        this.layerID = layerID; this.name = name; this.parentLayerID = parentLayerID; this.subLayerIDs = subLayerIDs;
        this.layerType = layerType; this.minScale = minScale; this.maxScale = maxScale; this.isFeatureLayer = isFeatureLayer;
    }
    public int getLayerID() { return layerID; }
    public String getName() { return name; }
    public int getParentLayerID() { return parentLayerID; }
    public int[] getSubLayerIDs() { return subLayerIDs; }
    public String getLayerType() { return layerType; }
    public double getMinScale() { return minScale; }
    public double getMaxScale() { return maxScale; }
    public boolean isIsFeatureLayer() { return isFeatureLayer; }
}
