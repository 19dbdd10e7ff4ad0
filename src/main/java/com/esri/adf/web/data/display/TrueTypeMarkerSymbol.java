/*
 * Draws one marker at each point of a multipoint, then the matching text value beside it. A marker
 * shape from SimpleMarkerSymbol takes precedence over the font character. The marker color,
 * rotation angle and text values are set through the setters before draw is called. The graphics
 * is disposed on every path, including when there is nothing to draw.
 */
package com.esri.adf.web.data.display;

import com.esri.adf.web.data.display.geometry.Geometry;
import com.esri.adf.web.data.display.geometry.MultiPoint;
import com.esri.adf.web.data.display.geometry.PointCollection;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Draws a character of a font, or a simple marker shape, at each point of a
 * multipoint, and the text value of each point beside it.
 */
public class TrueTypeMarkerSymbol extends FontSymbol {

  private String character = null;
  private Color symbolColor = null;
  private List textValues = null;
  private int simpleMarkerSymbolType = -1;
  private double angle = 0.0D;

  // a style given as its number (bits 1 bold, 2 italic, 4 underline, 8 strike-through) is used, anything else is plain
  public static int stringToIntStyle(String style) {
    try {
      // Only the low four bits are kept, so "17" gives 1 (bold). A null or non-numeric string
      // throws a RuntimeException and falls back to plain.
      return Integer.parseInt(style.trim()) & 15;
    } catch (RuntimeException e) {
      return Font.PLAIN;
    }
  }

  public void draw(Graphics2D graphics, Geometry geometry) throws Exception {
    // Anything other than a multipoint, or a multipoint without points, draws nothing but still
    // disposes the graphics.
    if (!(geometry instanceof MultiPoint)) {
      graphics.dispose();
      return;
    }
    PointCollection pointCollection = ((MultiPoint) geometry).getPointCollection();
    if (pointCollection == null) {
      graphics.dispose();
      return;
    }
    graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getTransparency()));
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, getAntialiasing()
        ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, getAntialiasing()
        ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    // With neither a symbol color nor a font color, no marker is drawn, but the text values still
    // are.
    Color markerColor = (this.symbolColor != null) ? this.symbolColor : getFontcolor();
    Shape markerShape = SimpleMarkerSymbol.createShape(0, 0, this.symbolWidth, this.simpleMarkerSymbolType);
    // The transform is saved so that the translation and rotation applied for each point can be
    // undone before the next point.
    AffineTransform transform = graphics.getTransform();
    for (int i = 0; i < pointCollection.getPointCount(); i++) {
      Point point = pointCollection.getPoint(i);
      if (markerColor != null) {
        graphics.setColor(markerColor);
        graphics.translate(point.getX(), point.getY());
        graphics.rotate(Math.toRadians(this.angle));
        if (markerShape != null) {
          // The shape is built at 0,0, so this shifts it by half the symbol width before filling.
          // Integer division applies: a width of 5 shifts by -2.
          graphics.translate(-this.symbolWidth / 2, -this.symbolWidth / 2);
          graphics.fill(markerShape);
        } else if (this.character != null && this.character.length() > 0) {
          // The character is centered on the point by offsetting it by the center of its glyph
          // bounds.
          TextLayout layout = new TextLayout(this.character, getFont(), graphics.getFontRenderContext());
          Rectangle2D bounds = layout.getBounds();
          layout.draw(graphics, (float) -bounds.getCenterX(), (float) -bounds.getCenterY());
        }
        graphics.setTransform(transform);
      }
      // Text values pair with points by index, so points beyond the end of the list get no text.
      if (this.textValues != null && i < this.textValues.size()) {
        Object text = this.textValues.get(i);
        if (text != null) {
          drawTextWithEffect(graphics, text.toString(), point.getX(), point.getY(), 0.0D, getFont(),
              getFontcolor(), getBlockoutcolor(), getOutlinecolor(), getShadowcolor(), getGlowingcolor(), false);
        }
      }
    }
    graphics.dispose();
  }

  public void setCharacter(String character) {
    this.character = character;
  }

  public void setSymbolColor(Color symbolColor) {
    this.symbolColor = symbolColor;
  }

  public void setTextValues(List textValues) {
    this.textValues = textValues;
  }

  public void setSimpleMarkerSymbolType(int simpleMarkerSymbolType) {
    this.simpleMarkerSymbolType = simpleMarkerSymbolType;
  }

  public void setAngle(double angle) {
    this.angle = angle;
  }
}
