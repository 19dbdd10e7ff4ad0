package com.esri.adf.web.data.display.geometry;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * A polygon made up of a collection of rings. There is no validation currently.
 */
public class Polygon
	extends Polycurve
	implements GeometryCollection
{
	public Polygon()
	{
		geometries = new Vector();
	}

	/**
	 * Add a number of Rings (BaseRings) to the polygon.
	 */
	public void addGeometries(int count, Geometry[] geoms) throws Exception
	{
		if (geoms == null)
			throw new NullPointerException(strings[0]);

		if (count == 0)
			throw new IllegalArgumentException(strings[1]);

		for (int i = 0; i < count; i++)
		{
			geometries.add(geoms[i]);
			if (PointCollection.breakLoop)
				return;
		}
	} // addGeometries

	/**
	 * Adds a single ring to the polygon
	 */
	public void addGeometry(Geometry geom)
	{
		geometries.add(geom);
	}

	/**
	 * Inserts a Geometry (BaseRing) into this Polygon at a specified index. Note that the index of a geometry is
	 * 0-based.
	 */
	public void insertGeometry(Geometry geom, int index)
	{
		geometries.insertElementAt(geom, index);
	}

	/**
	 * Adds the specified Geometry Collection to this Polygon. Note that all elements of the Geometry Collection should
	 * be of type BaseRing only.
	 */
	public void addGeometryCollection(GeometryCollection geomCollection)
	{
		if (geomCollection == null)
			throw new NullPointerException(strings[0]);
		try
		{
			int index;
			for (index = 0; index < geomCollection.getGeometryCount(); index++)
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

	/**
	 * Returns the Geometry set to this Polygon at the specified index.
	 */
	public Geometry getGeometry(int index) throws ArrayIndexOutOfBoundsException
	{
		if (index > geometries.size() || index < 0)
			throw new ArrayIndexOutOfBoundsException(index);
		return (Geometry) geometries.elementAt(index);
	}

	/**
	 * Returns the number of geometries that have been set on this Polygon.
	 */
	public int getGeometryCount()
	{
		return geometries.size();
	}

	Vector geometries;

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

	public PathIterator getPathIterator(AffineTransform at)
	{
		return new PolygonIterator(at, this);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness)
	{
		return new PolygonIterator(at, this);
	}

	public boolean intersects(Rectangle2D arg0)
	{
		return false;
	}

	public boolean intersects(double arg0, double arg1, double arg2, double arg3)
	{
		return false;
	}

	public PointCollection getPointCollection()
	{
		return null;
	}

	private static String[]   strings;

	static
	{
		// Decodes the XOR-encoded exception messages.
		String error[] = new String[2];

		String serial = "";

		char t[] = serial.toCharArray();

		for(int r = 0; r < t.length; r++)
			t[r] = (char)(t[r] ^ (r % 5 == 0 ? 85 : (r % 5 == 1 ? 8 : (r % 5 == 2 ? 26 : (r % 5 == 3 ? 87 : 42)))));
		error[0] = (new String(t)).intern();

		char a[] = "".toCharArray();

		for(int r = 0; r < a.length; r++)
			a[r] = (char)(a[r] ^ (r % 5 == 0 ? 85 : (r % 5 == 1 ? 8 : (r % 5 == 2 ? 26 : (r % 5 == 3 ? 87 : 42)))));
		error[1] = (new String(a)).intern();

		strings = error;
	}
}
