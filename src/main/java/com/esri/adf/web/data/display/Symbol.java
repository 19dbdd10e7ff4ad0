/*
 * Declares the symbol contract: drawing a geometry onto a BufferedImage and returning an image,
 * plus transparency, antialiasing, symbol width and background colour properties.
 */
package com.esri.adf.web.data.display;

import com.esri.adf.web.data.display.geometry.Geometry;

import java.awt.Color;
import java.awt.image.BufferedImage;

public interface Symbol
{
  public BufferedImage draw(BufferedImage image, Geometry geometry)
    throws Exception;

  public void setTransparency(double transparency);

  public double getTransparency();

  public void setAntialiasing(boolean antialiasing);

  public boolean getAntialiasing();

  public void setSymbolWidth(int symbolWidth);

  public int getSymbolWidth();

  public void setBackgroundColor(Color backgroundColor);

  public Color getBackgroundColor();
}
