package com.esri.adf.web.data.display.geometry;

import java.awt.Shape;

/**
 * Very simple minded Geometry interface.
 */
public interface Geometry extends Shape
{
}
