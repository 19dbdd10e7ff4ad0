package com.esri.adf.web.data.display.geometry;

/**
 * The Polycurve is the base class for polygons and polylines
 */
public abstract class Polycurve implements Curve
{
}
