// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.EsriImageReturnType: image data returned inline or as a URL.
package com.esri.arcgisws;

public enum EsriImageReturnType {
    esriImageReturnMimeData, esriImageReturnURL
}
