/*
 * A BasicStroke that records the LineStyle code it was built from and, for dashed styles, derives
 * the dash array from the line width. Constructors without a style record SOLID_LINE and draw
 * solid.
 */
package com.esri.adf.web.data.display;

import java.awt.BasicStroke;

public class LineStroke extends BasicStroke
{
  /**
   * BasicStroke requires a miter limit of at least 1, and the limit only matters with JOIN_MITER.
   */
  private static final float miterLimit = 1.0F;
  private static final float dashPhase = 0.0F;
  private int lineStyle;

  public LineStroke(float width)
  {
    super(width);

    this.lineStyle = LineStyle.SOLID_LINE;
  }

  public LineStroke(int lineStyle, float width)
  {
    // Round caps matter for DOT_LINE: its zero-length dashes then render as dots one line-width
    // across.
    super(width, CAP_ROUND, JOIN_ROUND, miterLimit, dashPattern(lineStyle, width), dashPhase);

    this.lineStyle = lineStyle;
  }

  public LineStroke(float width, int cap, int join)
  {
    super(width, cap, join);

    this.lineStyle = LineStyle.SOLID_LINE;
  }

  public LineStroke(int lineStyle, float width, int cap, int join)
  {
    super(width, cap, join, miterLimit, dashPattern(lineStyle, width), dashPhase);

    this.lineStyle = lineStyle;
  }

  public int getLineStyle()
  {
    return this.lineStyle;
  }

  /**
   * Every dash and gap is twice the width, and dots are zero-length dashes. For width 3,
   * DASH_DOT_LINE gives {6, 6, 0, 6}. SOLID_LINE, CUSTOM_LINE and unknown codes return null, which
   * BasicStroke treats as solid. A width of 0 with a dashed style yields all zeros, which
   * BasicStroke rejects.
   */
  private static float[] dashPattern(int style, float width)
  {
    float[] pattern = null;
    switch (style) {
    case LineStyle.DASH_LINE:
      pattern = new float[2];
      pattern[0] = (2.0F * width);
      pattern[1] = (2.0F * width);
      break;
    case LineStyle.DOT_LINE:
      pattern = new float[2];
      pattern[0] = 0.0F;
      pattern[1] = (2.0F * width);
      break;
    case LineStyle.DASH_DOT_LINE:
      pattern = new float[4];
      pattern[0] = (2.0F * width);
      pattern[1] = (2.0F * width);
      pattern[2] = 0.0F;
      pattern[3] = (2.0F * width);
      break;
    case LineStyle.DASH_DOT_DOT_LINE:
      pattern = new float[6];
      pattern[0] = (2.0F * width);
      pattern[1] = (2.0F * width);
      pattern[2] = 0.0F;
      pattern[3] = (2.0F * width);
      pattern[4] = 0.0F;
      pattern[5] = (2.0F * width);
      break;
    }

    return pattern;
  }
}
