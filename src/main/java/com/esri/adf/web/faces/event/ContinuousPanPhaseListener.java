/*
 * Answers the asynchronous map requests marked by one request parameter, and then ends the faces
 * lifecycle for that request. The listener finds the form and its map control from the request
 * ids, then takes the first request kind whose parameter matches. A resize request changes the
 * control size and extent. An image request renders a temporarily centred image, returns its URL
 * and restores the extent. A center request re-centres the map, and a wheel-zoom request zooms it.
 * Every branch except the image one renders through an AJAXResponseRenderer built before the map
 * changes. All parameter names come from the strings table, which is unmasked once when the class
 * loads.
 */
package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.TileFunctionality;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.faces.component.MapControl;
import com.esri.adf.web.faces.renderkit.xml.ajax.AJAXResponseRenderer;
import com.esri.adf.web.faces.renderkit.xml.ajax.AJAXUtil;
import com.esri.adf.web.util.WebUtil;
import com.esri.adf.web.util.XMLUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This phase listener answers asynchronous map requests after the apply
 * request values phase and completes the response itself.
 */
public class ContinuousPanPhaseListener implements PhaseListener {

  private final static Logger logger = Logger.getLogger(ContinuousPanPhaseListener.class.getName());

  // decoded request parameter names, values and messages
  private static String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

  /**
   * Runs after request values are applied, so the restored view and the request parameter map are
   * both available before validation or model updates happen.
   */
  public PhaseId getPhaseId() {
    return PhaseId.APPLY_REQUEST_VALUES;
  }

  public void beforePhase(PhaseEvent event) {
    // not implemented
  }


  public void afterPhase(PhaseEvent event) {

    // Read once per request; it makes the functionality loop stop after its first counted entry
    // and lets the zoom branch fall through from tile-level zoom into the extent zoom.
    boolean breakAfterFirst = ADFEvent.breakAfterFirst;

    FacesContext facesContext = event.getFacesContext();
    ExternalContext externalContext = facesContext.getExternalContext();
    // Requests without the marker parameter, or whose marker value differs from its name, return
    // here and go through the normal lifecycle untouched.
    Map requestParams = externalContext.getRequestParameterMap();
    // only handle requests that carry the expected marker parameter
    if (!requestParams.containsKey(strings[14]) ||
        !strings[14].equals(requestParams.get(strings[14])))
      return;
    try {
      // strip the prefix stored in the session from the requested component id
      String formId = (String) WebUtil.getFacesContext().getExternalContext().getSessionMap().get(strings[4]);
      // The stored prefix plus one separator character is cut from the front of the requested id;
      // for example, a 4-character prefix gives startIndex 5, and with no stored prefix the id is
      // used whole.
      int startIndex = formId == null ? 0 : formId.length() + 1;
      String componentId = ((String) requestParams.get(strings[9])).substring(startIndex);
      UIComponent form = facesContext.getViewRoot().findComponent(componentId);
      // A missing form or control, or a component of another type, throws here, which the catch
      // below logs.
      MapControl mapControl = (MapControl) form.findComponent((String) requestParams.get(strings[7]));
      WebMap map = mapControl.getWebMap();
      WebContext wCtx = map.getWebContext();
      Vector updateTargets = new Vector();
      // Only the map control's id is listed, so rendered responses cover just that control.
      updateTargets.add(mapControl.getId());
      Document xmlResponse = null;
      if (strings[13].equals(requestParams.get(strings[13]))) {
        // resize the map control and move the lower right corner of the extent to fit the new image size
        AJAXResponseRenderer ajaxRenderer = new AJAXResponseRenderer(facesContext, updateTargets, form);
        int newImageWidth = Integer.parseInt((String) requestParams.get(strings[10]));
        int newImageHeight = Integer.parseInt((String) requestParams.get(strings[18]));
        WebExtent currExtent = new WebExtent(map.getCurrentExtent());
        double minX = currExtent.getMinX();
        double minY = currExtent.getMinY();
        double maxX = currExtent.getMaxX();
        double maxY = currExtent.getMaxY();
        // Keeps the current map units per pixel and stretches the right edge: minX 0, maxX 100,
        // old width 200 and new width 400 give newMaxX = 100 / 200 * 400 + 0 = 200.
        double newMaxX = Math.abs(maxX - minX) / ((double) map.getWidth()) * ((double) newImageWidth) + minX;
        double unitsPerPixelY = ((maxY - minY) /
                         ((double) map.getHeight()));
        // Same scale in y, moving the bottom edge down from maxY: minY 0, maxY 50, old height 100
        // and new height 200 give 0.5 units per pixel and newMinY = -(0.5 * 200 - 50) = -50.
        double newMinY = -(unitsPerPixelY * ((double) newImageHeight) - maxY);
        mapControl.setHeight(newImageHeight);
        mapControl.setWidth(newImageWidth);
        // The new size is pushed through the control's update processing before the extent is
        // replaced.
        mapControl.processUpdates(facesContext);
        // minX and maxY are kept, so the top-left corner stays fixed while the map grows or
        // shrinks toward the bottom right.
        map.setCurrentExtent(new WebExtent(currExtent.getMinX(), newMinY, newMaxX, currExtent.getMaxY(), wCtx.getSpatialReference()));
        wCtx.refresh();
        xmlResponse = ajaxRenderer.renderResponse(facesContext);
      } else if (strings[2].equals(requestParams.get(strings[2]))) {
        // render an image centered at the given point without keeping the new extent
        // save off the current extent of the map to re-set after we're done
        WebExtent currExtent = new WebExtent(map.getCurrentExtent());
        // point to center the image at
        double centerX = Double.parseDouble((String) requestParams.get(strings[8]));
        double centerY = Double.parseDouble((String) requestParams.get(strings[12]));
        WebPoint center = new WebPoint(centerX, centerY);
        // Index of the wanted image among the functionalities that the loop below counts, in the
        // map's key order.
        int mediaType = Integer.parseInt((String) requestParams.get(strings[5]));
        // center at new center and update
        map.centerAt((WebPoint) center.toMapGeometry(map), 1.0);
        // The map is updated at the temporary centre so the image bytes read below reflect it.
        map.update(wCtx, null);
        xmlResponse = XMLUtil.newDocument();
        // The response is a bare document with one images element holding the URL, not a rendered
        // component update.
        Element imagesEl = XMLUtil.createElement(xmlResponse, strings[15], null, null);
        // pick the requested functionality; tiled ones only count when they have containing tiles
        Map imageDataMap = null;
        // Turns false as soon as any tiled functionality is seen, even one skipped below, which
        // switches to the per-functionality byte map.
        boolean isWholeImage = true;
        Map availableFunctionalities = map.getAvailableFunctionalities();
        Object selectedFunctionality = null;
        int index = 0;
        Iterator iterator = availableFunctionalities.keySet().iterator();
        while (iterator.hasNext()) {
          Object uniqueUrlKey = iterator.next();
          Object fData = availableFunctionalities.get(uniqueUrlKey);
          if (fData instanceof TileFunctionality) {
            isWholeImage = false;
            if (imageDataMap == null)
              imageDataMap = map.getContainingTiles();
            // A tiled functionality with no containing tiles is skipped and does not advance
            // index, so the media-type numbering counts only entries that can supply image data.
            if (imageDataMap.get(fData) == null)
              continue;
          }
          if (index == mediaType)
            selectedFunctionality = fData;
          index++;
          if (breakAfterFirst)
            break;
        }
        byte[] fileData = null;
        if (isWholeImage) {
          // With no tiled functionality, the whole map image is used and mediaType has no effect.
          fileData = map.getImageBytes();
        } else {
          Map imageBytesMap = map.getImageDataBytes();
          fileData = (byte[]) imageBytesMap.get(selectedFunctionality);
        }
        // The name joins the current millis with the truncated centre: 1000 and a centre of (12.7,
        // -3.2) give "100012-3".
        String fileName = System.currentTimeMillis() +
                          "" +
                          ((int) center.getX()) +
                          "" +
                          ((int) center.getY());
        String imageUrl = WebUtil.getMimeURL(fileName, fileData, wCtx.getWebSession());
        XMLUtil.createElement(xmlResponse, strings[11], imageUrl, imagesEl);
        // restore map extent
        map.setCurrentExtent(currExtent);
        // Restoring and updating again keeps the temporary centring out of the map's lasting
        // state.
        map.update(wCtx, null);
      } else if (strings[17].equals(requestParams.get(strings[17]))) {
        // center request
        AJAXResponseRenderer ajaxRenderer = new AJAXResponseRenderer(facesContext, updateTargets, form);

        double screenX = Double.parseDouble((String) requestParams.get(strings[8]));
        double screenY = Double.parseDouble((String) requestParams.get(strings[12]));
        WebPoint centerPnt = new WebPoint(screenX, screenY);
        // The posted point is converted to map coordinates before the map is re-centred on it.
        WebPoint mapPnt = (WebPoint) centerPnt.toMapGeometry(map);

        map.centerAt(mapPnt, 1.0);
        wCtx.refresh();
        xmlResponse = ajaxRenderer.renderResponse(facesContext);
      } else if (strings[6].equals(requestParams.get(strings[6]))) {
        // this was a zoom request
        AJAXResponseRenderer ajaxRenderer = new AJAXResponseRenderer(facesContext, updateTargets, form);
        // Only the sign of the delta matters to the extent zoom below; the tile-level zoom
        // receives the value itself.
        int wheelDelta = Integer.parseInt((String) requestParams.get(strings[16]));
        // The do/while(false) block lets the break skip the extent zoom after a tile-level zoom.
        do {
          if (strings[1].equals(requestParams.get(strings[3]))) {
            map.zoomToTileLevel(wheelDelta);
            wCtx.refresh();
            if (!breakAfterFirst)
              break;
          }
          // A positive delta halves the extent around its centre and a negative one doubles it: a
          // width of 100 with factor 2 gives a half-width of 25, so the new width is 50.
          double zoomFactor = wheelDelta < 0 ? 0.5D : 2.0D;
          WebExtent extent = new WebExtent(map.getCurrentExtent());
          double width = extent.getWidth() / (2.0D * zoomFactor);
          double height = extent.getHeight() / (2.0D * zoomFactor);
          double centerX = (extent.getMinX() + extent.getMaxX()) / 2D;
          double centerY = (extent.getMinY() + extent.getMaxY()) / 2D;
          extent.setMinX(centerX - width);
          extent.setMaxX(centerX + width);
          extent.setMinY(centerY - height);
          extent.setMaxY(centerY + height);
          // The zoomed extent is projected to the context's spatial reference before it is
          // applied.
          extent.project(wCtx.getSpatialReference());
          map.setCurrentExtent(extent);
          wCtx.refresh();
        } while (false);
        xmlResponse = ajaxRenderer.renderResponse(facesContext);
      }
      AJAXUtil.writeResponse(facesContext, xmlResponse);
    } catch (Exception e) {
      // Any failure, including a bad number or a missing parameter, is only logged; the client
      // gets no error document.
      logger.log(Level.WARNING, strings[0], e);
    } finally {
      // Always completes the response, even after an error, so no later phase or normal page
      // render runs for this request.
      facesContext.responseComplete();
    }
  }

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    // A one-character string gets an extra mask on top of the cyclic mask that decodeString
    // applies.
    if (chars.length == 1) {
      // single characters get an extra mask
      chars[0] ^= 0x1e;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    // Each character is XORed with one of five keys chosen by its position modulo 5; XOR makes the
    // same step both mask and unmask.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 31;
          break;
        case 1:
          key = 106;
          break;
        case 2:
          key = 58;
          break;
        case 3:
          key = 122;
          break;
        default:
          key = 30;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes each table entry the shared canonical instance of its text.
    return new String(chars).intern();
  }
}
