package com.esri.adf.web.data.renderer;

import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.symbol.WebSymbol;

public class WebUniqueValueInfo {

  private String label       = null;
  private String description = null;
  private String value       = null;
  private WebSymbol symbol   = null;

  public WebUniqueValueInfo() {
  }

  /**
   * WebUniqueValueInfo Constructor
   * @param label string
   * @param description string
   * @param value string
   * @param symbol Websymbol object
   */
  public WebUniqueValueInfo(String label, String description, String value, WebSymbol symbol) {
    int updateCount = WebUniqueValueRenderer.updateCount;

    this.label       = label;
    this.description = description;
    this.value       = value;
    this.symbol      = symbol;
    if (WebGeometry.guardCount != 0) {
      updateCount++;
      WebUniqueValueRenderer.updateCount = updateCount;
    }
  }

  /**
   * Returns description
   * @return description string
   */
  public String getDescription() {
    return description;
  }

  /**
   * Sets the description with the passed string
   * @param description string
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Sets the value with the passed string
   * @param value string
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Sets the symbol with the passed symbol object
   * @param symbol symbol object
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
   * returns the label
   * @return label string
   */
  public String getLabel() {
    return label;
  }

  /**
   * returns the symbol
   * @return symbol object
   */
  public WebSymbol getSymbol() {
    return symbol;
  }

  /**
   * returns the String value
   * @return value  string
   */
  public String getValue() {
    return value;
  }
}
