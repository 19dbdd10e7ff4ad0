/*
 * Request arguments for an image drag, read as a single screen point. init parses two integer
 * parameters whose names are the control id plus a suffix, and getWebGeometry returns that point.
 */
package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.geometry.WebPoint;

public class DragImageArgs extends ClientActionArgs {

  private static String[] strings = { decodeString(""), decodeString("") };

  protected WebPoint center;

  public void init() throws Exception {
    // The x and y values come from parameters named by controlId plus a suffix; a missing or
    // non-integer value throws NumberFormatException out of init.
    this.center = new WebPoint(Integer.parseInt((String) this.requestParameters.get(this.controlId + strings[1])), Integer.parseInt((String) this.requestParameters.get(this.controlId + strings[0])));
  }

  public WebGeometry getWebGeometry() {
    return this.center;
  }

  private static String decodeString(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 114;
          break;
        case 1:
          key = 112;
          break;
        case 2:
          key = 74;
          break;
        case 3:
          key = 29;
          break;
        default:
          key = 61;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
