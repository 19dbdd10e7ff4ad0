package com.esri.adf.web.data.geometry;

import com.esri.adf.web.data.WebMap;

/**
 * A rectangle given by its minimum and maximum x and y, in map units or in
 * pixels of a map image.
 */
public class WebExtent extends WebGeometry
{
  protected double minX;
  protected double minY;
  protected double maxX;
  protected double maxY;

  public WebExtent()
  {
  }

  /**
   * Copy constructor.
   */
  public WebExtent(WebExtent extent)
  {
    this(extent.minX, extent.minY, extent.maxX, extent.maxY, extent.spatialReference);
  }

  /**
   * Constructs the extent spanned by two opposite corners, given in any order.
   */
  public WebExtent(WebPoint corner1, WebPoint corner2)
  {
    this(Math.min(corner1.getX(), corner2.getX()), Math.min(corner1.getY(), corner2.getY()),
        Math.max(corner1.getX(), corner2.getX()), Math.max(corner1.getY(), corner2.getY()),
        corner1.getSpatialReference());
  }

  public WebExtent(double minX, double minY, double maxX, double maxY)
  {
    putCoords(minX, minY, maxX, maxY);
  }

  public WebExtent(double minX, double minY, double maxX, double maxY, WebSpatialReference sr)
  {
    putCoords(minX, minY, maxX, maxY);
    this.spatialReference = sr;
  }

  public double getMinX()
  {
    return minX;
  }

  public void setMinX(double minX)
  {
    this.minX = minX;
  }

  public double getMinY()
  {
    return minY;
  }

  public void setMinY(double minY)
  {
    this.minY = minY;
  }

  public double getMaxX()
  {
    return maxX;
  }

  public void setMaxX(double maxX)
  {
    this.maxX = maxX;
  }

  public double getMaxY()
  {
    return maxY;
  }

  public void setMaxY(double maxY)
  {
    this.maxY = maxY;
  }

  public double getWidth()
  {
    return maxX - minX;
  }

  public double getHeight()
  {
    return maxY - minY;
  }

  /**
   * Sets the four coordinates as given.
   */
  public void putCoords(double minX, double minY, double maxX, double maxY)
  {
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
  }

  /**
   * Tests whether the point lies within or on the border of this extent. The
   * point is first projected to the extent's spatial reference.
   */
  public boolean contains(WebPoint point)
  {
    WebPoint p = (WebPoint) point.project(spatialReference);
    return p.getX() >= minX && p.getX() <= maxX && p.getY() >= minY && p.getY() <= maxY;
  }

  /**
   * Tests whether each coordinate of the given extent differs from this one's by
   * no more than <code>tolerance</code>.
   * @return false if <code>extent</code> is null
   */
  public boolean equals(WebExtent extent, double tolerance)
  {
    if (extent == null)
      return false;
    return Math.abs(minX - extent.minX) <= tolerance && Math.abs(minY - extent.minY) <= tolerance
        && Math.abs(maxX - extent.maxX) <= tolerance && Math.abs(maxY - extent.maxY) <= tolerance;
  }

  /**
   * Converts a pixel rectangle of the map image to map units; the result has
   * min &lt;= max.
   */
  public WebGeometry toMapGeometry(WebMap map)
  {
    WebPoint p1 = (WebPoint) new WebPoint(minX, minY).toMapGeometry(map);
    WebPoint p2 = (WebPoint) new WebPoint(maxX, maxY).toMapGeometry(map);
    return new WebExtent(p1, p2);
  }

  /**
   * Converts this extent to a pixel rectangle of the map image; the result has
   * min &lt;= max.
   */
  public WebGeometry fromMapGeometry(WebMap map)
  {
    WebPoint p1 = (WebPoint) new WebPoint(minX, minY, spatialReference).fromMapGeometry(map);
    WebPoint p2 = (WebPoint) new WebPoint(maxX, maxY, spatialReference).fromMapGeometry(map);
    return new WebExtent(p1, p2);
  }

  /**
   * Projects the four corners and returns the extent enclosing them.
   */
  public WebGeometry project(WebSpatialReference sr)
  {
    if (spatialReference == null || sr == null || spatialReference.equals(sr))
      return this;
    double[] coords = new double[] {minX, minY, minX, maxY, maxX, maxY, maxX, minY};
    if (!SRTransformations.project(coords, 4, spatialReference, sr))
      return this;
    WebExtent e = new WebExtent(coords[0], coords[1], coords[0], coords[1], sr);
    for (int i = 2; i < coords.length; i += 2)
    {
      e.minX = Math.min(e.minX, coords[i]);
      e.maxX = Math.max(e.maxX, coords[i]);
      e.minY = Math.min(e.minY, coords[i + 1]);
      e.maxY = Math.max(e.maxY, coords[i + 1]);
    }
    return e;
  }
}
