// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.EsriIdentifyOption: which layers identify searches.
package com.esri.arcgisws;

public enum EsriIdentifyOption {
    esriIdentifyAllLayers
}
