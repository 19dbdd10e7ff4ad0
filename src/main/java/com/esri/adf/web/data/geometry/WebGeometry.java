package com.esri.adf.web.data.geometry;

import com.esri.adf.web.data.WebMap;

import java.io.Serializable;

/**
 * Base class of all geometries of the web tier. A geometry is either in map
 * units of its spatial reference or in screen pixels of a map image (origin
 * at the top left corner).
 */
public abstract class WebGeometry implements Serializable
{
  // flow flags read by other classes; they stay 0 for the normal flow
  public static int flag;
  public static int controlFlag;
  public static int count;
  public static int debugCounter;
  public static int flowFlag;
  public static int guardCount;
  public static int counter;
  public static int debugLevel;
  public static int guardCounter;

  /**
   * The spatial reference of the geometry, null if unknown or in pixels.
   */
  protected WebSpatialReference spatialReference;

  public WebSpatialReference getSpatialReference()
  {
    return spatialReference;
  }

  public void setSpatialReference(WebSpatialReference spatialReference)
  {
    this.spatialReference = spatialReference;
  }

  /**
   * Converts this geometry from pixels of the map image to map units, using the
   * map's current extent, width and height.
   * @param map the map the pixels belong to
   * @return a new geometry in map units
   */
  public abstract WebGeometry toMapGeometry(WebMap map);

  /**
   * Converts this geometry from map units to pixels of the map image.
   * @param map the map the pixels belong to
   * @return a new geometry in pixels
   */
  public abstract WebGeometry fromMapGeometry(WebMap map);

  /**
   * Projects this geometry to the given spatial reference.
   * @param sr the target spatial reference
   * @return a new projected geometry, or this geometry if nothing is to be done
   * or the projection failed
   */
  public abstract WebGeometry project(WebSpatialReference sr);
}
