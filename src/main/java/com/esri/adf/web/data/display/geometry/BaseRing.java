/*
 * A ring that stores its vertices in one PointCollection and carries an exterior flag, false until
 * setExterior changes it. Points arrive through the constructor or addPointCollection and are read
 * back with getPointCollection, while every Shape query answers false or null.
 */
package com.esri.adf.web.data.display.geometry;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Very simple minded ring implementation.
 */
public class BaseRing implements Ring
{
     public BaseRing()
     {
	  points = new PointCollection();
     }

     public BaseRing(PointCollection pts)
     {
	  // The given collection is kept, not copied; a null argument leaves points null until
	  // addPointCollection assigns one.
	  this.points = pts;
     }

     public void setExterior(boolean b)
     {
	  exterior = b;
     }

     public boolean isExterior()
     {
	  return exterior;
     }

     public void close()
     {
     }

     public PointCollection getPointCollection()
     {
	  return points;
     }

     /**
      * Adds the specified point collection to the ring
      */
     public void addPointCollection(PointCollection pts)
     {
	  int i;
	  // When the ring has no points yet, pts is adopted as the ring's own collection; while
	  // PointCollection.breakLoop is false this ends the call, so the caller and the ring share
	  // one collection.
	  if (this.points == null || this.points != null && this.points.getPointCount() == 0)
	  {
	       this.points = pts;
	       if (!PointCollection.breakLoop)
		    return;
	  }
	  // A ring that already has points gets each point of pts appended after its last one, in
	  // order; a null pts throws NullPointerException here.
	  for (i = 0; i < pts.getPointCount(); i++)
	  {
	       this.points.add(pts.getPoint(i));
	       if (PointCollection.breakLoop)
		    return;
	  }
     }

     private boolean exterior = false;

     PointCollection points;

     /* Shape Implementation */
     /*
      * (non-Javadoc)
      * 
      * @see java.awt.Shape
      */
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
