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

  // the paint of the style in the default color, null for no fill
  public static Paint getPaint(int style) {
    return getPaint(style, DEFAULT_COLOR);
  }

  // the paint of the style in the color, null for no fill
  public static Paint getPaint(int style, Color color) {
    if (style == TRANSPARENT_FILL)
      return null;
    if (style >= 2 && style <= 10)
      return new PatternPaint(style, color);
    return color;
  }
}
