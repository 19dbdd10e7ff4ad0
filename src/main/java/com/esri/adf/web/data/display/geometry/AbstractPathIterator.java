package com.esri.adf.web.data.display.geometry;

import java.awt.Point;
import java.awt.geom.AffineTransform;

/**
 * An abstract implementation of the <code>java.awt.geom.PathIterator</code> For each of the geometric objects.
 */
public abstract class AbstractPathIterator implements java.awt.geom.PathIterator
{
     public AbstractPathIterator(AffineTransform transform)
     {
	  super();
     }

     /**
      * Returns the winding rule for determining the interior of the path. This simply returnes 0 as the winding rule does not really matter for our purposes.
      */
     public int getWindingRule()
     {
	  return java.awt.geom.PathIterator.WIND_EVEN_ODD;
     }

     /**
      * Returns the coordinates and type of the current path segment in the iteration. The return value is the path segment type: SEG_MOVETO, SEG_LINETO, SEG_QUADTO, SEG_CUBICTO, SEG_CLOSE.
      * 
      * @param --
      *           coords an array that holds the data returned from this method
      * @return int indicating the current path segment
      */
     public int currentSegment(float[] coords)
     {
	  coords[0] = (float) nextPt.getX();
	  coords[1] = (float) nextPt.getY();
	  return nextSeg;
     }

     /**
      * Returns the coordinates and type of the current path segment in the iteration. The return value is the path segment type: SEG_MOVETO, SEG_LINETO, SEG_QUADTO, SEG_CUBICTO, SEG_CLOSE.
      * 
      * @param --
      *           coords an array that holds the data returned from this method
      * @return int indicating the current path segment
      */
     public int currentSegment(double[] coords)
     {
	  coords[0] = nextPt.getX();
	  coords[1] = nextPt.getY();
	  return nextSeg;
     }

     protected Point nextPt;

     protected int nextSeg;
}
