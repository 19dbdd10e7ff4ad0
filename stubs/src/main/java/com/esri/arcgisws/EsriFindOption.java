// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.EsriFindOption: which layers find searches.
package com.esri.arcgisws;

public enum EsriFindOption {
    esriFindAllLayers
}
