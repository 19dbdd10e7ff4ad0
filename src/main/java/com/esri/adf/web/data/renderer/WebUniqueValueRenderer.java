package com.esri.adf.web.data.renderer;

import com.esri.adf.web.data.symbol.WebSymbol;

import java.util.ArrayList;
import java.util.List;

public class WebUniqueValueRenderer implements WebRenderer {
  private String field1         = null;
  private String field2         = null;
  private String field3         = null;
  private String defaultLabel   = null;
  private String fieldDelimiter = null;
  private WebSymbol defaultSymbol = null;
  private List uniqueValueInfos = new ArrayList();
  public static int updateCount = 0;

  private static final String type = decode("");
  
  public WebUniqueValueRenderer() { }

  /**
   * XOR-decodes the given text with a five-value repeating key.
   */
  private static String decode(String data) {
    char[] chars = data.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (i%5==0?90:i%5==1?41:i%5==2?42:i%5==3?115:67));
    }
    return new String(chars).intern();
  }

  /**
   * Returns the type
   * @return WebUniquevaluerenderer type string
   */
  public String getType() {
    return type;
  }

  /**
   * Returns the defaultsymbol
   * @return  WebSymbol object
   */
  public WebSymbol getDefaultSymbol() {
    return defaultSymbol;
  }

  /**
   * Sets the default symbol  
   * @param defaultSymbol object
   */
  public void setDefaultSymbol(WebSymbol defaultSymbol) {
    this.defaultSymbol = defaultSymbol;
  }
  /**
   * Returns the unique info object
   * @return object
   */
  public List getUniqueValueInfos() {
    return uniqueValueInfos;
  }
  /**
   * Sets the uniquevalueinfo object with the passed one
   * @param uniqueValueInfos object
   */
  public void setUniquValueInfos(List uniqueValueInfos)
  {
    setUniqueValueInfos(uniqueValueInfos);
  }

  /**
   * Sets the unique value info objects
   * @param uniqueValueInfos object
   */
  public void setUniqueValueInfos(List uniqueValueInfos)
  {
    this.uniqueValueInfos = uniqueValueInfos;
  }

  /**
   * Returns the field1
   * @return field1 string
   */
  public String getField1() {
    return field1;
  }

  /**
   * Sets field1
   * @param field1 string
   */
  public void setField1(String field1) {
    this.field1 = field1;
  }

  /**
   * Returns the field2
   * @return field2 string
   */
  public String getField2() {
    return field2;
  }

  /**
   * Sets field2 with passed string
   * @param field2 string
   */
  public void setField2(String field2) {
    this.field2 = field2;
  }

  /**
   * Returns the field3
   * @return field3 string
   */
  public String getField3() {
    return field3;
  }

  /**
   * Sets field3 with passed string
   * @param field3 string
   */
  public void setField3(String field3) {
    this.field3 = field3;
  }

  /**
   * Returns the defaultlabel
   * @return defaultlabel string
   */
  public String getDefaultLabel() {
    return defaultLabel;
  }
  
  /**
   * Sets default label 
   * @param defaultLabel string
   */
  public void setDefaultLabel(String defaultLabel) {
    this.defaultLabel = defaultLabel;
  }

  /**
   * Returns fielddelimiter
   * @return fielddelimiter string
   */
  public String getFieldDelimiter() {
    return fieldDelimiter;
  }

  /**
   * Sets field delimiter with the passed string
   * @param fieldDelimiter string
   */
  public void setFieldDelimiter(String fieldDelimiter) {
    this.fieldDelimiter = fieldDelimiter;
  }
}
