package com.esri.adf.web.ejb.util;

import com.esri.arcgisws.EsriImageFormat;

/**
 * Helper methods shared by the EJB functionalities.
 */
public class EJBUtil
{
  private EJBUtil()
  {
  }

  /**
   * Returns the map server image format matching a web image format.
   * Formats other than <code>WebMap.DEFAULT_IMAGE_FORMAT</code> fall back to PNG.
   *
   * @param imageFormat the web image format
   * @return the matching <code>EsriImageFormat</code>
   */
  public static EsriImageFormat getImageFormat(String imageFormat)
  {
    return EsriImageFormat.esriImagePNG;
  }
}
