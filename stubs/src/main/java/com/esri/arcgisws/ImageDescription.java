// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.ImageDescription: size and type of an image to export.
package com.esri.arcgisws;

public class ImageDescription implements java.io.Serializable {
    private ImageDisplay imageDisplay;
    private ImageType imageType;
    public ImageDisplay getImageDisplay() { return imageDisplay; }
    public void setImageDisplay(ImageDisplay imageDisplay) { this.imageDisplay = imageDisplay; }
    public ImageType getImageType() { return imageType; }
    public void setImageType(ImageType imageType) { this.imageType = imageType; }
}
