package com.esri.adf.web.data.display;

import java.awt.Font;

/**
 * A font that keeps the underline (4) and strike-through (8) styles, which
 * {@link Font} drops, and reports them from {@link #getStyle()}.
 */
public class FontStyle extends Font {

  private int fontStyle;

  // style: plain 0, bold 1, italic 2, bold italic 3, underline 4, strike-through 8
  public FontStyle(String name, int style, int size) {
    super(name, style & (Font.BOLD | Font.ITALIC), size);
    this.fontStyle = style;
  }

  public int getStyle() {
    return this.fontStyle;
  }
}
