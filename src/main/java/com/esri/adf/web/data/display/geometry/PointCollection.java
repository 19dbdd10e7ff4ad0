/*
 * An ordered, Vector-backed list of java.awt.Point that serves as the vertex store for paths,
 * rings and multipoints. Points are appended singly, from another collection, from int[][] rows or
 * from parallel x and y arrays, and read back by index or iterator. The public static breakLoop
 * flag, false by default, is read by bulk-add loops here and in the geometry classes; when set,
 * those loops return after their first element.
 */
package com.esri.adf.web.data.display.geometry;

import java.awt.Point;
import java.util.Vector;

/**
 * A collection of points that can be used to define spatial geometries.
 */
public class PointCollection
{
     public PointCollection()
     {
     }

     public void addPointCollection(PointCollection addPointCollection)
     {
	  // Appends the other collection's Point references, not copies, so editing one point shows in
	  // both collections.
	  this.points.addAll(addPointCollection.points);
     }

     public java.util.Iterator pointCollectionIterator()
     {
	  return points.iterator();
     }

     public void clear()
     {
	  points.clear();
     }

     public Point getPoint(int index)
     {
	  return (Point) (points.get(index));
     }

     public int getPointCount()
     {
	  return points.size();
     }

     public void add(Point pt)
     {
	  this.points.add(pt);
     }

     public void addPoint(Point pt)
     {
	  this.points.add(pt);
     }

     /**
      * Each row gives x at index 0 and y at index 1, so {{1,2},{3,4}} adds (1,2) then (3,4); a row
      * shorter than two throws ArrayIndexOutOfBoundsException after the earlier rows were added.
      */
     public void add(int[][] pointArray)
     {
	  if (pointArray == null)
	       throw new NullPointerException(strings[0]);

	  for (int i = 0; i < pointArray.length; i++)
	  {
	       Point pt = new Point(pointArray[i][0], pointArray[i][1]);
	       this.points.add(pt);
	       if (PointCollection.breakLoop)
		    return;
	  }
     }

     public void add(int[] pointX, int[] pointY)
     {
	  if (pointX == null || pointY == null)
	       throw new NullPointerException(strings[0]);

	  // Lengths are checked before the loop, so a mismatch adds nothing.
	  if (pointX.length != pointY.length)
	       throw new IllegalArgumentException(strings[1]);

	  for (int i = 0; i < pointX.length; i++)
	  {
	       Point pt = new Point(pointX[i], pointY[i]);
	       this.points.add(pt);
	       if (PointCollection.breakLoop)
		    return;
	  }
     }

     Vector points = new Vector();

     public static boolean breakLoop = false;

     private static String[]   strings;
     static
     {
	  // Decodes the XOR-encoded exception messages.
	  String error[] = new String[2];

	  String serial = "";

	  char t[] = serial.toCharArray();

	  for(int r = 0; r < t.length; r++)
	       t[r] = (char)(t[r] ^ (r % 5 == 0 ? 40 : (r % 5 == 1 ? 116 : (r % 5 == 2 ? 89 : (r % 5 == 3 ? 124 : 102)))));
	  error[0] = (new String(t)).intern();

	  char a[] = "".toCharArray();

	  for(int r = 0; r < a.length; r++)
	       a[r] = (char)(a[r] ^ (r % 5 == 0 ? 40 : (r % 5 == 1 ? 116 : (r % 5 == 2 ? 89 : (r % 5 == 3 ? 124 : 102)))));
	  error[1] = (new String(a)).intern();

	  strings = error;
     }
}
