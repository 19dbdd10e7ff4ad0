// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.ImageType: image format and how it is returned.
package com.esri.arcgisws;

public class ImageType implements java.io.Serializable {
    private EsriImageFormat imageFormat;
    private EsriImageReturnType imageReturnType;
    public EsriImageFormat getImageFormat() { return imageFormat; }
    public void setImageFormat(EsriImageFormat imageFormat) { this.imageFormat = imageFormat; }
    public EsriImageReturnType getImageReturnType() { return imageReturnType; }
    public void setImageReturnType(EsriImageReturnType t) { imageReturnType = t; }
}
