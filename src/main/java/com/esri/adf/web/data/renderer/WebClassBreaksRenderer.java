package com.esri.adf.web.data.renderer;

import com.esri.adf.web.data.symbol.WebSymbol;

import java.util.ArrayList;
import java.util.List;

public class WebClassBreaksRenderer implements WebRenderer {
  private String field         = null;
  private double minimumValue  = 0.0;
  private WebSymbol defaultSymbol = null;
  private List classBreakInfos = new ArrayList();
  private static final String type = decode("");
  
  public WebClassBreaksRenderer() { }

  /**
   * XOR-decodes the given text with a five-value repeating key.
   */
  private static String decode(String data) {
    char[] chars = data.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (i%5==0?127:i%5==1?39:i%5==2?57:i%5==3?21:69));
    }
    return new String(chars).intern();
  }

  /**
   * Returns the type of the class breaks renderer
   * @return type string
   */
  public String getType() {
    return type;
  }

  /**
   * Returns the default symbol
   * @return default symbol
   */
  public WebSymbol getDefaultSymbol() {
    return defaultSymbol;
  }

  /**
   * Sets the default symbol with the passed Websymbol object
   * @param defaultSymbol Websymbol
   */
  public void setDefaultSymbol(WebSymbol defaultSymbol) {
    this.defaultSymbol = defaultSymbol;
  }

  /**
   * Return class break info objects
   * @return list object
   */
  public List getClassBreakInfos() {
    return classBreakInfos;
  }

  /**
   * Sets the classBreakInfos with passed object
   * @param classBreakInfos object
   */
  public void setClassBreakInfos(List classBreakInfos)
  {
    this.classBreakInfos = classBreakInfos;
  }

  /**
   * Returns minimum value
   */
  public double getMinimumValue() {
    return minimumValue;
  }

  /**
   * Sets the minimum value
   * @param minimumValue minimum value
   */
  public void setMinimumValue(double minimumValue) {
    this.minimumValue = minimumValue;
  }

  /**
   * Returns field
   * @return field string
   */
  public String getField() {
    return field;
  }

  /**
   * Sets the field
   * @param field string
   */
  public void setField(String field) {
    this.field = field;
  }
}
