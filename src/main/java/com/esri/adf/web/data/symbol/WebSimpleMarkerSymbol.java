package com.esri.adf.web.data.symbol;

import com.esri.adf.web.data.display.SimpleMarkerSymbol;

/**
 * A marker symbol drawn as a simple shape (circle, square, triangle, cross or
 * star) at each point.
 */
public class WebSimpleMarkerSymbol extends WebSymbol {

  private String color = null;
  private double angle = 0.0;
  private int markerType = SimpleMarkerSymbol.CIRCLE;
  private String outlineColor = null;
  private double transparency = 1.0;
  private int width = 10;

  /**
   * Returns the fill color of the marker.
   *
   * @return the color, or null for the default color
   */
  public String geColor() {
    return color;
  }

  /**
   * Sets the fill color of the marker.
   *
   * @param color the color
   */
  public void setColor(String color) {
    this.color = color;
  }

  /**
   * Returns the rotation angle of the marker in degrees.
   *
   * @return the angle
   */
  public double getAngle() {
    return angle;
  }

  /**
   * Returns the type of the marker: 0 circle, 1 square, 2 triangle, 3 cross,
   * 4 star.
   *
   * @return the marker type
   */
  public int getMarkerType() {
    return markerType;
  }

  /**
   * Sets the type of the marker: 0 circle, 1 square, 2 triangle, 3 cross,
   * 4 star.
   *
   * @param markerType the marker type
   */
  public void setMarkerType(int markerType) {
    this.markerType = markerType;
  }

  /**
   * Returns the outline color of the marker.
   *
   * @return the outline color, or null for no outline
   */
  public String getOutlineColor() {
    return outlineColor;
  }

  /**
   * Returns the opacity of the marker, 1.0 being fully opaque.
   *
   * @return the transparency
   */
  public double getTransparency() {
    return transparency;
  }

  /**
   * Returns the size of the marker in pixels.
   *
   * @return the width
   */
  public int getWidth() {
    return width;
  }

  /**
   * Sets the size of the marker in pixels.
   *
   * @param width the width
   */
  public void setWidth(int width) {
    this.width = width;
  }
}
