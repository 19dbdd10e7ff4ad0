/*
 * Turns a Polygon into PathIterator segments ring by ring: the first point of each ring is a
 * move-to, middle points are line-to, and the last point is reported as a close at that point's
 * coordinates. nextPath and nextPoint call each other to cross ring boundaries, and isDone becomes
 * true once no ring is left.
 */
package com.esri.adf.web.data.display.geometry;

import com.esri.adf.web.data.geometry.WebGeometry;

import java.awt.Point;
import java.awt.geom.AffineTransform;

public class PolygonIterator
     extends AbstractPathIterator
{

     public PolygonIterator(AffineTransform transform, Polygon polygon)
     {
	  super(transform);
	  nextSeg = java.awt.geom.PathIterator.SEG_MOVETO;
	  isDone = false;
	  pathIndex = -1;
	  this.polygon = polygon;
	  nextPath();
	  if (PointCollection.breakLoop)
	       WebGeometry.counter++;
     }

     public boolean isDone()
     {
	  return isDone;
     }

     public void next()
     {
	  nextSeg = java.awt.geom.PathIterator.SEG_LINETO;
	  nextPoint();
     }

     protected void nextPath()
     {
	  pathIndex++;
	  if (pathIndex < polygon.getGeometryCount())
	  {
	       nextSeg = java.awt.geom.PathIterator.SEG_MOVETO;
	       // Every geometry in the polygon must be a BaseRing, or this cast throws
	       // ClassCastException.
	       BaseRing ring = (BaseRing) (polygon.getGeometry(pathIndex));
	       pointIterator = ring.getPointCollection().pointCollectionIterator();
	       hasNextPoint = pointIterator.hasNext();
	       nextPoint();
	       startPt.x = nextPt.x;
	       startPt.y = nextPt.y;
	       if (!PointCollection.breakLoop)
		    return;
	  }
	  isDone = true;
     }

     protected void nextPoint()
     {
	  if (hasNextPoint)
	  {
	       nextPt = (Point) pointIterator.next();
	       hasNextPoint = pointIterator.hasNext();
	       if (hasNextPoint)
		    return;
	       // Example: a ring A,B,C yields MOVETO A, LINETO B, then SEG_CLOSE at C; the following
	       // next() finds no point left and moves to the next ring.
	       nextSeg = java.awt.geom.PathIterator.SEG_CLOSE;
	       if (!PointCollection.breakLoop)
		    return;
	  }
	  nextPath();
     }

     protected java.util.Iterator pointIterator;
     protected boolean hasNextPoint;
     protected boolean isDone;
     protected Point startPt = new Point();
     Polygon polygon;
     int pathIndex;
}
