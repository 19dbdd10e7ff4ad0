package com.esri.adf.web.data.geometry;

import com.esri.adf.web.data.WebMap;

/**
 * A point, in map units or in pixels of a map image.
 */
public class WebPoint extends WebGeometry
{
  protected double x;
  protected double y;

  public WebPoint()
  {
  }

  public WebPoint(double x, double y)
  {
    this.x = x;
    this.y = y;
  }

  public WebPoint(double x, double y, WebSpatialReference sr)
  {
    this.x = x;
    this.y = y;
    this.spatialReference = sr;
  }

  public double getX()
  {
    return x;
  }

  public double getY()
  {
    return y;
  }

  public void setX(double x)
  {
    this.x = x;
  }

  public void putCoords(double x, double y)
  {
    this.x = x;
    this.y = y;
  }

  /**
   * Converts a point in pixels of an image of <code>drawExtent</code>, of
   * <code>width</code> x <code>height</code> pixels (origin top left), to map
   * units in the spatial reference of the extent.
   */
  public static WebPoint toMapPoint(WebPoint pixel, WebExtent drawExtent, int width, int height)
  {
    double x = drawExtent.getMinX() + pixel.getX() * drawExtent.getWidth() / width;
    double y = drawExtent.getMaxY() - pixel.getY() * drawExtent.getHeight() / height;
    return new WebPoint(x, y, drawExtent.getSpatialReference());
  }

  /**
   * Converts a point in map units to pixels of an image of
   * <code>drawExtent</code>, of <code>width</code> x <code>height</code> pixels
   * (origin top left). The point is first projected to the extent's spatial
   * reference.
   */
  public static WebPoint fromMapPoint(WebPoint mapPoint, WebExtent drawExtent, int width, int height)
  {
    WebPoint p = (WebPoint) mapPoint.project(drawExtent.getSpatialReference());
    double x = (p.getX() - drawExtent.getMinX()) * width / drawExtent.getWidth();
    double y = (drawExtent.getMaxY() - p.getY()) * height / drawExtent.getHeight();
    return new WebPoint(x, y);
  }

  public WebGeometry toMapGeometry(WebMap map)
  {
    return toMapPoint(this, map.getCurrentExtent(), map.getWidth(), map.getHeight());
  }

  public WebGeometry fromMapGeometry(WebMap map)
  {
    return fromMapPoint(this, map.getCurrentExtent(), map.getWidth(), map.getHeight());
  }

  public WebGeometry project(WebSpatialReference sr)
  {
    return SRTransformations.project(this, sr);
  }
}
