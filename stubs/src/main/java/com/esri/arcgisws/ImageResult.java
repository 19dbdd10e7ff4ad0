// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.ImageResult: an image given as data and, for URL return type, a URL.
package com.esri.arcgisws;

public class ImageResult implements java.io.Serializable {
    private final byte[] imageData;
    private final String imageURL;
    public ImageResult(byte[] imageData, String imageURL) { this.imageData = imageData; this.imageURL = imageURL; }
    public byte[] getImageData() { return imageData; }
    public String getImageURL() { return imageURL; }
}
