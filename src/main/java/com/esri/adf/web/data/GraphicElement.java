package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.symbol.WebSymbol;

/**
 * Class to define a graphic element to be used in graphic sets.
 * <p>
 * This class represents a visual element of a graphic set.
 * </p>
 */
public class GraphicElement {

  private WebSymbol symbol = null;
  private WebGeometry geometry = null;

  /**
   * Returns the symbol.
   *
   * @return WebSymbol
   */
  public WebSymbol getSymbol() {
    return this.symbol;
  }

  /**
   * Returns the geometry.
   *
   * @return WebGeometry
   */
  public WebGeometry getGeometry() {
    return this.geometry;
  }

  /**
   * Set the symbol.
   *
   * @param symbol WebSymbol
   */
  public void setSymbol(WebSymbol symbol) {
    this.symbol = symbol;
  }

  /**
   * Set the geometry.
   *
   * @param geometry WebGeometry
   */
  public void setGeometry(WebGeometry geometry) {
    this.geometry = geometry;
  }
}
