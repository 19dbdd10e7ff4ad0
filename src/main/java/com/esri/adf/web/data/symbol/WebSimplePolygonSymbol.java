package com.esri.adf.web.data.symbol;

import com.esri.adf.web.data.display.SimplePolygonSymbol;

/**
 * A polygon symbol: the boundary drawn as a line and the interior filled with a
 * color or a pattern.
 */
public class WebSimplePolygonSymbol extends WebSymbol {

  private String boundaryColor = null;
  // "0" is no style name that WebSymbolConverter knows, so it keeps its default
  // styles (solid line, its default cap and join)
  private String boundaryType = "0";
  private int boundaryWidth = 1;
  private String boundaryCapType = "0";
  private String boundaryJoinType = "0";
  private double boundaryTransparency = 1.0;
  private String fillColor = null;
  private String fillType = SimplePolygonSymbol.Fill_Type_Solid;
  private int fillInterval = SimplePolygonSymbol.DEFAULT_FILLINTERVAL;
  private double fillTransparency = SimplePolygonSymbol.DEFAULT_FILLTRANSPARENCY;
  private double transparency = -1.0;
  private int width = 1;
  private boolean antialiasing = false;

  /**
   * Returns the color of the boundary.
   *
   * @return the boundary color, or null for the default color
   */
  public String getBoundaryColor() {
    return boundaryColor;
  }

  /**
   * Sets the color of the boundary.
   *
   * @param boundaryColor the boundary color
   */
  public void setBoundaryColor(String boundaryColor) {
    this.boundaryColor = boundaryColor;
  }

  /**
   * Returns the line type of the boundary.
   *
   * @return the boundary type
   */
  public String getBoundaryType() {
    return boundaryType;
  }

  /**
   * Returns the width of the boundary in pixels; 0 draws no boundary.
   *
   * @return the boundary width
   */
  public int getBoundaryWidth() {
    return boundaryWidth;
  }

  /**
   * Sets the width of the boundary in pixels; 0 draws no boundary.
   *
   * @param boundaryWidth the boundary width
   */
  public void setBoundaryWidth(int boundaryWidth) {
    this.boundaryWidth = boundaryWidth;
  }

  /**
   * Returns the cap type of the boundary.
   *
   * @return the boundary cap type
   */
  public String getBoundaryCapType() {
    return boundaryCapType;
  }

  /**
   * Returns the join type of the boundary.
   *
   * @return the boundary join type
   */
  public String getBoundaryJoinType() {
    return boundaryJoinType;
  }

  /**
   * Returns the opacity of the boundary, used when {@link #getTransparency()}
   * is negative.
   *
   * @return the boundary transparency
   */
  public double getBoundaryTransparency() {
    return boundaryTransparency;
  }

  /**
   * Returns the fill color.
   *
   * @return the fill color, or null for the default color
   */
  public String getFillColor() {
    return fillColor;
  }

  /**
   * Returns the fill type.
   *
   * @return the fill type
   */
  public String getFillType() {
    return fillType;
  }

  /**
   * Sets the fill type.
   *
   * @param fillType the fill type
   */
  public void setFillType(String fillType) {
    this.fillType = fillType;
  }

  /**
   * Returns the interval of the fill pattern.
   *
   * @return the fill interval
   */
  public int getFillInterval() {
    return fillInterval;
  }

  /**
   * Returns the opacity of the fill, used when {@link #getTransparency()} is
   * negative; 0 draws no fill.
   *
   * @return the fill transparency
   */
  public double getFillTransparency() {
    return fillTransparency;
  }

  /**
   * Returns the opacity of boundary and fill; a negative value means that the
   * boundary and the fill transparency are used.
   *
   * @return the transparency
   */
  public double getTransparency() {
    return transparency;
  }

  /**
   * Returns the width of the symbol.
   *
   * @return the width
   */
  public int getWidth() {
    return width;
  }

  /**
   * Returns whether the polygon is drawn antialiased.
   *
   * @return true for antialiasing
   */
  public boolean isAntialiasing() {
    return antialiasing;
  }
}
