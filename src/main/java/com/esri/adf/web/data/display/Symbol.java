package com.esri.adf.web.data.display;

import com.esri.adf.web.data.display.geometry.Geometry;

import java.awt.Color;
import java.awt.image.BufferedImage;

public abstract interface Symbol
{
  public abstract BufferedImage draw(BufferedImage image, Geometry geometry)
    throws Exception;

  public abstract void setTransparency(double transparency);

  public abstract double getTransparency();

  public abstract void setAntialiasing(boolean antialiasing);

  public abstract boolean getAntialiasing();

  public abstract void setSymbolWidth(int symbolWidth);

  public abstract int getSymbolWidth();

  public abstract void setBackgroundColor(Color backgroundColor);

  public abstract Color getBackgroundColor();
}
