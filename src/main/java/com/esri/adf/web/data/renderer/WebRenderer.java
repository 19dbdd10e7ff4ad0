package com.esri.adf.web.data.renderer;

public interface WebRenderer {
  /**
   * Returns the type
   * @return type string
   */
 String getType();   
}
