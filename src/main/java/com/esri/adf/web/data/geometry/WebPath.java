package com.esri.adf.web.data.geometry;

import com.esri.adf.web.data.WebMap;

import java.util.List;

/**
 * Represents a path: a sequence of connected points, as a part of a polyline.
 */
public class WebPath extends WebPointCollection
{
  /**
   * Constructor taking a List of WebPoints
   */
  public WebPath(List points)
  {
    super(points);
  }

  /**
   * Constructor that takes a WebSpatialReference
   */
  public WebPath(WebSpatialReference sr)
  {
    super(sr);
  }

  /**
   * Constructor that takes no parameters
   */
  public WebPath()
  {
    this((WebSpatialReference)null);
  }

  public WebGeometry toMapGeometry(WebMap map)
  {
    return new WebPath(toMapPoints(map));
  }

  public WebGeometry fromMapGeometry(WebMap map)
  {
    return new WebPath(fromMapPoints(map));
  }

  /**
   * Returns a new path projected to the spatial reference, or this path.
   */
  public WebGeometry project(WebSpatialReference newSR)
  {
    List projPoints = projectPoints(newSR);
    if(projPoints == this.points)
      return this;
    else
      return new WebPath(projPoints);
  }
}
