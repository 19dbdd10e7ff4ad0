/*
 * Strokes a geometry's outline with a configurable Stroke, colour and optional Composite. draw
 * sets transparency and antialiasing on the passed graphics, applies the line settings, draws the
 * geometry as a Shape and disposes the graphics. line does the same work without disposing, so its
 * caller can keep drawing.
 */
package com.esri.adf.web.data.display;

import com.esri.adf.web.data.display.geometry.Geometry;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;

public class SimpleLineSymbol extends BaseSymbol {

  private Composite composite = null;
  private Color lineColor = Color.black;
  private Stroke stroke = new LineStroke(1.0F);
  public static final Color DEFAULT_COLOR = Color.black;
  public static final boolean DEFAULT_OVERLAP = true;
  public static final int DEFAULT_TYPE = 0;
  public static final int DEFAULT_WIDTH = 0;
  public static final int DEFAULT_CAPTYPE = 0;
  public static final int DEFAULT_JOINTYPE = 1;

  public void draw( Graphics2D graphics, Geometry geometry )
		  throws Exception {
	    // getTransparency becomes the alpha for SRC_OVER blending. AlphaComposite.getInstance
	    // throws IllegalArgumentException if that value lies outside 0..1.
	    graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getTransparency()));
    if (getAntialiasing()) {
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      // A nonzero loopFlag switches antialiasing back off even when it was requested.
      if (loopFlag != 0)
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    } else {
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }
    // With a null lineColor, the stroke, colour and composite already on the graphics are used. A
    // non-null composite replaces the transparency composite set above.
    if (this.lineColor != null) {
      graphics.setStroke(this.stroke);
      graphics.setColor(this.lineColor);
      if (this.composite != null)
        graphics.setComposite(this.composite);
    }
    graphics.draw(geometry);
    graphics.dispose();
  }

  public void setStroke(Stroke stroke) {
    this.stroke = stroke;
  }

  public Stroke getStroke() {
    return this.stroke;
  }

  public void setLineColor(Color lineColor) {
    this.lineColor = lineColor;
  }

  public Color getLineColor() {
    return this.lineColor;
  }

  public void setComposite(Composite composite) {
    this.composite = composite;
  }

  public Composite getComposite() {
    return this.composite;
  }

  protected void line(Graphics2D graphics, Shape shape) {
    if (getAntialiasing()) {
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      if (loopFlag != 0)
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    } else {
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }
    // Unlike draw, the hints are set before the composite here, and the graphics stays open for
    // the caller.
    graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getTransparency()));
    if (this.lineColor != null) {
      graphics.setStroke(this.stroke);
      graphics.setColor(this.lineColor);
      if (this.composite != null)
        graphics.setComposite(this.composite);
    }
    graphics.draw(shape);
  }
}
