// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.LayerDescription: the drawing state of one layer.
package com.esri.arcgisws;

public class LayerDescription implements java.io.Serializable {
    private final int layerID;
    private boolean visible;
    public LayerDescription(int layerID, boolean visible) { this.layerID = layerID; this.visible = visible; }
    public int getLayerID() { return layerID; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
