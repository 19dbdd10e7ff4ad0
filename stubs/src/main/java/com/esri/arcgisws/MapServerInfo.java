// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.MapServerInfo: what a map server tells about one map.
package com.esri.arcgisws;

public class MapServerInfo implements java.io.Serializable {
    private final Envelope extent, fullExtent;
    private final MapDescription defaultMapDescription;
    private final Color backgroundColor;
    private final MapLayerInfo[] mapLayerInfos;
    private final SpatialReference spatialReference;
    /**
     * Set only by this constructor, unlike the web-service bean, which has a no-argument
     * constructor and a setter per property.
     */
    public MapServerInfo(Envelope extent, Envelope fullExtent, MapDescription defaultMapDescription,
            Color backgroundColor, MapLayerInfo[] mapLayerInfos, SpatialReference spatialReference) {
        this.extent = extent; this.fullExtent = fullExtent; this.defaultMapDescription = defaultMapDescription;
        this.backgroundColor = backgroundColor; this.mapLayerInfos = mapLayerInfos; this.spatialReference = spatialReference;
    }
    public Envelope getExtent() { return extent; }
    public Envelope getFullExtent() { return fullExtent; }
    public MapDescription getDefaultMapDescription() { return defaultMapDescription; }
    public Color getBackgroundColor() { return backgroundColor; }
    public MapLayerInfo[] getMapLayerInfos() { return mapLayerInfos; }
    public SpatialReference getSpatialReference() { return spatialReference; }
}
