// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.EsriImageFormat: image formats (name after the prefix = ImageIO format).
package com.esri.arcgisws;

public enum EsriImageFormat {
    esriImagePNG, esriImageBMP, esriImageJPG, esriImageGIF, esriImageTIFF
}
