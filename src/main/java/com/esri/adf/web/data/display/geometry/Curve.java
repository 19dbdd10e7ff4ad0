package com.esri.adf.web.data.display.geometry;

/**
 * The Curve is the base interface for curve geometries such as paths and polycurves.
 */
public interface Curve extends Geometry
{
}
