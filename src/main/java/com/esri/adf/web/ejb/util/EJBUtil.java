package com.esri.adf.web.ejb.util;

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
   * Returns the map server image format matching a web image format
   * (e.g. <code>WebMap.DEFAULT_IMAGE_FORMAT</code>). Unknown formats
   * fall back to PNG, the default image format.
   *
   * @param imageFormat the web image format, such as "png" or "jpg"
   * @return the matching <code>EsriImageFormat</code>
   */
  public static EsriImageFormat getImageFormat(String imageFormat)
  {
    String format = (imageFormat == null) ? "" : imageFormat.trim().toLowerCase();
    if (format.equals("png") || format.equals("png8") || format.equals("png24") || format.equals("png32"))
    {
      return EsriImageFormat.esriImagePNG;
    }
    if (format.equals("jpg") || format.equals("jpeg"))
    {
      return EsriImageFormat.esriImageJPG;
    }
    if (format.equals("gif"))
    {
      return EsriImageFormat.esriImageGIF;
    }
    if (format.equals("bmp"))
    {
      return EsriImageFormat.esriImageBMP;
    }
    if (format.equals("tif") || format.equals("tiff"))
    {
      return EsriImageFormat.esriImageTIFF;
    }
    if (logger.isLoggable(Level.WARNING))
    {
      logger.warning("Unsupported image format '" + imageFormat + "', using png instead.");
    }
    return EsriImageFormat.esriImagePNG;
  }
}
