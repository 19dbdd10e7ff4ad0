/*
 * Turns a MapControl into client markup and reads the control's client requests back. In decode,
 * the active tool comes from the request parameter named by the component id plus a decoded
 * suffix. On a postback that carries a tool, decode also queues a map event on the control. In
 * encodeEnd, the WebMap is sized once from the control, and a DOM document is built with size,
 * style, the map layers and the scale bar. That document is transformed with the control's XSL and
 * written, and a request-scoped marker records that a map has been output; element names come from
 * a string table decoded when the class loads.
 */
package com.esri.adf.web.faces.renderkit.xml;

import com.esri.adf.web.data.ContainingTile;
import com.esri.adf.web.data.MapFunctionality;
import com.esri.adf.web.data.ScaleBarFunctionality;
import com.esri.adf.web.data.TileFunctionality;
import com.esri.adf.web.data.WebLodInfo;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.WebScaleBar;
import com.esri.adf.web.faces.component.MapControl;
import com.esri.adf.web.util.MeasureUtil;
import com.esri.adf.web.util.XMLUtil;

import java.util.Iterator;
import java.util.List;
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
 * Renders the MapControl.  The control is written as an XML document which is transformed
 * with the control's XSL into the markup sent to the client.
 */
public class MapRenderer extends Renderer
{
  
  private final static Logger logger;

  public static final String MIN_X_SUFFIX = "";
  public static final String MIN_Y_SUFFIX = "";
  public static final String MAX_X_SUFFIX = "";
  public static final String MAX_Y_SUFFIX = "";
  public static final String COORDS_SUFFIX = "";

  /**
   * Appended to the component id to form the name of the request parameter that carries the active
   * tool in decode.
   */
  final static String toolParamSuffix;
  
  /**
   * Request-map key under which encodeEnd records that a map was written in the current request.
   * It starts with this class's name, so it cannot equal OverviewRenderer's key, which starts with
   * a different class name.
   */
  private static final String requestKey;

  // Encoded element and attribute names, decoded once when the class is loaded.
  private static String[] strings;

  /**
   * Fills the name table once per class load. The indices are used as fixed element and attribute
   * names throughout encodeEnd, so moving an entry changes the XML the XSL receives.
   */
  static
  {
    // Size 40 covers the highest index read in encodeEnd, strings[39].
    String[] decoded = new String[40];
    toolParamSuffix = decodeChars(toMaskedChars(""));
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
    decoded[20] = decodeChars(toMaskedChars(""));
    decoded[21] = decodeChars(toMaskedChars(""));
    decoded[22] = decodeChars(toMaskedChars(""));
    decoded[23] = decodeChars(toMaskedChars(""));
    decoded[24] = decodeChars(toMaskedChars(""));
    decoded[25] = decodeChars(toMaskedChars(""));
    decoded[26] = decodeChars(toMaskedChars(""));
    decoded[27] = decodeChars(toMaskedChars(""));
    decoded[28] = decodeChars(toMaskedChars(""));
    decoded[29] = decodeChars(toMaskedChars(""));
    decoded[30] = decodeChars(toMaskedChars(""));
    decoded[31] = decodeChars(toMaskedChars(""));
    decoded[32] = decodeChars(toMaskedChars(""));
    decoded[33] = decodeChars(toMaskedChars(""));
    decoded[34] = decodeChars(toMaskedChars(""));
    decoded[35] = decodeChars(toMaskedChars(""));
    decoded[36] = decodeChars(toMaskedChars(""));
    decoded[37] = decodeChars(toMaskedChars(""));
    decoded[38] = decodeChars(toMaskedChars(""));
    decoded[39] = decodeChars(toMaskedChars(""));
    strings = decoded;
    // logger and requestKey are final without initializers, so the compiler requires this block to
    // assign each of them exactly once.
    logger = Logger.getLogger(MapRenderer.class.getName());
    requestKey = MapRenderer.class.getName() + decodeChars(toMaskedChars(""));
  }

  /**
   * Sets the active tool whenever its parameter is present, even on a request that is not a
   * postback. A postback is recognised when the parameter named by the id carries the id itself. A
   * map event is queued only when that holds and a tool was sent, so a postback without a tool
   * parameter queues nothing.
   */
  public void decode(FacesContext context, UIComponent component)
  {
    String id = component.getId();

    ExternalContext ec = context.getExternalContext();
    Map params = ec.getRequestParameterMap();

    String activeToolKey = id + toolParamSuffix;
    String currTool = (String) params.get(activeToolKey);
    if ( currTool != null )
    {
      ((MapControl)component).setActiveTool(currTool);
    }

    // Check if this was a postback
    if ((id != null) && (id.equals(params.get(id))))
    {
      if ((currTool == null))
        return;
        
      // Queue the map event passed from the client.
      ((MapControl)component).queueMapEvent(context);
    }
  }

  /**
   * Produces no output; all markup for the control is written in encodeEnd.
   */
  public void encodeBegin(FacesContext context, UIComponent component) throws java.io.IOException
  {
  }

  public void encodeChildren(FacesContext context, UIComponent component) throws java.io.IOException
  {
  }

   /**
    * The steps run in a set order. The WebMap is initialised before visibility and size are read,
    * so its first render uses the control's width and height. An invisible map returns before any
    * output and before the request marker is set. Any exception while building, transforming or
    * writing is logged as a warning and not rethrown, and the marker then stays unset, so a later
    * map in the same request still sees no marker.
    */
   public void encodeEnd(FacesContext context, UIComponent component) throws java.io.IOException
   {
    MapControl map = (MapControl)component;

    // lazily initialize web map with the control's width and height
    initWebMap(context, map);
    
    WebMap webMap = map.getWebMap();
    if (!webMap.isVisible())
    {
      return;
    }

    Map requestMap = context.getExternalContext().getRequestMap();

    // Write initial markup.
    try
     {
      Document document   = XMLUtil.newDocument();
      Element mapTag      = null;

      // Begin writing the mapTag data to the client XML file.
      mapTag = XMLUtil.createElement(document, strings[16], null, null);

      // ID
      XMLUtil.createElement(document, strings[29], map.getId(), mapTag);
      XMLUtil.createCommonElements(document, mapTag, context, map);

      // Whether a map was already rendered in this request
      Object uniqueId = requestMap.get(requestKey);
      // The first map written in a request finds no marker (uniqueId is null) and gets strings[5].
      // Once a map has been written, requestKey holds strings[15], so later maps in the same
      // request get strings[15].
      XMLUtil.createElement(document, strings[33],
        strings[15].equals(uniqueId) ? strings[15] : strings[5],
        mapTag);

      // MapWidth/Height
      XMLUtil.createElement(document, strings[0],Integer.toString(webMap.getWidth()), mapTag);
      XMLUtil.createElement(document, strings[2],Integer.toString(webMap.getHeight()), mapTag);

      String style = map.getStyle();
      if (style != null)
      {
        // The style is passed through getValidStyleString before it is embedded in the XML.
        style = XMLUtil.getValidStyleString(style);
        XMLUtil.createElement(document, strings[6], style, mapTag);
      }
      
      String styleClass = map.getStyleClass();
      if (styleClass != null)
        XMLUtil.createElement(document, strings[32], styleClass, mapTag);
      
      // Fuse graphics.
      XMLUtil.createElement(document, strings[14], Boolean.toString(webMap.isFuseGraphics()), mapTag);

      // Map image
      Element tileRootExpressionElement = null;

      // Check to see if the map is tiled. If so, render tiled markup.
      List allFunctionalities = webMap.getAvailableTileFunctionalities();

      // With a null or empty tile list, the map is a single image from getImageUrl. It is wrapped
      // in the same root, strings[13] and strings[26] nesting that a map-image layer gets in the
      // tiled branch below.
      if ((allFunctionalities == null) || (allFunctionalities.isEmpty()))
      {
        // No tile functionalities: render markup for the single map image.
        tileRootExpressionElement = XMLUtil.createElement(document, strings[25], null, mapTag);
        Element addElement = XMLUtil.createElement(document, strings[13], null, tileRootExpressionElement);
        Element applyElement = XMLUtil.createElement(document, strings[26], null, addElement);
        XMLUtil.createElement(document, strings[11], webMap.getImageUrl(), applyElement);

      }
      else
      {
        // Get the containing tiles
        Map containingTileMap = webMap.getContainingTiles();
        // Image URLs are keyed by MapFunctionality and are looked up per functionality in the loop
        // below.
        Map allImageURLs = webMap.getImageURLs();

        // Write the LodCount to the client.
        int lodCount = webMap.getTileLevelCount();
        XMLUtil.createElement(document, strings[20], Integer.toString(lodCount), mapTag);

        // Write the current tile level to the client.
        int requestedLOD = webMap.getCurrentTileLevel();
        XMLUtil.createElement(document, strings[8], Integer.toString(requestedLOD), mapTag);

        // Iterate through the functionality objects. A tile functionality appends its tile settings,
        // a map functionality appends its image url.
        Map functionalities = webMap.getAvailableFunctionalities();

        tileRootExpressionElement = XMLUtil.createElement(document, strings[25], null, mapTag);

        // Layers are emitted in the key iteration order of getAvailableFunctionalities.
        // TileFunctionality is tested first, so a value that is both kinds is written as a tile.
        // Values of neither kind produce no element.
        Iterator iter = functionalities.keySet().iterator();
        while (iter.hasNext())
        {
          Object key = iter.next();
          Object value = functionalities.get(key);
          Element functionalityElement, applyElement;
          if (value instanceof TileFunctionality)
          {
            TileFunctionality tileFunctionality = (TileFunctionality)value;
            // A tile functionality with no entry in the containing-tile map is skipped entirely
            // and gets no element.
            ContainingTile tileInfo = (ContainingTile)containingTileMap.get(tileFunctionality);

            if (tileInfo != null)
            {
              functionalityElement = XMLUtil.createElement(document, strings[13], null, tileRootExpressionElement);
              // Transparency comes from the map functionality that the same resource returns under
              // strings[16], which is also the name used for the root element.
              MapFunctionality mapFunctionality = (MapFunctionality) tileFunctionality.getResource().getFunctionality(strings[16]);

              // Set transparency attribute.
              functionalityElement.setAttribute(strings[17], String.valueOf(mapFunctionality.getTransparency()));

              // lodInfo supplies the level id and the visible tile range, while tileInfo supplies
              // the first tile's row, column and pixel offsets.
              WebLodInfo lodInfo = tileFunctionality.getCurrentLodInfo();
              applyElement = XMLUtil.createElement(document, strings[4], null, functionalityElement);

              XMLUtil.createElement(document, strings[12], 
                   Boolean.toString(tileFunctionality.isUseVirtualCacheDirectory()), applyElement);

              // Append the tiled service URL.
              XMLUtil.createElement(document, strings[31], tileFunctionality.getBaseUrl(), applyElement);

              // Append the file type.
              String tiledImageFormat = tileFunctionality.getTileImageFormat();
              // The format element is omitted when no format is set; every other tile element in
              // this branch is written unconditionally.
              if (tiledImageFormat != null)
              {
                XMLUtil.createElement(document, strings[7], tiledImageFormat, applyElement);
              }

              // Append the tile width.
              XMLUtil.createElement(document, strings[27], Integer.toString(tileFunctionality.getTileWidth()),
                                    applyElement);

              // Append the tile height.
              XMLUtil.createElement(document, strings[18], Integer.toString(tileFunctionality.getTileHeight()),
                                    applyElement);

              // Append the lodinfo count.
              XMLUtil.createElement(document, strings[21], Integer.toString(tileFunctionality.getLodInfos().size()),
                                    applyElement);

              // Append the current level id.
              XMLUtil.createElement(document, strings[8], Integer.toString(lodInfo.getLevelId()), applyElement);

              // Append the first tile Row.
              XMLUtil.createElement(document, strings[22], Integer.toString(tileInfo.getTileRow()), applyElement);

              // Append the first tile Column.
              XMLUtil.createElement(document, strings[24], Integer.toString(tileInfo.getTileColumn()), applyElement);

              // Append the first tile Column offset.
              XMLUtil.createElement(document, strings[30], Integer.toString(tileInfo.getOffsetX()), applyElement);

              // Append the first tile Row offset.
              XMLUtil.createElement(document, strings[23], Integer.toString(tileInfo.getOffsetY()), applyElement);

              // Append the starting tile row to be displayed.
              XMLUtil.createElement(document, strings[39], Integer.toString(lodInfo.getStartTileRow()),
                                    applyElement);

              // Append the starting tile column to be displayed.
              XMLUtil.createElement(document, strings[19], Integer.toString(lodInfo.getStartTileColumn()),
                                    applyElement);

              // Append the ending tile row to be displayed.
              XMLUtil.createElement(document, strings[37], Integer.toString(lodInfo.getEndTileRow()),
                                    applyElement);

              // Append the ending tile column to be displayed.
              XMLUtil.createElement(document, strings[38], Integer.toString(lodInfo.getEndTileColumn()),
                                    applyElement);
            }
          }
          else if (value instanceof MapFunctionality)
          {
            MapFunctionality mapFunctionality = (MapFunctionality)value;
            String url = (String)allImageURLs.get(mapFunctionality);
            // A map functionality with no URL in getImageURLs produces no layer element.
            if( url != null && allImageURLs.size() > 0)
            {
              functionalityElement = XMLUtil.createElement(document, strings[13], null, tileRootExpressionElement);

              // Set transparency attribute.
              functionalityElement.setAttribute(strings[17], String.valueOf(mapFunctionality.getTransparency()));

              applyElement = XMLUtil.createElement(document, strings[26], null, functionalityElement);
              XMLUtil.createElement(document, strings[11], url, applyElement);
            }
          }
        }
      }

      // ScaleBar
      WebScaleBar scaleBar = map.getWebScaleBar();
      // A scale bar element is written only when a WebScaleBar exists and isScaleBarAvailable
      // returns true.
      if( scaleBar != null )
      {
        if( scaleBar.isScaleBarAvailable() )
        {
          Element scaleBarTag = XMLUtil.createElement(document, strings[1], null, mapTag);
          ScaleBarFunctionality sbf = scaleBar.getScaleBarFunctionality();
          // With a ScaleBarFunctionality, the bar is written as an image URL. Without one, its
          // width, height, distances, units label and type are written instead, using strings[0]
          // and strings[2], the same names used for the map's own size.
          boolean useTileImage = sbf != null;
          scaleBarTag.setAttribute(strings[10], Boolean.toString( useTileImage ));

          XMLUtil.createElement(document, strings[28], scaleBar.getPosition(), scaleBarTag);
          if( useTileImage )
          {
            XMLUtil.createElement(document, strings[11], scaleBar.getImageUrl(), scaleBarTag);
          }
          else
          {
            XMLUtil.createElement(document, strings[0], Integer.toString(scaleBar.getWidth()), scaleBarTag );
            XMLUtil.createElement(document, strings[2], Integer.toString(scaleBar.getHeight()), scaleBarTag );
            // The cast truncates screen distance, so 99.7 becomes 99, while map distance keeps its
            // full double value.
            XMLUtil.createElement(document, strings[36], Integer.toString((int)scaleBar.getScreenDistance()), scaleBarTag);
            XMLUtil.createElement(document, strings[9], Double.toString(scaleBar.getMapDistance()), scaleBarTag);
            XMLUtil.createElement(document, strings[3], MeasureUtil.getUnitsLabel(scaleBar.getUnits()), scaleBarTag);          
            XMLUtil.createElement(document, strings[34], scaleBar.getType(), scaleBarTag);          
          }
        }
      }

      // Transform the XML with the control's XSL and write the result.
      context.getResponseWriter().write(XMLUtil.transform(document, map.getXslUrl()));
      // Set only after a successful write, so a failed render leaves the request unmarked.
      requestMap.put(requestKey, strings[15]);
    }
    catch (Exception e)
    {
      logger.log(Level.WARNING, strings[35], e); 
    }

  }

  /**
   * Initializes the web map once, using the width and height of the control.
   *
   * @param map the map control component
   */
  private void initWebMap(FacesContext context, MapControl map)
  {
    WebMap webMap = map.getWebMap();
    
    // After setInit(true), later calls return here at once. Changes to the control's width or
    // height therefore no longer reach the WebMap through this method.
    if (webMap.isInit())
      return;
    
    int initialWidth = map.getWidth();
    int initialHeight = map.getHeight();
    webMap.setWidth(initialWidth);
    webMap.setHeight(initialHeight);
    webMap.setInit(true);
  }

  // Masks the only character of a one-character string before decoding.
  private static char[] toMaskedChars(String s)
  {
    char[] chars = s.toCharArray();
    // Inputs of any other length pass through unchanged. A one-character input is xored with 0xb
    // here and then with decodeChars' first key 64, a combined mask of 0x4b.
    if (chars.length == 1)
    {
      chars[0] ^= 0xb;
    }
    return chars;
  }

  // Decodes the characters with a repeating five-value xor sequence.
  private static String decodeChars(char[] chars)
  {
    // The key is chosen by position modulo 5: for the eighth character, i = 7 gives 7 % 5 = 2, so
    // key 33. The same key sequence applied twice restores the input, because xor undoes itself.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 64;
          break;
        case 1:
          key = 53;
          break;
        case 2:
          key = 33;
          break;
        case 3:
          key = 22;
          break;
        default:
          key = 11;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }
}
