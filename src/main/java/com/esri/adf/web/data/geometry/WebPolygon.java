package com.esri.adf.web.data.geometry;

import com.esri.adf.web.data.WebMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a WebGeometry object of the polygon type.  It is composed
 * of one or more WebRing objects.
 */
public class WebPolygon extends WebGeometry
{
  /**
   * Decoded strings: the geometry type and the separator used by toString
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
          case 0: key = 95; break;
          case 1: key = 50; break;
          case 2: key = 61; break;
          case 3: key = 93; break;
          default: key = 120; break;
        }
        chars[i] ^= key;
        i++;
      }
      ss[n] = new String(chars).intern();
    }
    labels = ss;
  }

  /**
   * List of WebRing objects
   */
  List rings = new ArrayList();

  /**
   * Constructor
   */
  public WebPolygon(List rings)
  {
    super();
    if(rings != null && rings.size() > 0)
    {
      this.rings.addAll(rings);
      this.spatialReference = ((WebRing)rings.get(0)).getSpatialReference();
    }
  }

  /**
   * Constructor that takes a WebSpatialReference
   */
  public WebPolygon(WebSpatialReference sr)
  {
    super();
    this.spatialReference = sr;
  }

  /**
   * Default constructor
   */
  public WebPolygon()
  {
    this((WebSpatialReference)null);
  }

  /**
   * Returns the geometry type of this polygon.
   * @return a String indicating the geometry type
   */
  public String getGeometryType()
  {
    return labels[0];
  }

  /**
   * Get the list of rings
   * @return a List of WebRing objects
   */
  public List getRings()
  {
    return this.rings;
  }

  /**
   * Get the ring at the specified position
   * @param index the position of the ring
   * @return a WebRing
   */
  public WebRing getRing(int index)
  {
    return (WebRing)this.rings.get(index);
  }

  /**
   * Add the specified WebRing to the collection
   * @param ring a WebRing instance
   */
  public void addRing(WebRing ring)
  {
    if(ring != null)
      this.rings.add(ring);
  }

  /**
   * Add a List of WebRings to the collection
   * @param rings a List of WebRing instances
   */
  public void addRings(List rings)
  {
    if(rings != null)
      this.rings.addAll(rings);
  }

  public WebGeometry toMapGeometry(WebMap map)
  {
    List rs = new ArrayList();
    Iterator it = this.rings.iterator();
    while(it.hasNext())
    {
      WebRing ring = (WebRing)it.next();
      rs.add(ring.toMapGeometry(map));
    }
    return new WebPolygon(rs);
  }

  public WebGeometry fromMapGeometry(WebMap map)
  {
    List rs = new ArrayList();
    Iterator it = this.rings.iterator();
    while(it.hasNext())
    {
      WebRing ring = (WebRing)it.next();
      rs.add(ring.fromMapGeometry(map));
    }
    return new WebPolygon(rs);
  }

  /**
   * Convert the collection to a String
   * @return a String
   */
  public String toString()
  {
    StringBuffer b = new StringBuffer();
    Iterator it = this.rings.iterator();

    while(it.hasNext())
    {
      b.append("");
      b.append(it.next().toString());
      b.append(labels[1]);
    }
    int l = b.length();
    return (l <= 0) ? b.toString() : b.toString().substring(0, l - 2);
  }

  /**
   * Produce a new polygon projected into the new spatial reference.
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
              || (this.rings == null)
              || (this.rings.size() <= 0)
          )
      )
    {
      List projRings = new ArrayList(rings.size());
      Iterator it = rings.iterator();
      while(it.hasNext())
      {
        WebRing ring = (WebRing)it.next();
        ring.spatialReference = this.spatialReference;
        projRings.add(ring.project(newSR));
      }
      return new WebPolygon(projRings);
    }
    else
      return this;
  }
}
