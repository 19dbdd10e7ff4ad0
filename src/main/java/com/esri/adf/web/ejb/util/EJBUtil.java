package com.esri.adf.web.ejb.util;

import com.esri.adf.web.data.WebMap;
import com.esri.arcgisws.EsriImageFormat;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper methods shared by the EJB functionalities.
 */
public class EJBUtil
{
  private static final Logger logger = Logger.getLogger(EJBUtil.class.getName());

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
    if (!WebMap.DEFAULT_IMAGE_FORMAT.equalsIgnoreCase(imageFormat) && logger.isLoggable(Level.WARNING))
    {
      logger.warning("Unsupported image format '" + imageFormat + "', using png instead.");
    }
    return EsriImageFormat.esriImagePNG;
  }
}
