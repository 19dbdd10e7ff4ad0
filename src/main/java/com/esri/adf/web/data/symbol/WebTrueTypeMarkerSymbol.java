package com.esri.adf.web.data.symbol;

import com.esri.adf.web.data.display.FontSymbol;

import java.util.ArrayList;
import java.util.List;

/**
 * A marker symbol drawn as a character of a font, or as a simple marker shape,
 * at each point, with a text value written beside each point.
 */
public class WebTrueTypeMarkerSymbol extends WebSymbol {

  private int characterIndex = 0;
  private double angle = 0.0;
  private String markerColor = null;
  private String fontName = FontSymbol.DEFAULT_FONT.getName();
  private String fontStyle = null;
  private int fontSize = 12;
  private String fontColor = null;
  private String glowingColor = null;
  private String outlineColor = null;
  private String shadowColor = null;
  private List textValues = new ArrayList();
  // no simple marker shape: the character is drawn
  private int markerType = -1;
  private int textPosition = FontSymbol.DEFAULT_TEXTPOSITION;
  private double transparency = 1.0;
  private int width = 10;
  private boolean antialiasing = true;

  /**
   * Returns the index of the character drawn as marker.
   *
   * @return the character index
   */
  public int getCharacterIndex() {
    return characterIndex;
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
   * Returns the color of the marker.
   *
   * @return the marker color, or null for the font color
   */
  public String getMarkerColor() {
    return markerColor;
  }

  /**
   * Returns the name of the font family.
   *
   * @return the font name
   */
  public String getFontName() {
    return fontName;
  }

  /**
   * Returns the font style.
   *
   * @return the font style
   */
  public String getFontStyle() {
    return fontStyle;
  }

  /**
   * Sets the font style.
   *
   * @param fontStyle the font style
   */
  public void setFontStyle(String fontStyle) {
    this.fontStyle = fontStyle;
  }

  /**
   * Returns the font size in points.
   *
   * @return the font size
   */
  public int getFontSize() {
    return fontSize;
  }

  /**
   * Sets the font size in points.
   *
   * @param fontSize the font size
   */
  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
  }

  /**
   * Returns the color of the text.
   *
   * @return the font color, or null for the default color
   */
  public String getFontColor() {
    return fontColor;
  }

  /**
   * Sets the color of the text.
   *
   * @param fontColor the font color
   */
  public void setFontColor(String fontColor) {
    this.fontColor = fontColor;
  }

  /**
   * Returns the glow color of the text.
   *
   * @return the glowing color, or null for none
   */
  public String getGlowingColor() {
    return glowingColor;
  }

  /**
   * Returns the outline color of the text.
   *
   * @return the outline color, or null for none
   */
  public String getOutlineColor() {
    return outlineColor;
  }

  /**
   * Returns the shadow color of the text.
   *
   * @return the shadow color, or null for none
   */
  public String getShadowColor() {
    return shadowColor;
  }

  /**
   * Returns the text values, one per point, in the order of the points.
   *
   * @return the modifiable list of text values
   */
  public List getTextValues() {
    return textValues;
  }

  /**
   * Adds the text value of the next point.
   *
   * @param textValue the text value
   */
  public void addTextValue(String textValue) {
    textValues.add(textValue);
  }

  /**
   * Returns the simple marker type drawn instead of the character: 0 circle,
   * 1 square, 2 triangle, 3 cross, 4 star; any other value draws the character.
   *
   * @return the marker type
   */
  public int getMarkerType() {
    return markerType;
  }

  /**
   * Sets the simple marker type drawn instead of the character: 0 circle,
   * 1 square, 2 triangle, 3 cross, 4 star; any other value draws the character.
   *
   * @param markerType the marker type
   */
  public void setMarkerType(int markerType) {
    this.markerType = markerType;
  }

  /**
   * Returns the position of the text relative to the marker: 0 top, 1 bottom,
   * 2 left, 3 right, 4 center.
   *
   * @return the text position
   */
  public int getTextPosition() {
    return textPosition;
  }

  /**
   * Sets the position of the text relative to the marker: 0 top, 1 bottom,
   * 2 left, 3 right, 4 center.
   *
   * @param textPosition the text position
   */
  public void setTextPosition(int textPosition) {
    this.textPosition = textPosition;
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

  /**
   * Returns whether the marker and text are drawn antialiased.
   *
   * @return true for antialiasing
   */
  public boolean isAntialiasing() {
    return antialiasing;
  }
}
