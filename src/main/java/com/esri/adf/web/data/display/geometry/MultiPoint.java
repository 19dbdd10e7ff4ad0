/*
 * A set of unconnected points kept in a PointCollection. Drawing goes through getPathIterator,
 * which hands this object to a MultiPointIterator that reads the points field directly and reports
 * each point as its own move-to; containment and intersection tests answer false and bounds are
 * null.
 */
package com.esri.adf.web.data.display.geometry;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * MultiPoint geometry is a group collection of Points.
 */
public class MultiPoint
	implements Geometry
{
	public MultiPoint()
	{
		points = new PointCollection();
	}

	public void addPoint(Point pt)
	{
		points.add(pt);
	}

	public PointCollection getPointCollection()
	{
		return points;
	}

	PointCollection points = null;

	public MultiPoint(PointCollection pts)
	{
		// Shares the given collection; a null one makes addPoint and getSize throw
		// NullPointerException.
		this.points = pts;
	}

	/**
	 * Returns the number of points in this multi-point
	 */
	public int getSize()
	{
		return points.getPointCount();
	}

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

	public PathIterator getPathIterator(AffineTransform affinetransform)
	{
		return new MultiPointIterator(affinetransform, this);
	}

	/**
	 * Flatness is not used; both overloads return the same kind of iterator.
	 */
	public PathIterator getPathIterator(AffineTransform affinetransform, double flatness)
	{
		return new MultiPointIterator(affinetransform, this);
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
