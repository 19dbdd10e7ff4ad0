package com.esri.adf.web.data.renderer;

import com.esri.adf.web.data.symbol.WebSymbol;

public class WebSimpleRenderer implements WebRenderer {
  private WebSymbol symbol = null;
  private static final String type = decode("");
  public WebSimpleRenderer() {}

  /**
   * XOR-decodes the given text with a five-value repeating key.
   */
  private static String decode(String data) {
    char[] chars = data.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (i%5==0?84:i%5==1?64:i%5==2?72:i%5==3?114:100));
    }
    return new String(chars).intern();
  }

  /**
   * Gets the Symbol
   * @return WebSymbol object
   */
  public WebSymbol getSymbol() {
    return symbol;
  }

 /**
  * Sets the symbol with the passed WebSymbol object
  * @param symbol Websymbol object
  */ 
  public void setSymbol(WebSymbol symbol) {
    this.symbol = symbol;
  }

  /**
   * Returns type of the WebRenderer
   * @return type string
   */
  public String getType() {
    return type;
  }
}
