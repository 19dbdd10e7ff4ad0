package com.esri.adf.web.data.display;

import com.esri.adf.web.data.display.geometry.Geometry;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Base class of the drawing symbols: keeps the properties common to all
 * symbols and draws a geometry onto an image through the subclass.
 */
public abstract class BaseSymbol implements Symbol {

  public static int loopFlag;

  protected double transparency = 1.0D;
  protected boolean antialiasing = false;
  protected int symbolWidth = 1;
  protected Color backgroundColor = null;

  // draws the geometry, given in pixels of the image, onto the image
  public BufferedImage draw(BufferedImage image, Geometry geometry) throws Exception {
    Graphics2D graphics = image.createGraphics();
    draw(graphics, geometry);
    return image;
  }

  // draws the geometry with the given graphics and disposes of the graphics
  public abstract void draw(Graphics2D graphics, Geometry geometry) throws Exception;

  // the opacity, 1.0 being fully opaque, is kept within 0.0 and 1.0
  public void setTransparency(double transparency) {
    if (transparency < 0.0D)
      transparency = 0.0D;
    if (transparency > 1.0D)
      transparency = 1.0D;
    this.transparency = transparency;
  }

  public double getTransparency() {
    return this.transparency;
  }

  public void setAntialiasing(boolean antialiasing) {
    this.antialiasing = antialiasing;
  }

  public boolean getAntialiasing() {
    return this.antialiasing;
  }

  public void setSymbolWidth(int symbolWidth) {
    this.symbolWidth = symbolWidth;
  }

  public int getSymbolWidth() {
    return this.symbolWidth;
  }

  public void setBackgroundColor(Color backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  public Color getBackgroundColor() {
    return this.backgroundColor;
  }
}
