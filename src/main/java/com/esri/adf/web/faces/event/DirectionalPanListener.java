/*
 * Pans the current map extent by a fraction of its size in the direction named by the action
 * component's attributes. processAction reads the factor and the direction, then shifts a copy of
 * the current extent by factor times its width and height. It tests the direction against eight
 * names from the strings table, each with its own sign pattern for the x and y shift. A matching
 * branch applies the extent and refreshes the web context, unless ADFEvent.breakAfterFirst is set.
 * A missing or unknown direction is logged, and the map is left unchanged.
 */
package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.util.WebUtil;

import java.util.Map;
import java.util.logging.Logger;

import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

/**
 * DirectionalPanListener
 *
 * This ActionListener pans the map of the component's web context. The
 * component attributes "direction", "factor" and "contextId" select the
 * direction, the fraction of the current extent to move by and the web context.
 */
public class DirectionalPanListener implements ActionListener {

  private final static Logger logger = Logger.getLogger(DirectionalPanListener.class.getName());

  /**
   * Used whenever the factor attribute is missing or cannot be parsed.
   */
  public static final double DEFAULT_FACTOR = 0.5d;

  public final static String DIRECTION = "direction";

  public final static String FACTOR = "factor";

  public final static String CONTEXT_ID = "contextId";

  private static String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

  public void processAction(ActionEvent actionEvent) throws AbortProcessingException {

    // When true, a matching branch only writes the new coordinates into currExtent, and the checks
    // that follow still run.
    boolean breakAfterFirst = ADFEvent.breakAfterFirst;
    // establish this component's context
    WebContext wCtx = WebUtil.getWebContext(actionEvent.getComponent(), (String) actionEvent.getComponent().getAttributes().get(CONTEXT_ID));
    // get the web map
    WebMap map = wCtx.getWebMap();
    // get the attributes of the component sending the action
    Map attributes = actionEvent.getComponent().getAttributes();
    double factor;
    try {
      // A missing attribute, a non-String value or non-numeric text all throw here, so each of
      // them falls back to DEFAULT_FACTOR.
      factor = Double.parseDouble((String) (attributes.get(FACTOR)));
    } catch (Exception e) {
      factor = DEFAULT_FACTOR;
    }
    String direction = (String) attributes.get(DIRECTION);
    // Without a direction, the method logs and returns before touching the extent.
    if (null == direction) {
      logger.warning(strings[3]);
      return;
    }
    // trim off direction string of any whitespaces and force to lower case
    direction = direction.trim().toLowerCase();
    // get a copy of the current extent, which may be the full extent object itself
    WebExtent currExtent = new WebExtent(map.getCurrentExtent());
    double leftSide = currExtent.getMinX();
    double bottomSide = currExtent.getMinY();
    double rightSide = currExtent.getMaxX();
    double topSide = currExtent.getMaxY();
    // Shifts are proportional to the extent: a width of 100 and factor 0.5 give an xDelta of 50,
    // so the view moves by half a screen.
    double xDelta = (rightSide - leftSide) * factor;
    double yDelta = (topSide - bottomSide) * factor;
    // find the direction and set the current extent accordingly
    if (strings[9].equals(direction)) {
      // Shifts only y upward; each branch below uses a different sign on xDelta and yDelta, so
      // width and height never change.
      currExtent.putCoords(leftSide, bottomSide + yDelta, rightSide, topSide + yDelta);
      if (breakAfterFirst) {
      } else {
        // The extent is set before the refresh, so the refresh draws the panned view, and the
        // return stops any later direction from also applying.
        map.setCurrentExtent(currExtent);
        map.getWebContext().refresh();
        return;
      }
    }
    if (strings[4].equals(direction)) {
      currExtent.putCoords(leftSide + xDelta, bottomSide + yDelta, rightSide + xDelta, topSide + yDelta);
      if (breakAfterFirst) {
      } else {
        map.setCurrentExtent(currExtent);
        map.getWebContext().refresh();
        return;
      }
    }
    if (strings[5].equals(direction)) {
      // Shifts only x to the right; the branch at the left-shift test mirrors it.
      currExtent.putCoords(leftSide + xDelta, bottomSide, rightSide + xDelta, topSide);
      if (breakAfterFirst) {
      } else {
        map.setCurrentExtent(currExtent);
        map.getWebContext().refresh();
        return;
      }
    }
    if (strings[7].equals(direction)) {
      currExtent.putCoords(leftSide + xDelta, bottomSide - yDelta, rightSide + xDelta, topSide - yDelta);
      if (breakAfterFirst) {
      } else {
        map.setCurrentExtent(currExtent);
        map.getWebContext().refresh();
        return;
      }
    }
    if (strings[0].equals(direction)) {
      currExtent.putCoords(leftSide, bottomSide - yDelta, rightSide, topSide - yDelta);
      if (breakAfterFirst) {
      } else {
        map.setCurrentExtent(currExtent);
        map.getWebContext().refresh();
        return;
      }
    }
    if (strings[8].equals(direction)) {
      // Moves both axes negatively, to the lower left.
      currExtent.putCoords(leftSide - xDelta, bottomSide - yDelta, rightSide - xDelta, topSide - yDelta);
      if (breakAfterFirst) {
      } else {
        map.setCurrentExtent(currExtent);
        map.getWebContext().refresh();
        return;
      }
    }
    if (strings[1].equals(direction)) {
      currExtent.putCoords(leftSide - xDelta, bottomSide, rightSide - xDelta, topSide);
      if (breakAfterFirst) {
      } else {
        map.setCurrentExtent(currExtent);
        map.getWebContext().refresh();
        return;
      }
    }
    if (strings[2].equals(direction)) {
      currExtent.putCoords(leftSide - xDelta, bottomSide + yDelta, rightSide - xDelta, topSide + yDelta);
      if (breakAfterFirst) {
      } else {
        map.setCurrentExtent(currExtent);
        map.getWebContext().refresh();
        return;
      }
    }
    // Reached when no name matches, or whenever breakAfterFirst is set.
    logger.warning(strings[6] + direction);
  }

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    // A one-character string gets an extra mask before the cyclic mask.
    if (chars.length == 1) {
      // single characters get an extra mask
      chars[0] ^= 0x1a;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    // Each character is XORed with a key picked by its position modulo 5.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 23;
          break;
        case 1:
          key = 78;
          break;
        case 2:
          key = 77;
          break;
        case 3:
          key = 48;
          break;
        default:
          key = 26;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
