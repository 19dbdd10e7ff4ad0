package com.esri.adf.web.data;

/**
 * Interface for rendering a graphic image.
 */
public interface GraphicImage {

  /**
   * Graphic image types
   */
  static final String POINT_IMAGE_TYPE = "Point";
  static final String POLYLINE_IMAGE_TYPE = "Polyline";
  static final String POLYGON_IMAGE_TYPE = "Polygon";
  static final String IMAGE_TYPE = "IMAGE";

  /**
   * Get the type of graphic this image renders.
   *
   * @return String the type of graphic image, one of:
   * {@link GraphicImage#POINT_IMAGE_TYPE}, {@link GraphicImage#POLYLINE_IMAGE_TYPE},
   * {@link GraphicImage#POLYGON_IMAGE_TYPE}, {@link GraphicImage#IMAGE_TYPE}
   */
  String getGraphicImageType();

  /**
   * Render the graphic image to an image.
   *
   * @param ctx WebContext, the current webcontext
   * @return byte[], the byte array containing the image
   */
  byte[] drawGraphicImage(WebContext ctx);
}
