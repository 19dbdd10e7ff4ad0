// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.MapDescription: how to draw a map: area, layer visibility, transparent colour.
package com.esri.arcgisws;

public class MapDescription implements java.io.Serializable {
    private final MapArea mapArea;
    private final LayerDescription[] layerDescriptions;
    private Color transparentColor;
    public MapDescription(MapArea mapArea, LayerDescription[] layerDescriptions) {
        this.mapArea = mapArea; this.layerDescriptions = layerDescriptions;
    }
    public MapArea getMapArea() { return mapArea; }
    public LayerDescription[] getLayerDescriptions() { return layerDescriptions; }
    public Color getTransparentColor() { return transparentColor; }
    public void setTransparentColor(Color transparentColor) { this.transparentColor = transparentColor; }
}
