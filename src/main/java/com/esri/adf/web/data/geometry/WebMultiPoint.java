package com.esri.adf.web.data.geometry;

import com.esri.adf.web.data.WebMap;

import java.util.List;

/**
 * Represents a set of unconnected points, drawn as one point graphic.
 */
public class WebMultiPoint extends WebPointCollection
{
  /**
   * Constructor taking a List of WebPoints
   */
  private WebMultiPoint(List points)
  {
    super(points);
  }

  /**
   * Constructor that takes a WebSpatialReference
   */
  public WebMultiPoint(WebSpatialReference sr)
  {
    super(sr);
  }

  public WebGeometry toMapGeometry(WebMap map)
  {
    return new WebMultiPoint(toMapPoints(map));
  }

  public WebGeometry fromMapGeometry(WebMap map)
  {
    return new WebMultiPoint(fromMapPoints(map));
  }

  /**
   * Returns a new multipoint projected to the spatial reference, or this one.
   */
  public WebGeometry project(WebSpatialReference newSR)
  {
    List projPoints = projectPoints(newSR);
    if(projPoints == this.points)
      return this;
    else
      return new WebMultiPoint(projPoints);
  }
}
