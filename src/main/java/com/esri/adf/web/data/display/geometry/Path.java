package com.esri.adf.web.data.display.geometry;

/**
 * A Path is a curve defined by a collection of points.
 */
public interface Path
	extends Curve
{
	PointCollection getPointCollection();

	void addPointCollection(PointCollection collection);
}
