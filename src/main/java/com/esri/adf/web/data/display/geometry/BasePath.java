/*
 * A path backed by one PointCollection, which callers fill through the constructor or
 * addPointCollection and read back through getPointCollection. Every Shape query here answers
 * false, and bounds and path-iterator requests return null.
 */
package com.esri.adf.web.data.display.geometry;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class BasePath implements Path
{

     public BasePath()
     {
	  points = new PointCollection();
     }

     public BasePath(PointCollection pts)
     {
	  // Keeps the caller's collection itself, so later changes made through either reference are
	  // seen by both.
	  this.points = pts;
     }

     public PointCollection getPointCollection()
     {
	  return points;
     }

     public void addPointCollection(PointCollection pts)
     {
	  int i;
	  // An absent or empty collection is replaced by pts itself rather than filled; with
	  // PointCollection.breakLoop at its default false the call ends here, so pts becomes shared.
	  if (this.points == null || this.points != null && this.points.getPointCount() == 0)
	  {
	       this.points = pts;
	       if (!PointCollection.breakLoop)
		    return;
	  }
	  // Otherwise each point of pts is appended in order, e.g. adding (3,4),(5,6) to a path
	  // holding (1,2) gives (1,2),(3,4),(5,6).
	  for (i = 0; i < pts.getPointCount(); i++)
	  {
	       this.points.add(pts.getPoint(i));
	       if (PointCollection.breakLoop)
		    return;
	  }
     }

     PointCollection points;

     public boolean contains(Point2D arg0)
     {
	  return false;
     }

     public boolean contains(double arg0, double arg1, double arg2, double arg3)
     {
	  return false;
     }

     public boolean contains(Rectangle2D arg0)
     {
	  return false;
     }

     public boolean contains(double arg0, double arg1)
     {
	  return false;
     }

     public Rectangle getBounds()
     {
	  return null;
     }

     public Rectangle2D getBounds2D()
     {
	  return null;
     }

     public PathIterator getPathIterator(AffineTransform arg0)
     {
	  return null;
     }

     public PathIterator getPathIterator(AffineTransform arg0, double arg1)
     {
	  return null;
     }

     public boolean intersects(Rectangle2D arg0)
     {
	  return false;
     }

     public boolean intersects(double arg0, double arg1, double arg2, double arg3)
     {
	  return false;
     }

}
