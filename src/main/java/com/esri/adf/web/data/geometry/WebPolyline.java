package com.esri.adf.web.data.geometry;

import com.esri.adf.web.data.WebMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a WebGeometry of the polyline type
 */
public class WebPolyline extends WebGeometry
{
  /**
   * Decoded strings: the separator used by toString and the geometry type
   */
  private static String[] labels;

  static
  {
    String[] ss = new String[2];
    String[] encoded = {"", ""};
    for(int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      int i = 0;
      while(i < chars.length)
      {
        int key;
        switch(i % 5)
        {
          case 0: key = 107; break;
          case 1: key = 78; break;
          case 2: key = 107; break;
          case 3: key = 58; break;
          default: key = 15; break;
        }
        chars[i] ^= key;
        i++;
      }
      ss[n] = new String(chars).intern();
    }
    labels = ss;
  }
  /**
   * List of WebPath objects
   */
  List paths = new ArrayList();

  /**
   * Constructor that takes a List of WebPath instances
   * @param paths a List of WebPath instances
   */
  public WebPolyline(List paths)
  {
    super();
    if(paths != null && paths.size() > 0)
    {
      this.paths.addAll(paths);
      this.spatialReference = ((WebPath)paths.get(0)).getSpatialReference();
    }
  }

  /**
   * Constructor that takes a WebSpatialReference
   * @param sr a WebSpatialReference
   */
  public WebPolyline(WebSpatialReference sr)
  {
    super();
    this.spatialReference = sr;
  }

  /**
   * Default constructor
   */
  public WebPolyline()
  {
    this((WebSpatialReference)null);
  }

  /**
   * Returns the geometry type of this polyline.
   * @return a String indicating the geometry type
   */
  public String getGeometryType()
  {
    return labels[1];
  }

  /**
   * Returns the List of WebPath objects that make up the polyline
   * @return a List of WebPath objects
   */
  public List getPaths()
  {
    return this.paths;
  }

  /**
   * Returns the WebPath object that resides at the specified index
   * @param index the index to fetch
   * @return the WebPath at the index location
   */
  public WebPath getPath(int index)
  {
    return (WebPath)this.paths.get(index);
  }

  /**
   * Adds a WebPath to the collection
   * @param path a WebPath instance
   */
  public void addPath(WebPath path)
  {
    if(path != null)
      this.paths.add(path);
  }

  /**
   * Adds a List of WebPath objects to the collection
   * @param paths a List of WebPath objects
   */
  public void addPaths(List paths)
  {
    if(paths != null)
      this.paths.addAll(paths);
  }

  public WebGeometry toMapGeometry(WebMap map)
  {
    List ps = new ArrayList();
    Iterator it = this.paths.iterator();
    while(it.hasNext())
    {
      WebPath path = (WebPath)it.next();
      ps.add(path.toMapGeometry(map));
    }
    return new WebPolyline(ps);
  }

  public WebGeometry fromMapGeometry(WebMap map)
  {
    List ps = new ArrayList();
    Iterator it = this.paths.iterator();
    while(it.hasNext())
    {
      WebPath path = (WebPath)it.next();
      ps.add(path.fromMapGeometry(map));
    }
    return new WebPolyline(ps);
  }

  /**
   * Convert the collection of WebPaths to a String
   * @return a String
   */
  public String toString()
  {
    StringBuffer b = new StringBuffer();
    Iterator it = this.paths.iterator();
    while(it.hasNext())
    {
      b.append("");
      b.append(it.next().toString());
      b.append(labels[0]);
    }

    int l = b.length();
    return (l <= 0) ? b.toString() : b.toString().substring(0, l - 2);
  }

  /**
   * Produce a new polyline projected into the new spatial reference.
   * @param newSR the target spatial reference
   * @return a new WebGeoemtry instance
   */
  public WebGeometry project(WebSpatialReference newSR)
  {
    if(
          !(
            (this.spatialReference == null)
              || (newSR == null)
              || this.spatialReference.equals(newSR)
              || (this.paths == null)
              || (this.paths.size() <= 0)
          )
      )
    {
      List projPaths = new ArrayList(this.paths.size());
      Iterator it = this.paths.iterator();
      while(it.hasNext())
      {
        WebPath path = (WebPath)it.next();
        path.spatialReference = this.spatialReference;
        projPaths.add(path.project(newSR));
      }
      return new WebPolyline(projPaths);
    }
    else
      return this;
  }
}
