package com.esri.adf.web.data.display;

import java.awt.Color;
import java.awt.Paint;

/**
 * Creates the paint for a fill style: 0 solid, 1 no fill, 2 to 10 the hatch
 * and dot patterns of {@link PatternPaint}.
 */
public class FillStyle {

  public static final int TRANSPARENT_FILL = 1;
  public static final Color DEFAULT_COLOR = Color.gray;

  /**
   * Returns the paint of the given style in the default color.
   *
   * @param style fill style
   * @return the paint, or null for no fill
   */
  public static Paint getPaint(int style) {
    return getPaint(style, DEFAULT_COLOR);
  }

  /**
   * Returns the paint of the given style in the given color.
   *
   * @param style fill style
   * @param color fill color
   * @return the paint, or null for no fill
   */
  public static Paint getPaint(int style, Color color) {
    if (style == TRANSPARENT_FILL)
      return null;
    if (style >= 2 && style <= 10)
      return new PatternPaint(style, color);
    return color;
  }
}
