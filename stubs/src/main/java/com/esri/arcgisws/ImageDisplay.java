// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.ImageDisplay: image size in pixels and resolution.
package com.esri.arcgisws;

public class ImageDisplay implements java.io.Serializable {
    private int imageWidth, imageHeight, imageDPI;
    public int getImageWidth() { return imageWidth; }
    public void setImageWidth(int v) { imageWidth = v; }
    public int getImageHeight() { return imageHeight; }
    public void setImageHeight(int v) { imageHeight = v; }
    public int getImageDPI() { return imageDPI; }
    public void setImageDPI(int v) { imageDPI = v; }
}
