/*
 * Integer codes for line dash styles, and factory methods that build matching LineStroke objects,
 * defaulting to SOLID_LINE and a width of 1.
 */
package com.esri.adf.web.data.display;

import java.awt.BasicStroke;

public class LineStyle
{
  public static final int SOLID_LINE = 0;
  public static final int DASH_LINE = 1;
  public static final int DOT_LINE = 2;
  public static final int DASH_DOT_LINE = 3;
  public static final int DASH_DOT_DOT_LINE = 4;
  public static final int CUSTOM_LINE = 5;

  public static BasicStroke getStroke()
  {
    return getStroke(SOLID_LINE, 1.0F);
  }

  public static BasicStroke getStroke(int style)
  {
    return getStroke(style, 1.0F);
  }

  /**
   * SOLID_LINE gets BasicStroke's default caps and joins. Every other code, including CUSTOM_LINE,
   * gets round caps and joins plus the dash array LineStroke derives, which is none for
   * CUSTOM_LINE.
   */
  public static BasicStroke getStroke(int style, float width)
  {
    BasicStroke stroke = null;

    if (style == SOLID_LINE) {
      stroke = new LineStroke(width);
    } else {
      stroke = new LineStroke(style, width);
    }
    return stroke;
  }
}
