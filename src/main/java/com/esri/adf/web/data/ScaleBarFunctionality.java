package com.esri.adf.web.data;

/**
 * The functionality of a resource that draws scale bar images.
 */
public interface ScaleBarFunctionality extends GISFunctionality {

  /**
   * Returns the encoded scale bar image.
   */
  public byte[] exportImage();
}
