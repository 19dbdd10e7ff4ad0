/*
 * Walks a MultiPoint's points in collection order, reporting every one as SEG_MOVETO; the
 * constructor loads the first point so currentSegment is valid before any call to next().
 */
package com.esri.adf.web.data.display.geometry;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public class MultiPointIterator
	extends AbstractPathIterator
{
	public MultiPointIterator(AffineTransform transform, MultiPoint points)
	{
		super(transform);
		pointIterator = points.points.pointCollectionIterator();
		nextSeg = PathIterator.SEG_MOVETO;
		done = false;
		nextPoint();
	}

	public boolean isDone()
	{
		return done;
	}

	public void next()
	{
		nextSeg = PathIterator.SEG_MOVETO;
		nextPoint();
	}

	public Point nextPoint()
	{
		// done turns true once the iterator is exhausted, and nextPt then keeps the last point
		// read.
		done = !pointIterator.hasNext();
		if (!done)
			nextPt = (Point) pointIterator.next();
		return nextPt;
	}

	private java.util.Iterator pointIterator;

	private boolean done;
}
