/*
 * Fills a geometry with a Paint and then outlines it through SimpleLineSymbol. draw fills under a
 * SRC_OVER composite at fillTransparency, then calls super.draw for the outline only when
 * lineWidth is positive. lineWidth is set only by setStroke, so it matches the stroke only when a
 * LineStroke is passed.
 */
package com.esri.adf.web.data.display;

import com.esri.adf.web.data.display.geometry.Geometry;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;

public class SimplePolygonSymbol extends SimpleLineSymbol {

  private int fillInterval = DEFAULT_FILLINTERVAL;
  private int lineWidth = 1;
  private double fillTransparency = DEFAULT_FILLTRANSPARENCY;

  private Paint paint = FillStyle.getPaint(DEFAULT_FILLTYPE);
  public static final String Fill_Type_Solid = "solid";
  public static final String Fill_Type_Horizontal = "horizontal";
  public static final String Fill_Type_Vertical = "vertical";
  public static final String Fill_Type_Bdiagonal = "bdiagonal";
  public static final String Fill_Type_Fdiagonal = "fdiagonal";
  public static final String Fill_Type_Cross = "cross";
  public static final String Fill_Type_Diagcross = "diagcross";
  public static final String Fill_Type_Lightgray = "lightgray";
  public static final String Fill_Type_Gray = "gray";
  public static final String Fill_Type_Darkgray = "darkgray";
  public static final String Fill_Type_Transparent = "transparent";
  public static final double DEFAULT_FILLTRANSPARENCY = 1.0D;
  public static final int DEFAULT_FILLINTERVAL = 6;
  public static final int DEFAULT_FILLTYPE = 0;

  public void setPaint(Paint paint)
  {
    this.paint = paint;
    // A null paint drops fillTransparency to 0, and fill then skips painting.
    if (this.paint == null)
      setFillTransparency(0.0D);
  }

  public Paint getPaint()
  {
    return this.paint;
  }

  public void draw(Graphics2D graphics, Geometry geometry)
    throws Exception
  {
    if (getAntialiasing()) {
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      if (loopFlag != 0)
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }
    else {
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }
    graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getFillTransparency()));
    fill(graphics, geometry);
    // super.draw replaces the composite with the line transparency and disposes the graphics, so
    // nothing can be drawn on it afterwards. A stroke width of 0.5 truncates lineWidth to 0 and
    // skips the outline.
    if (this.lineWidth > 0)
      super.draw(graphics, geometry);
    graphics.dispose();
  }

  protected void fill(Graphics2D graphics, Shape shape) {
    if (this.paint != null) {
      graphics.setPaint(this.paint);
      graphics.fill(shape);
    }
  }

  public void setFillTransparency(double fillTransparency)
  {
    // The value is clamped into 0..1 so that AlphaComposite.getInstance in draw accepts it: -0.2
    // becomes 0 and 1.7 becomes 1.
    if (fillTransparency < 0.0D)
      fillTransparency = 0.0D;
    if (fillTransparency > 1.0D)
      fillTransparency = 1.0D;
    this.fillTransparency = fillTransparency;
  }

  public double getFillTransparency() {
    return this.fillTransparency;
  }

  public void setFillInterval(int fillInterval) {
    this.fillInterval = fillInterval;
  }

  public int getFillInterval() {
    return this.fillInterval;
  }

  public void setStroke(Stroke stroke) {
    // Only a LineStroke updates lineWidth, cast down from its float width. Any other Stroke type
    // keeps the previous lineWidth.
    if ((stroke instanceof LineStroke))
      this.lineWidth = (int)((LineStroke)stroke).getLineWidth();
    super.setStroke(stroke);
  }
}
