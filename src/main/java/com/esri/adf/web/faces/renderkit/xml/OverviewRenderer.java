/*
 * Turns an OverviewControl into client markup and turns the client's overview request back into an
 * event. On a postback, decode parses a mode flag and four integer bounds from parameters named by
 * the id plus a suffix, then queues an overview event on the control. encodeEnd sizes the
 * WebOverview once from the control and builds a DOM document with id, linked map id, size, style,
 * line settings, image URL and the image extent. It transforms that document with the control's
 * XSL, writes it and marks the request. Element names come from a table decoded when the class
 * loads.
 */
package com.esri.adf.web.faces.renderkit.xml;

import com.esri.adf.web.data.WebOverview;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.faces.component.OverviewControl;
import com.esri.adf.web.util.XMLUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Renders the OverviewControl.  The control is written as an XML document which is transformed
 * with the control's XSL into the markup sent to the client.
 */
public class OverviewRenderer extends Renderer
{

  private final static Logger logger;
  
  /**
   * Request-map key that records an overview was written in the current request; it starts with
   * this class's name.
   */
  private static final String requestKey;

  public static final String MIN_X_SUFFIX = "";
  public static final String MIN_Y_SUFFIX = "";
  public static final String MAX_X_SUFFIX = "";
  public static final String MAX_Y_SUFFIX = "";
  public static final String MODE_ZOOM    = "";
  public static final String MODE_RECENTER = "";

  /**
   * Appended to the component id to form the name of the parameter that carries the mode string in
   * decode.
   */
  private static final String modeSuffix;

  // Encoded element names, decoded once when the class is loaded.
  private static String[] strings;

  /**
   * Uses the same decoding steps as MapRenderer but with its own mask and key sequence. The table
   * has 20 entries, up to strings[19].
   */
  static
  {
    String[] decoded = new String[20];
    modeSuffix = decodeChars(toMaskedChars(""));
    decoded[0] = decodeChars(toMaskedChars(""));
    decoded[1] = decodeChars(toMaskedChars(""));
    decoded[2] = decodeChars(toMaskedChars(""));
    decoded[3] = decodeChars(toMaskedChars(""));
    decoded[4] = decodeChars(toMaskedChars(""));
    decoded[5] = decodeChars(toMaskedChars(""));
    decoded[6] = decodeChars(toMaskedChars(""));
    decoded[7] = decodeChars(toMaskedChars(""));
    decoded[8] = decodeChars(toMaskedChars(""));
    decoded[9] = decodeChars(toMaskedChars(""));
    decoded[10] = decodeChars(toMaskedChars(""));
    decoded[11] = decodeChars(toMaskedChars(""));
    decoded[12] = decodeChars(toMaskedChars(""));
    decoded[13] = decodeChars(toMaskedChars(""));
    decoded[14] = decodeChars(toMaskedChars(""));
    decoded[15] = decodeChars(toMaskedChars(""));
    decoded[16] = decodeChars(toMaskedChars(""));
    decoded[17] = decodeChars(toMaskedChars(""));
    decoded[18] = decodeChars(toMaskedChars(""));
    decoded[19] = decodeChars(toMaskedChars(""));
    strings = decoded;
    logger = Logger.getLogger(OverviewRenderer.class.getName());
    requestKey = OverviewRenderer.class.getName() + decodeChars(toMaskedChars(""));
  }
  
  public void decode(FacesContext context, UIComponent c)
  {
    String id = c.getId();

    ExternalContext ec = context.getExternalContext();
    Map params = ec.getRequestParameterMap();

    // Check if this was a postback
    if ((id != null) && (id.equals(params.get(id))))
    {
      // A bound missing from the request stays -1 and is passed on as-is. A present bound goes
      // through Integer.parseInt, which throws NumberFormatException on non-numeric text.
      final int NO_LOC = -1;
      int minX = NO_LOC;
      int maxX = NO_LOC;
      int minY = NO_LOC;
      int maxY = NO_LOC;

      // A missing mode parameter (null) yields mode 1.
      String modeString = (String) params.get(id + modeSuffix );
      String ms = (String) params.get(id + MIN_X_SUFFIX);
      if (ms != null) minX = Integer.parseInt(ms);
      ms = (String) params.get(id + MIN_Y_SUFFIX);
      if (ms != null) minY = Integer.parseInt(ms);
      ms = (String) params.get(id + MAX_X_SUFFIX);
      if (ms != null) maxX = Integer.parseInt(ms);
      ms = (String) params.get(id + MAX_Y_SUFFIX);
      if (ms != null) maxY = Integer.parseInt(ms);

      // Queue the event generated at the client
      int mode = "".equals(modeString) ? 0 : 1;
      ((OverviewControl)c).queueOverviewEvent( context, mode, minX, minY, maxX, maxY );
    }
  }

  public void encodeBegin(FacesContext context, UIComponent component) throws java.io.IOException
  {
  }

  public void encodeChildren(FacesContext context, UIComponent component) throws java.io.IOException
  {
  }

  /**
   * Follows the same order as MapRenderer: initialise, return early if invisible, then build,
   * transform and write. Exceptions are logged as warnings, and the request marker is left unset
   * when they occur.
   */
  public void encodeEnd(FacesContext context, UIComponent component) throws java.io.IOException
  {
    OverviewControl overviewComponent = (OverviewControl) component;
    
    // lazily initialize web overview with the control's width and height
    initWebOverview(context, overviewComponent);
    
    WebOverview webOverview = overviewComponent.getWebOverview();
    if (!webOverview.isVisible())
    {
      return;
    }

    Map requestMap = context.getExternalContext().getRequestMap();

    // Write initial markup.
    try
    {
      int width = webOverview.getWidth();
      int height = webOverview.getHeight();
      
      Document document   = null;
      Element rootElement = null;
      document = XMLUtil.newDocument();

      // Begin writing the overview data to the client XML file.
      rootElement = XMLUtil.createElement(document, strings[11], null, null);

      // ID
      XMLUtil.createElement(document, strings[4], overviewComponent.getId(), rootElement);

      String overviewMapId = overviewComponent.getMapId();
      if( overviewMapId != null )
      {
        XMLUtil.createElement(document, strings[3], overviewMapId, rootElement);
      }
      
      XMLUtil.createCommonElements(document, rootElement, context, component);

      // Whether an overview was already rendered in this request
      Object uniqueId = requestMap.get(requestKey);
      // The first overview in a request finds no marker and gets strings[9]; later overviews in
      // the same request get strings[14].
      XMLUtil.createElement(document, strings[10],
        strings[14].equals(uniqueId) ? strings[14] : strings[9],
        rootElement);      

      // OverviewWidth/Height
      XMLUtil.createElement(document, strings[7], Integer.toString(width), rootElement);
      XMLUtil.createElement(document, strings[13], Integer.toString(height), rootElement);

      String style = overviewComponent.getStyle();
      if (style != null)
      {
        style = XMLUtil.getValidStyleString(style);
        XMLUtil.createElement(document, strings[18], style, rootElement);
      }

      String styleClass = overviewComponent.getStyleClass();
      if (styleClass != null)
        XMLUtil.createElement(document, strings[5], styleClass, rootElement);

      String lineColor = overviewComponent.getLineColor();
      // Line color is written only when it differs from strings[17], and line width only when it
      // is not 2, so values equal to these are omitted from the XML.
      if( !lineColor.equals(strings[17]) )
      {
        XMLUtil.createElement(document, strings[19], lineColor, rootElement);
      }
      int lineWidth = overviewComponent.getLineWidth();
      if( lineWidth != 2 )
      {
        XMLUtil.createElement(document, strings[6], Integer.toString(lineWidth), rootElement);
      }

      // Client Post Back     
      XMLUtil.createElement(document, strings[1],
                            Boolean.toString(overviewComponent.isClientPostBack()), rootElement);

      // Overview image
      String imageUrl = webOverview.getImageUrl();

      // The image element is omitted when the URL equals strings[12].
      if( !imageUrl.equals(strings[12]) )
      {
        XMLUtil.createElement(document, strings[16], imageUrl, rootElement);
      }

      // Overview extent
      Element ovMapExtentTag =
        XMLUtil.createElement(document, strings[15], null, rootElement);
      // The extent is normalised: the origin is the smaller of each min/max pair and the size is
      // their absolute difference. For example, minX 10 and maxX 4 give origin 4 and width 6.
      // Width and height reuse strings[7] and strings[13], the names used for the overview size
      // above.
      WebExtent ovExtent = 
        webOverview.getImageRectangle();
      XMLUtil.createElement(document, strings[2],
          Double.toString(Math.min(ovExtent.getMinX(), ovExtent.getMaxX())), ovMapExtentTag);
      XMLUtil.createElement(document, strings[0],
          Double.toString(Math.min(ovExtent.getMinY(), ovExtent.getMaxY())), ovMapExtentTag);
      XMLUtil.createElement(document, strings[7],
          Double.toString(Math.abs(ovExtent.getMinX() - ovExtent.getMaxX())), ovMapExtentTag);
      XMLUtil.createElement(document, strings[13],
          Double.toString(Math.abs(ovExtent.getMinY() - ovExtent.getMaxY())), ovMapExtentTag);

      // Transform the XML with the control's XSL and write the result.
      context.getResponseWriter().write(XMLUtil.transform(document, overviewComponent.getXslUrl()));
      // Set only after a successful write, marking that an overview has been output in this
      // request.
      requestMap.put(requestKey, strings[14]);
    }
    catch (Exception e)
    {
      logger.log(Level.WARNING, strings[8], e);
    }

  }
  
  /**
   * Initializes the web overview once, using the width and height of the control.
   *
   * @param overview the overview control component
   */
  private void initWebOverview(FacesContext context, OverviewControl overview)
  {
    WebOverview webOverview = overview.getWebOverview();
    
    // Runs once per WebOverview. After setInit(true), later changes to the control's width or
    // height are not copied through here.
    if (webOverview.isInit())
      return;
    
    int initialWidth = overview.getWidth();
    int initialHeight = overview.getHeight();
    webOverview.setWidth(initialWidth);
    webOverview.setHeight(initialHeight);
    webOverview.setInit(true);
  }

  // Masks the only character of a one-character string before decoding.
  private static char[] toMaskedChars(String s)
  {
    char[] chars = s.toCharArray();
    // Inputs of other lengths pass through unchanged. A single character is xored with 0x58 here
    // and then with the first key 108.
    if (chars.length == 1)
    {
      chars[0] ^= 0x58;
    }
    return chars;
  }

  // Decodes the characters with a repeating five-value xor sequence.
  private static String decodeChars(char[] chars)
  {
    // The key follows position modulo 5: i = 3 uses key 79 and i = 8 also gives 3, so it uses 79
    // as well.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 108;
          break;
        case 1:
          key = 54;
          break;
        case 2:
          key = 63;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 88;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
