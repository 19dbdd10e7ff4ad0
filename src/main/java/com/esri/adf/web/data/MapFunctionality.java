package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebExtent;

import java.io.InputStream;

/**
 * The functionality of a resource that draws map images.
 */
public interface MapFunctionality extends GISFunctionality {

  /**
   * Returns the encoded image of the current extent.
   */
  public InputStream exportImage();

  public WebExtent getCurrentExtent();

  public void setCurrentExtent(WebExtent extent);

  public WebExtent getFullExtent();

  public WebExtent getInitialExtent();

  public double getMapScale();

  public boolean isDisabled();

  public void setDisabled(boolean disabled);

  public double getTransparency();

  public void setTransparency(double transparency);
}
