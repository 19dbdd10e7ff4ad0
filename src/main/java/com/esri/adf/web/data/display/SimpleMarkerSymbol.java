/*
 * Draws a marker of one of five shape types at every vertex of a geometry. draw builds the shape
 * once at the origin through buildShape, which also caches it in the shape field. For each vertex
 * it then translates and rotates the graphics, fills with color, optionally outlines with
 * outlineColor, and restores the saved transform before moving on. createShape builds the same
 * shapes statically from a type argument and returns null for an unknown type.
 */
package com.esri.adf.web.data.display;

import com.esri.adf.web.data.display.geometry.Geometry;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

public class SimpleMarkerSymbol extends BaseSymbol {

  private Shape shape = null;
  private double angle = 0.0D;
  private int type = 0;
  private Color color = null;
  private Color outlineColor = null;
  public static final int CIRCLE = 0;
  public static final int SQUARE = 1;
  public static final int TRIANGLE = 2;
  public static final int CROSS = 3;
  public static final int STAR = 4;

  public void draw(Graphics2D graphics, Geometry geometry)
    throws Exception {
    int loopFlag = BaseSymbol.loopFlag;

    graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getTransparency()));
    // Antialiasing is always on here, whatever getAntialiasing returns.
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    int symbolWidth = getSymbolWidth();
    Shape markerShape = buildShape(0, 0, symbolWidth);
    // coords holds one point, so the geometry must yield only move and line segments. A close
    // segment writes nothing and leaves the previous vertex in coords.
    PathIterator pathIterator = geometry.getPathIterator(graphics.getTransform());
    double[] coords = new double[2];
    AffineTransform transform = graphics.getTransform();
    while (!pathIterator.isDone()) {
      pathIterator.currentSegment(coords);
      // halfWidth centres the marker. With symbolWidth 10 at vertex (100,40), the graphics
      // translates to (95,35) and rotates by angle degrees about (5,5), the centre of the box; an
      // odd width such as 11 still uses 5.
      int halfWidth = symbolWidth / 2;
      graphics.translate(coords[0] - halfWidth, coords[1] - halfWidth);
      graphics.rotate(Math.toRadians(this.angle), halfWidth, halfWidth);
      graphics.setColor(this.color);
      graphics.fill(markerShape);
      if (this.outlineColor != null) {
        graphics.setColor(this.outlineColor);
        graphics.draw(markerShape);
      }
      // Restoring the saved transform keeps one vertex's translate and rotate from adding to the
      // next.
      graphics.setTransform(transform);
      pathIterator.next();
      // A nonzero loopFlag stops after the first vertex.
      if (loopFlag != 0) {
        break;
      }
    }
    graphics.dispose();
  }

  public static Shape createShape(int x, int y, int size, int type)
  {
    int loopFlag = BaseSymbol.loopFlag;
    Shape result;
    switch (type) {
      case CIRCLE:
        result = new Ellipse2D.Float(x, y, size, size);
        break;
      case SQUARE:
        result = new Rectangle2D.Float(x, y, size, size);
        break;
      case TRIANGLE: {
        Polygon triangle = new Polygon();
        // offset raises the triangle by about 7.7% of size: with size 20 and y 0, the base lies at
        // y 18 and the apex at (10, 0).
        double offset = size * 0.0773D;
        triangle.addPoint(x, (int)(size + y - offset));
        triangle.addPoint(size + x, (int)(size + y - offset));
        triangle.addPoint(size / 2 + x, (int)(y - offset + 2.0D));
        result = triangle;
        break;
      }
      case CROSS: {
        Polygon cross = new Polygon();
        // the cross is built on an even size
        int evenSize = size;
        if (evenSize % 2 != 0) {
          evenSize++;
        }
        // The twelve points trace a plus sign whose arms are 2 pixels thick around evenSize/2.
        // Size 7 becomes 8, and the arms span 3 to 5 on each axis.
        cross.addPoint(evenSize / 2 - 1 + x, y);
        cross.addPoint(evenSize / 2 + 1 + x, y);
        cross.addPoint(evenSize / 2 + 1 + x, evenSize / 2 - 1 + y);
        cross.addPoint(evenSize + x, evenSize / 2 - 1 + y);
        cross.addPoint(evenSize + x, evenSize / 2 + 1 + y);
        cross.addPoint(evenSize / 2 + 1 + x, evenSize / 2 + 1 + y);
        cross.addPoint(evenSize / 2 + 1 + x, evenSize + y);
        cross.addPoint(evenSize / 2 - 1 + x, evenSize + y);
        cross.addPoint(evenSize / 2 - 1 + x, evenSize / 2 + 1 + y);
        cross.addPoint(x, evenSize / 2 + 1 + y);
        cross.addPoint(x, evenSize / 2 - 1 + y);
        cross.addPoint(evenSize / 2 - 1 + x, evenSize / 2 - 1 + y);
        result = cross;
        break;
      }
      case STAR: {
        // size/2 is integer division, so size 15 gives radius 7. The star is centred at (x+radius,
        // y+radius).
        double radius = size / 2;
        boolean outerPoint = true;
        Polygon star = new Polygon();
        // outer and inner points alternate every 36 degrees
        for (double degrees = 90.0D; degrees < 450.0D; degrees += 36.0D) {
          double pointRadius;
          if (outerPoint) {
            pointRadius = radius;
            outerPoint = false;
            // A nonzero loopFlag gives the first point the inner radius, and the loop then ends
            // after that point.
            if (loopFlag != 0) {
              pointRadius = radius / 2.5D;
              outerPoint = true;
            }
          } else {
            pointRadius = radius / 2.5D;
            outerPoint = true;
          }
          double radians = Math.toRadians(degrees);
          // Starting at 90 degrees puts the first outer point at the top; y is subtracted because
          // screen y grows downward. Size 20 gives ten points alternating between radius 10 and
          // radius 4, the first at (10, 0).
          star.addPoint((int)(radius + pointRadius * Math.cos(radians) + x), (int)(radius - pointRadius * Math.sin(radians) + y));
          if (loopFlag != 0)
            break;
        }
        result = star;
        break;
      }
      default:
        // An unknown type returns null, so callers must check the result before drawing.
        result = null;
        break;
    }

    return result;
  }

  private Shape buildShape(int x, int y, int size)
  {
    int loopFlag = BaseSymbol.loopFlag;
    // Builds the same shapes as createShape, but selects by the type field and stores the result
    // in shape. With loopFlag at 0 each case breaks; otherwise the cases fall through to default
    // and leave shape null. A type outside 0..4 also yields null, which draw hands to fill, so
    // type must be one of the five constants.
    switch (this.type) {
      case CIRCLE:
        this.shape = new Ellipse2D.Float(x, y, size, size);
        if (loopFlag == 0)
          break;
      case SQUARE:
        this.shape = new Rectangle2D.Float(x, y, size, size);
        if (loopFlag == 0)
          break;
      case TRIANGLE: {
        Polygon triangle = new Polygon();
        double offset = size * 0.0773D;
        triangle.addPoint(x, (int)(size + y - offset));
        triangle.addPoint(size + x, (int)(size + y - offset));
        triangle.addPoint(size / 2 + x, (int)(y - offset + 2.0D));
        this.shape = triangle;
        if (loopFlag == 0)
          break;
      }
      case CROSS: {
        Polygon cross = new Polygon();
        // the cross is built on an even size
        int evenSize = size;
        if (evenSize % 2 != 0) {
          evenSize++;
        }
        cross.addPoint(evenSize / 2 - 1 + x, y);
        cross.addPoint(evenSize / 2 + 1 + x, y);
        cross.addPoint(evenSize / 2 + 1 + x, evenSize / 2 - 1 + y);
        cross.addPoint(evenSize + x, evenSize / 2 - 1 + y);
        cross.addPoint(evenSize + x, evenSize / 2 + 1 + y);
        cross.addPoint(evenSize / 2 + 1 + x, evenSize / 2 + 1 + y);
        cross.addPoint(evenSize / 2 + 1 + x, evenSize + y);
        cross.addPoint(evenSize / 2 - 1 + x, evenSize + y);
        cross.addPoint(evenSize / 2 - 1 + x, evenSize / 2 + 1 + y);
        cross.addPoint(x, evenSize / 2 + 1 + y);
        cross.addPoint(x, evenSize / 2 - 1 + y);
        cross.addPoint(evenSize / 2 - 1 + x, evenSize / 2 - 1 + y);
        this.shape = cross;
        if (loopFlag == 0)
          break;
      }
      case STAR: {
        double radius = size / 2;
        boolean outerPoint = true;
        Polygon star = new Polygon();
        // outer and inner points alternate every 36 degrees
        for (double degrees = 90.0D; degrees < 450.0D; degrees += 36.0D) {
          double pointRadius;
          if (outerPoint) {
            pointRadius = radius;
            outerPoint = false;
            if (loopFlag != 0) {
              pointRadius = radius / 2.5D;
              outerPoint = true;
            }
          } else {
            pointRadius = radius / 2.5D;
            outerPoint = true;
          }
          double radians = Math.toRadians(degrees);
          star.addPoint((int)(radius + pointRadius * Math.cos(radians) + x), (int)(radius - pointRadius * Math.sin(radians) + y));
          if (loopFlag != 0)
            break;
        }
        this.shape = star;
        if (loopFlag == 0)
          break;
      }
      default:
        this.shape = null;
    }

    return this.shape;
  }

  public void setAngle(double angle)
  {
    this.angle = angle;
  }

  public double getAngle() {
    return this.angle;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public Color getColor() {
    return this.color;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return this.type;
  }

  public void setOutlineColor(Color outlineColor) {
    this.outlineColor = outlineColor;
  }

  public Color getOutlineColor() {
    return this.outlineColor;
  }
}
