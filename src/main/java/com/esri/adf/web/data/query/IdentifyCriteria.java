package com.esri.adf.web.data.query;

import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.geometry.WebSpatialReference;

/**
 Criteria to identify the features at a location (a <code>WebPoint</code>)
 or within an area (a <code>WebExtent</code>) given in map units.
*/
public class IdentifyCriteria extends QueryCriteria
{
  // the default tolerance around the geometry, in pixels
  public static final int DEFAULT_TOLERANCE = 3;

  protected WebGeometry webGeometry;

  protected int tolerance = DEFAULT_TOLERANCE;

  /**
   @param webGeometry the geometry to identify with, in map units
  */
  public IdentifyCriteria(WebGeometry webGeometry)
  {
    this.webGeometry = webGeometry;
  }

  /**
   Returns the geometry projected to the given spatial reference.

   @param spatialReference the spatial reference of the queried resource
   @return the geometry in that spatial reference
  */
  public WebGeometry getWebGeometry(WebSpatialReference spatialReference)
  {
    return webGeometry.project(spatialReference);
  }

  /**
   @return the tolerance around the geometry, in pixels of the map image
  */
  public int getTolerance()
  {
    return tolerance;
  }
}
