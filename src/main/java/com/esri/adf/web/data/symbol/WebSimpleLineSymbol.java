package com.esri.adf.web.data.symbol;

/**
 * A line symbol: color, width, line type, cap and join type of a polyline.
 */
public class WebSimpleLineSymbol extends WebSymbol {

  private String color = null;
  // "0" is no style name that WebSymbolConverter knows, so it keeps its default
  // styles (solid line, its default cap and join)
  private String lineType = "0";
  private String capType = "0";
  private String joinType = "0";
  private double transparency = 1.0;
  private int width = 1;
  private boolean antialiasing = false;

  /**
   * Returns the color of the line.
   *
   * @return the color, or null for the default color
   */
  public String getColor() {
    return color;
  }

  /**
   * Sets the color of the line.
   *
   * @param color the color
   */
  public void setColor(String color) {
    this.color = color;
  }

  /**
   * Returns the line type.
   *
   * @return the line type
   */
  public String getLineType() {
    return lineType;
  }

  /**
   * Returns the cap type of the line ends.
   *
   * @return the cap type
   */
  public String getCapType() {
    return capType;
  }

  /**
   * Returns the join type of the line segments.
   *
   * @return the join type
   */
  public String getJoinType() {
    return joinType;
  }

  /**
   * Returns the opacity of the line, 1.0 being fully opaque.
   *
   * @return the transparency
   */
  public double getTransparency() {
    return transparency;
  }

  /**
   * Returns the width of the line in pixels.
   *
   * @return the width
   */
  public int getWidth() {
    return width;
  }

  /**
   * Sets the width of the line in pixels.
   *
   * @param width the width
   */
  public void setWidth(int width) {
    this.width = width;
  }

  /**
   * Returns whether the line is drawn antialiased.
   *
   * @return true for antialiasing
   */
  public boolean isAntialiasing() {
    return antialiasing;
  }
}
