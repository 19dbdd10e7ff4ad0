/*
 * Builds 8-by-8 hatch and dot textures for polygon fills. The constructor has the synchronized
 * static createPatternImage paint a tile in the given colour and passes it to TexturePaint with an
 * 8x8 anchor, so the tile repeats every 8 pixels. It then records the colour and a style limited
 * to 2–10, or FillStyle.TRANSPARENT_FILL for anything else. Every call reuses the shared static
 * patternImage field: it flushes the image held there and stores a newly allocated one, and
 * synchronization keeps concurrent constructions from interleaving on that field.
 */
package com.esri.adf.web.data.display;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public class PatternPaint extends TexturePaint {

  private int style;
  private Color color;
  private static BufferedImage patternImage = null;

  public PatternPaint(int style, Color color) {
    super(PatternPaint.createPatternImage(style, color), new Rectangle(8, 8));
    this.color = color;
    // Styles outside 2..10, such as 0 or 11, fall to TRANSPARENT_FILL. A nonzero
    // BaseSymbol.loopFlag also sends an in-range style there, although the tile was already
    // painted from the raw style.
    if ((style >= 2) && (style <= 10)) {
      this.style = style;
      if (BaseSymbol.loopFlag == 0) {
        return;
      }
    }
    this.style = FillStyle.TRANSPARENT_FILL;
  }

  public int getStyle() {
    return this.style;
  }

  public Color getColor() {
    return this.color;
  }

  private static synchronized BufferedImage createPatternImage(int style, Color color) {
    int loopFlag = BaseSymbol.loopFlag;
    if (PatternPaint.patternImage != null) {
      PatternPaint.patternImage.flush();
    }
    PatternPaint.patternImage = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = PatternPaint.patternImage.createGraphics();
    // Clearing to alpha 0 leaves every pixel that no case draws fully transparent, so whatever
    // lies beneath the fill shows through the gaps.
    graphics.setColor(new Color(0, 0, 0, 0));
    graphics.fillRect(0, 0, 8, 8);
    graphics.setColor(color);
    // With BaseSymbol.loopFlag at 0, each case paints only its own pattern and breaks. A nonzero
    // value falls through into the later cases, and the dot loops then stop after one pixel.
    switch (style) {
      case 2:
        graphics.drawLine(0, 3, 7, 3);
        if (loopFlag == 0) {
          break;
        }
      case 3:
        graphics.drawLine(3, 0, 3, 7);
        if (loopFlag == 0) {
          break;
        }
      case 4:
        graphics.drawLine(0, 7, 7, 0);
        if (loopFlag == 0) {
          break;
        }
      case 5:
        graphics.drawLine(0, 0, 7, 7);
        if (loopFlag == 0) {
          break;
        }
      case 6:
        graphics.drawLine(0, 3, 7, 3);
        graphics.drawLine(3, 0, 3, 7);
        if (loopFlag == 0) {
          break;
        }
      case 7:
        graphics.drawLine(0, 0, 7, 7);
        graphics.drawLine(0, 7, 7, 0);
        if (loopFlag == 0) {
          break;
        }
      case 8:
        // drawLine with equal ends plots a single pixel. Requiring even x and even y sets 16 of
        // the 64 pixels, a sparse dot grid.
        for (int x = 0; x < 8; x++) {
          for (int y = 0; y < 8; y++) {
            if ((x % 2 == 0) && (y % 2 == 0)) {
              graphics.drawLine(x, y, x, y);
            }
            if (loopFlag != 0) {
              break;
            }
          }
          if (loopFlag != 0) {
            break;
          }
        }
        if (loopFlag == 0) {
          break;
        }
      case 9:
        for (int x = 0; x < 8; x++) {
          for (int y = 0; y < 8; y++) {
            // A pixel is set when the parity of x equals the parity of y/2: rows 0–1 take even x
            // and rows 2–3 take odd x, giving 32 of 64 pixels in a staggered pattern.
            if (x % 2 == y / 2 % 2) {
              graphics.drawLine(x, y, x, y);
            }
            if (loopFlag != 0) {
              break;
            }
          }
          if (loopFlag != 0) {
            break;
          }
        }
        if (loopFlag == 0) {
          break;
        }
      case 10:
        for (int x = 0; x < 8; x++) {
          for (int y = 0; y < 8; y++) {
            // Only pixels where both x and y are odd are skipped, so 48 of 64 pixels are set, the
            // densest of the three dot patterns.
            if ((x % 2 != 1) || (y % 2 != 1)) {
              graphics.drawLine(x, y, x, y);
            }
            if (loopFlag != 0) {
              break;
            }
          }
          if (loopFlag != 0) {
            break;
          }
        }
        if (loopFlag == 0) {
          break;
        }
      default:
        // styles without a pattern keep the transparent image
        PatternPaint.patternImage.flush();
    }
    graphics.dispose();
    return PatternPaint.patternImage;
  }
}
