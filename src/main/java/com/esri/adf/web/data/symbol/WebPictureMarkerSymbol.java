package com.esri.adf.web.data.symbol;

/**
 * A marker symbol drawn as a picture centred on each point.
 */
public class WebPictureMarkerSymbol extends WebSymbol {

  private byte[] picture = null;

  /**
   * Returns the encoded image of the marker.
   *
   * @return the image bytes, or null
   */
  public byte[] getPicture() {
    return picture;
  }
}
