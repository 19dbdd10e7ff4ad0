// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.MapServerLegendInfo: the legend of one layer.
package com.esri.arcgisws;

public class MapServerLegendInfo implements java.io.Serializable {
    private final MapServerLegendGroup[] legendGroups;
    public MapServerLegendInfo(MapServerLegendGroup[] legendGroups) { this.legendGroups = legendGroups; }
    public MapServerLegendGroup[] getLegendGroups() { return legendGroups; }
}
