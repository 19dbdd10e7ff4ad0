// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.MapServerLegendClass: one legend entry: label and symbol patch.
package com.esri.arcgisws;

public class MapServerLegendClass implements java.io.Serializable {
    private final String label;
    private final ImageResult symbolImage;
    public MapServerLegendClass(String label, ImageResult symbolImage) { this.label = label; this.symbolImage = symbolImage; }
    public String getLabel() { return label; }
    public ImageResult getSymbolImage() { return symbolImage; }
}
