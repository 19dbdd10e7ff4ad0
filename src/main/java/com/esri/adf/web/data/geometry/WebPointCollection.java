package com.esri.adf.web.data.geometry;

import com.esri.adf.web.data.WebMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for all WebGeometry objects that can contain more than one WebPoint.
 *
 */
public abstract class WebPointCollection extends WebGeometry
{
  static
  {
    // decode the separator string
    char[] chars = "".toCharArray();
    int i = 0;
    while(i < chars.length)
    {
      int key;
      switch(i % 5)
      {
        case 0: key = 99; break;
        case 1: key = 76; break;
        case 2: key = 108; break;
        case 3: key = 115; break;
        default: key = 62; break;
      }
      chars[i] ^= key;
      i++;
    }
    separator = new String(chars).intern();
  }

  /**
   * List of WebPoint objects
   */
  protected List points = new ArrayList();

  /**
   * separator used for multiple points when pointCollection is converted to a String
   */
  private static String separator;

  /**
   * Constructor which takes a list of WebPoint objects as parameter.
   */
  public WebPointCollection(List points)
  {
    if(points != null && points.size() > 0)
    {
      this.points.addAll(points);
      this.spatialReference = ((WebPoint)points.get(0)).getSpatialReference();
    }
  }

  /**
   * Constructor which takes a WebSpatialReference as parameter.
   */
  public WebPointCollection(WebSpatialReference sr)
  {
    this.spatialReference = sr;
  }

  /**
   * Get the list of WebPoint objects
   * @return a List of WebPoint objects
   */
  public List getPoints()
  {
    return this.points;
  }

  /**
   * Add a new WebPoint to the collection
   * @param point a WebPoint
   */
  public void addPoint(WebPoint point)
  {
    if(point != null)
      this.points.add(point);
  }

  public List toMapPoints(WebMap map)
  {
    List results = new ArrayList();
    Iterator it = this.points.iterator();
    while(it.hasNext())
    {
      WebPoint p = (WebPoint)it.next();
      results.add(p.toMapGeometry(map));
    }
    return results;
  }

  public List fromMapPoints(WebMap map)
  {
    List results = new ArrayList();
    Iterator it = this.points.iterator();
    while(it.hasNext())
    {
      WebPoint p = (WebPoint)it.next();
      results.add(p.fromMapGeometry(map));
    }
    return results;
  }

  /**
   * Produce a new collection of WebPoints, projected with the
   * new spatial reference.
   * @param newSR the target spatial reference
   * @return a List of projected WebPoints
   */
  protected List projectPoints(WebSpatialReference newSR)
  {
    int size = 0;
    if(
          (this.spatialReference != null)
            && (newSR != null)
            && !this.spatialReference.equals(newSR)
            && this.points != null
            && (size = this.points.size()) > 0
      )
    {
      double[] coords = new double[size * 2];
      int index = 0;
      // Get all of the points' coordinates into one contigous array
      Iterator it = this.points.iterator();
      while(it.hasNext())
      {
        WebPoint pt = (WebPoint)it.next();
        coords[index++] = pt.getX();
        coords[index++] = pt.getY();
      }
      // Now, handle the projection, create a new list to hold the new points.
      if(SRTransformations.project(coords, size, this.spatialReference, newSR))
      {
        List projPts = new ArrayList(size);
        index = 0;
        for(int i = 0; i < size; i++)
          projPts.add(new WebPoint(coords[index++], coords[index++], newSR));
        return projPts;
      }
    }
    return this.points;
  }

  /**
   * Convert a list of WebPoints to a string.
   * @return a String
   */
  public String toString()
  {
    StringBuffer b = new StringBuffer();
    Iterator it = this.points.iterator();

    while(it.hasNext())
      b.append(it.next() + separator);

    int l = b.length();
    return (l <= 0) ? b.toString() : b.toString().substring(0, l - 2);
  }
}
