package com.esri.adf.web.data.display;

import java.awt.BasicStroke;

public class LineStroke extends BasicStroke
{
  private static final float miterLimit = 1.0F;
  private static final float dashPhase = 0.0F;
  private int lineStyle;

  public LineStroke(float width)
  {
    super(width);

    this.lineStyle = 0;
  }

  public LineStroke(int lineStyle, float width)
  {
    super(width, 1, 1, 1.0F, dashPattern(lineStyle, width), 0.0F);

    this.lineStyle = lineStyle;
  }

  public LineStroke(float width, int cap, int join)
  {
    super(width, cap, join);

    this.lineStyle = 0;
  }

  public LineStroke(int lineStyle, float width, int cap, int join)
  {
    super(width, cap, join, 1.0F, dashPattern(lineStyle, width), 0.0F);

    this.lineStyle = lineStyle;
  }

  public int getLineStyle()
  {
    return this.lineStyle;
  }

  private static float[] dashPattern(int style, float width)
  {
    float[] pattern = null;
    switch (style) {
    case 1:
      pattern = new float[2];
      pattern[0] = (2.0F * width);
      pattern[1] = (2.0F * width);
      break;
    case 2:
      pattern = new float[2];
      pattern[0] = 0.0F;
      pattern[1] = (2.0F * width);
      break;
    case 3:
      pattern = new float[4];
      pattern[0] = (2.0F * width);
      pattern[1] = (2.0F * width);
      pattern[2] = 0.0F;
      pattern[3] = (2.0F * width);
      break;
    case 4:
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
