package com.esri.adf.web.data;

import java.io.InputStream;

/**
 * The functionality of a resource that draws overview map images.
 */
public interface OverviewFunctionality extends GISFunctionality {

  /**
   * Returns the encoded overview image.
   */
  public InputStream exportImage();

  public boolean isDisabled();

  public void setDisabled(boolean disabled);
}
