package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.geometry.WebCircle;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.geometry.WebPoint;

import java.util.StringTokenizer;

/**
 * The CircleArgs class is a concrete
 * implementation of ClientActionArgs that knows how to generate a 
 * WebCircle from the request parameters values that were sent
 * to the server. A WebCircle is created by retrieving the appropriate
 * string values from the request parameters and parsing them into
 * numbers that can be used to construct the WebCircle. The parameters used
 * to construct the WebCircle are:
 * 
 * <ul>
 * <li>x coordinate of the center of the circle in screen coordinates as an integer.</li>
 * <li>y coordinate of the center of the circle in screen coordinates as an integer.</li>
 * <li>the radius of the circle</li>
 * </ul>
 */
public class CircleArgs extends ClientActionArgs {
    protected WebCircle circle;
    private static String parameterSuffix;

    /**
     * Construct a CircleArgs object.
     */
    public CircleArgs() {
    }
    
    static { 
char[] parameterSuffix_chars = "".toCharArray();
for (int parameterSuffix_chars_index = 0, _n = parameterSuffix_chars.length; parameterSuffix_chars_index < _n; parameterSuffix_chars_index++) {
   switch (parameterSuffix_chars_index % 5) {
      case 0: parameterSuffix_chars[parameterSuffix_chars_index] ^= 'O'; break;
      case 1: parameterSuffix_chars[parameterSuffix_chars_index] ^= 'Z'; break;
      case 2: parameterSuffix_chars[parameterSuffix_chars_index] ^= '"'; break;
      case 3: parameterSuffix_chars[parameterSuffix_chars_index] ^= '{'; break;
      case 4: parameterSuffix_chars[parameterSuffix_chars_index] ^= 'O'; break;
   }
}
parameterSuffix = new String(parameterSuffix_chars).intern();

    }
    
    public void init() throws Exception {
        // Retrieve the geometry request parameter of the control
        String strGeom = (String)requestParameters.
                                           get(controlId + parameterSuffix);

        // Next, parse the geometry string
        StringTokenizer tokenizer = new StringTokenizer(strGeom, "");
        int x = Integer.parseInt(tokenizer.nextToken().trim());         // x
        int y = Integer.parseInt(tokenizer.nextToken().trim());         // y
        double radius = Double.parseDouble(tokenizer.nextToken().trim()); // radius
        
        WebPoint centerWP = new WebPoint(x, y);
        circle = new WebCircle(centerWP, radius);
    }

    public WebGeometry getWebGeometry() {
        return circle;
    }


}
