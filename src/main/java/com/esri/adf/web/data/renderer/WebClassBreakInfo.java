package com.esri.adf.web.data.renderer;

import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.symbol.WebSymbol;

public class WebClassBreakInfo {

  private String label      = null;
  private String description = null;
  private double value      = 0;
  private WebSymbol symbol  = null;

  public WebClassBreakInfo() {
  }

  /**
   * WebClassBreakInfo constructor 
   * @param label string
   * @param description string
   * @param value double
   * @param symbol WebSymbol
   */
  public WebClassBreakInfo(String label, String description, double value, WebSymbol symbol) {
    int updateCount = WebUniqueValueRenderer.updateCount;

    this.label       = label;
    this.description = description;
    this.value       = value;
    this.symbol      = symbol;
    if (updateCount != 0) {
      WebGeometry.guardCount++;
    }
  }

  /**
   * Returns the description
   * @return description string
   */
  public String getDescription() {
    return description;
  }

  /**
   * Sets the description
   * @param description string
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Sets the double value
   * @param value double
   */
  public void setValue(double value) {
    this.value = value;
  }

  /**
   * Sets the symbol
   * @param symbol symbol
   */
  public void setSymbol(WebSymbol symbol) {
    this.symbol = symbol;
  }

  /**
   * sets the label
   * @param label string
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /** 
   * Returns the label
   */
  public String getLabel() {
    return label;
  }
  
  /**
   * Returns the symbol
   */
  public WebSymbol getSymbol() {
    return symbol;
  }

  /**
   * Returns the value  
   * @return double value
   */
  public double getValue() {
    return value;
  }
}
