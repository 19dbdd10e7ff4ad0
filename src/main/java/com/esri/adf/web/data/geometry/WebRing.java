package com.esri.adf.web.data.geometry;

import com.esri.adf.web.data.WebMap;

import java.util.List;

/**
 * Represents a path that should be interpreted as a ring.  As such, there is knowledge so that projection
 * to another spatial reference should result into a new ring object.
 */
public class WebRing extends WebPath
{
  /**
   * Decoded geometry type string
   */
  private static String geometryType;

  static
  {
    char[] chars = "".toCharArray();
    int i = 0;
    while(i < chars.length)
    {
      int key;
      switch(i % 5)
      {
        case 0: key = 85; break;
        case 1: key = 26; break;
        case 2: key = 94; break;
        case 3: key = 85; break;
        default: key = 64; break;
      }
      chars[i] ^= key;
      i++;
    }
    geometryType = new String(chars).intern();
  }
  /**
   * Constructor taking a List of WebPoints
   */
  public WebRing(List points)
  {
    super(points);
  }

  /**
   * Constructor that takes a WebSpatialReference
   */
  public WebRing(WebSpatialReference sr)
  {
    super(sr);
  }

  /**
   * Constructor that takes no parameters
   */
  public WebRing()
  {
    this((WebSpatialReference)null);
  }

  /**
   * Returns the geometry type of this ring.
   * @return a String indicating the geometry type
   */
  public String getGeometryType()
  {
    return geometryType;
  }

  public WebGeometry toMapGeometry(WebMap map)
  {
    return new WebRing(toMapPoints(map));
  }

  public WebGeometry fromMapGeometry(WebMap map)
  {
    return new WebRing(fromMapPoints(map));
  }

	/**
	 * Uses super implementation, but returns a new ring instead.
	 */
	public WebGeometry project(WebSpatialReference newSR)
	{
		if(
							(this.spatialReference == null)
							|| (newSR == null)
							|| this.spatialReference.equals(newSR)
							|| this.points == null
							|| this.points.size() <= 0
						)
		{
			return this;
		}
		List projPoints = projectPoints(newSR);
		if(projPoints == this.points)
			return this;
		else
			return new WebRing(projPoints);
	}
}
