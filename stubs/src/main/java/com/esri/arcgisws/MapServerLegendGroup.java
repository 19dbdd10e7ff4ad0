// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.MapServerLegendGroup: a headed group of legend classes.
package com.esri.arcgisws;

public class MapServerLegendGroup implements java.io.Serializable {
    private final String heading;
    private final MapServerLegendClass[] legendClasses;
    public MapServerLegendGroup(String heading, MapServerLegendClass[] legendClasses) {
        this.heading = heading; this.legendClasses = legendClasses;
    }
    public String getHeading() { return heading; }
    public MapServerLegendClass[] getLegendClasses() { return legendClasses; }
}
