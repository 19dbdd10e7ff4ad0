/*
 * An ordered list of geometries held in a Vector and filled through the GeometryCollection
 * methods. getPathIterator hands the polyline to a PolylineIterator, ignoring flatness, while
 * every containment and intersection test answers false and both bounds methods return null.
 */
package com.esri.adf.web.data.display.geometry;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class Polyline
	extends Polycurve
	implements GeometryCollection
{
	public Polyline()
	{
		geometries = new Vector();
	}

	public void addGeometries(int count, Geometry[] geoms) throws Exception
	{
		if (geoms == null)
			throw new NullPointerException(strings[0]);

		// A zero count is rejected, but a negative one adds nothing, and a count above
		// geoms.length adds the first geoms.length entries before throwing
		// ArrayIndexOutOfBoundsException.
		if (count == 0)
			throw new IllegalArgumentException(strings[1]);

		for (int i = 0; i < count; i++)
		{
			geometries.add(geoms[i]);
			if (PointCollection.breakLoop)
				return;
		}
	} // addGeometries

	public void addGeometry(Geometry geom)
	{
		geometries.add(geom);
	}

	public void insertGeometry(Geometry geom, int index)
	{
		// Vector.insertElementAt accepts 0 through size and shifts later entries up; any other
		// index throws ArrayIndexOutOfBoundsException.
		geometries.insertElementAt(geom, index);
	}

	public void addGeometryCollection(GeometryCollection geomCollection)
	{
		if (geomCollection == null)
			throw new NullPointerException(strings[0]);
		// Any exception from the source collection is swallowed, so geometries copied before the
		// failure stay and the call returns normally.
		try
		{
			for (int index = 0; index < geomCollection.getGeometryCount(); index++)
			{
				geometries.add(geomCollection.getGeometry(index));
				if (PointCollection.breakLoop)
					return;
			}
		}
		catch (Exception e)
		{
		}
	}

	public Geometry getGeometry(int index) throws ArrayIndexOutOfBoundsException
	{
		// Negative indexes and those above size are rejected here; an index equal to size passes
		// this test and elementAt throws the same exception type, so with three geometries both
		// getGeometry(3) and getGeometry(4) fail.
		if (index > geometries.size() || index < 0)
			throw new ArrayIndexOutOfBoundsException(index);
		return (Geometry) geometries.elementAt(index);
	}

	public int getGeometryCount()
	{
		return geometries.size();
	}

	private Vector geometries;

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

	public PathIterator getPathIterator(AffineTransform at)
	{
		return new PolylineIterator(at, this);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness)
	{
		return new PolylineIterator(at, this);
	}

	public boolean intersects(Rectangle2D arg0)
	{
		return false;
	}

	public boolean intersects(double arg0, double arg1, double arg2, double arg3)
	{
		return false;
	}

	private static String[]   strings;

	/**
	 * Builds the two exception messages once at class load: strings[0] for a null argument and
	 * strings[1] for a zero count.
	 */
	static
	{
		// Decodes the XOR-encoded exception messages.
		String error[] = new String[2];

		String serial = "";

		char t[] = serial.toCharArray();

		for(int r = 0; r < t.length; r++)
			t[r] = (char)(t[r] ^ (r % 5 == 0 ? 93 : (r % 5 == 1 ? 60 : (r % 5 == 2 ? 55 : (r % 5 == 3 ? 16 : 114)))));
		error[0] = (new String(t)).intern();

		char a[] = "".toCharArray();

		for(int r = 0; r < a.length; r++)
			a[r] = (char)(a[r] ^ (r % 5 == 0 ? 93 : (r % 5 == 1 ? 60 : (r % 5 == 2 ? 55 : (r % 5 == 3 ? 16 : 114)))));
		error[1] = (new String(a)).intern();

		strings = error;
	}
}
