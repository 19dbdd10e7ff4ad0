/*
 * Serializes a map control's state into an XML response element for AJAX refreshes. It writes the
 * map size, then either one whole-map image URL or a block of per-layer tile or image entries,
 * then scale bar data. getOriginalState flattens many of the same properties into one string, and
 * renderAjaxResponse compares that string with the caller's stored one. Output is produced only
 * when the two differ and the map is visible. Element names and the log message are read by index
 * from the static strings table, built once at class load through xorChars then decodeString,
 * while the static AJAXUtil.flowFlag decides at several points whether a loop continues, breaks or
 * returns early.
 */
package com.esri.adf.web.faces.renderkit.xml.ajax;

import com.esri.adf.web.data.ContainingTile;
import com.esri.adf.web.data.MapFunctionality;
import com.esri.adf.web.data.TileFunctionality;
import com.esri.adf.web.data.WebLodInfo;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.WebScaleBar;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.faces.component.MapControl;
import com.esri.adf.web.util.MeasureUtil;
import com.esri.adf.web.util.XMLUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.w3c.dom.Element;

/**
 * Apart from the static logger and strings table it holds no fields, so one instance can serve any
 * number of map controls.
 */
public class MapRenderer implements AJAXRenderer
{
    /**
     * Set once by the static block at the end of the class and used only to report exceptions
     * caught while rendering.
     */
    private static Logger logger;

    /**
     * Returns the component type this renderer handles, so callers can pair it with MapControl
     * instances.
     */
    public Class getControlClass()
    {
        return MapControl.class;
    }

    /**
     * Appends a map element to response only when oldState differs from the current
     * getOriginalState string and the WebMap is visible, so oldState must be non-null. fc and
     * fullRefresh are not read, so even a full refresh skips an unchanged map.
     */
    public void renderAjaxResponse(FacesContext fc, UIComponent component, Object oldState, boolean fullRefresh, Element response)
    {
        // Copied into a local once per call, so every branch below sees the same value even if the
        // static field changes meanwhile.
        int i = AJAXUtil.flowFlag;
        final MapControl mapControl = (MapControl) component;
        final WebMap map = mapControl.getWebMap();
        if (!oldState.equals( getOriginalState(component)) && map.isVisible())
        {
            try
            {
                // Root element for this map; the control id, then the WebMap pixel width and
                // height, are added as children in that order.
                Element mapEl = XMLUtil.createElement(MapRenderer.strings[13], null, response);
                XMLUtil.createElement(MapRenderer.strings[28], mapControl.getId(), mapEl);
                XMLUtil.createElement(MapRenderer.strings[9], String.valueOf(map.getWidth()), mapEl);
                XMLUtil.createElement(MapRenderer.strings[12], String.valueOf(map.getHeight()), mapEl);
                // A null or empty list means there are no tiled layers, so a single whole-map
                // image URL is written first.
                List tileFunctionalities = map.getAvailableTileFunctionalities();
                tiles:
                {
                    if (tileFunctionalities == null || tileFunctionalities.isEmpty())
                    {
                        Element tileEl = XMLUtil.createElement(MapRenderer.strings[10], null, mapEl);
                        Element imageCountEl = XMLUtil.createElement(MapRenderer.strings[0], null, tileEl);
                        Element imageFnEl = XMLUtil.createElement(MapRenderer.strings[11], null, imageCountEl);
                        XMLUtil.createElement(MapRenderer.strings[6], map.getImageUrl(), imageFnEl);
                        // When flowFlag is zero the labeled block ends here, skipping the
                        // tile-level counts and the per-layer loop; otherwise both still run.
                        if (i == 0)
                            break tiles;
                    }

                    Map containingTiles = map.getContainingTiles();
                    Map imageUrls = map.getImageURLs();
                    XMLUtil.createElement(MapRenderer.strings[14], String.valueOf(map.getTileLevelCount()), mapEl);
                    XMLUtil.createElement(MapRenderer.strings[24], String.valueOf(map.getCurrentTileLevel()), mapEl);
                    // Container with one child per drawn layer, filled in the iteration order of
                    // the available-functionalities map.
                    Element multipleTileEl = XMLUtil.createElement(MapRenderer.strings[10], null, mapEl);
                    Map functionalities = map.getAvailableFunctionalities();
                    for (Iterator it = functionalities.keySet().iterator(); it.hasNext();)
                    {
                        Object key = it.next();
                        Object val = functionalities.get(key);
                        if ((val instanceof TileFunctionality))
                        {
                            TileFunctionality tileFunctionality = (TileFunctionality) val;
                            // A tile layer with no containing tile for the current view is skipped
                            // and adds no child.
                            ContainingTile containingTile = (ContainingTile) containingTiles.get(tileFunctionality);
                            if (containingTile == null)
                            {
                                continue;
                            }

                            WebLodInfo lod = tileFunctionality.getCurrentLodInfo();
                            Element tileCountEl = XMLUtil.createElement(MapRenderer.strings[0], null, multipleTileEl);
                            // Opacity is read from the map functionality that the tile layer's
                            // resource returns for the strings[13] key, the same index used for
                            // the root element name.
                            tileCountEl.setAttribute(MapRenderer.strings[18], String.valueOf(((MapFunctionality) tileFunctionality.getResource().getFunctionality(MapRenderer.strings[13])).getTransparency()));
                            Element tileFnEl = XMLUtil.createElement(MapRenderer.strings[4], null, tileCountEl);
                            XMLUtil.createElement(MapRenderer.strings[2], String
                                    .valueOf(tileFunctionality.isUseVirtualCacheDirectory()), tileFnEl);
                            XMLUtil.createElement(MapRenderer.strings[23], tileFunctionality.getBaseUrl(), tileFnEl);

                            String format = tileFunctionality.getTileImageFormat();
                            if (format != null)
                                XMLUtil.createElement(MapRenderer.strings[1], format, tileFnEl);
                            XMLUtil.createElement(MapRenderer.strings[16], String.valueOf(tileFunctionality.getTileWidth()), tileFnEl);
                            XMLUtil.createElement(MapRenderer.strings[30], String.valueOf(tileFunctionality.getTileHeight()), tileFnEl);
                            // The count is the number of levels of detail the layer offers. The
                            // level id and the start and end rows and columns describe the current
                            // level, and the containing tile's row, column and pixel offsets place
                            // the view within it.
                            XMLUtil.createElement(MapRenderer.strings[7], String.valueOf(tileFunctionality.getLodInfos()
                                    .size()), tileFnEl);
                            XMLUtil.createElement(MapRenderer.strings[17], String.valueOf(lod.getLevelId()), tileFnEl);
                            XMLUtil.createElement(MapRenderer.strings[20], String.valueOf(lod.getStartTileRow()), tileFnEl);
                            XMLUtil.createElement(MapRenderer.strings[29], String.valueOf(lod.getEndTileRow()), tileFnEl);
                            XMLUtil.createElement(MapRenderer.strings[8], String.valueOf(containingTile.getTileRow()), tileFnEl);
                            XMLUtil.createElement(MapRenderer.strings[5], String.valueOf(lod.getStartTileColumn()), tileFnEl);
                            XMLUtil.createElement(MapRenderer.strings[3], String.valueOf(lod.getEndTileColumn()), tileFnEl);
                            XMLUtil.createElement(MapRenderer.strings[22], String.valueOf(containingTile.getTileColumn()), tileFnEl);
                            XMLUtil.createElement(MapRenderer.strings[21], String.valueOf(containingTile.getOffsetX()), tileFnEl);
                            XMLUtil.createElement(MapRenderer.strings[27], String.valueOf(containingTile.getOffsetY()), tileFnEl);
                            // With flowFlag zero a tile layer gets only its tile entry; otherwise
                            // the same value is also checked below as a map functionality.
                            if (i == 0)
                            {
                                continue;
                            }
                        }

                        // Image layers are written only when the WebMap has at least one image
                        // URL, and only for a functionality that has its own entry in that map.
                        if ((!(val instanceof MapFunctionality)) || (imageUrls.size() <= 0))
                            continue;
                        MapFunctionality fn = (MapFunctionality) val;
                        String fnUrl = (String) imageUrls.get(fn);
                        if (fnUrl != null)
                        {
                            Element fnCountEl = XMLUtil.createElement(MapRenderer.strings[0], null, multipleTileEl);
                            fnCountEl.setAttribute(MapRenderer.strings[18], String.valueOf(fn.getTransparency()));
                            Element ifEl = XMLUtil.createElement(MapRenderer.strings[11], null, fnCountEl);
                            XMLUtil.createElement(MapRenderer.strings[6], fnUrl, ifEl);
                            // With a nonzero flowFlag the loop stops after the first image layer
                            // written, so later layers get no entry.
                            if (i != 0)
                            {
                                break;
                            }
                        }
                    }
                }

                // The scale bar block is added only when the control has a scale bar and that
                // scale bar reports it is available.
                WebScaleBar scaleBar = mapControl.getWebScaleBar();
                Element scaleBarEl = null;
                if ((scaleBar != null) && (scaleBar.isScaleBarAvailable()))
                {
                    scaleBarEl = XMLUtil.createElement(MapRenderer.strings[31], null, mapEl);
                    if (scaleBar.getScaleBarFunctionality() != null)
                    {
                        XMLUtil.createElement(MapRenderer.strings[6], scaleBar.getImageUrl(), scaleBarEl);
                        // With flowFlag zero, a scale bar backed by a functionality gets only its
                        // image URL, and the method returns without writing the distance and units
                        // elements.
                        if (i == 0)
                            return;
                    }

                    // Screen distance is cast to int, which truncates toward zero so that 99.8
                    // becomes 99, while map distance keeps full double precision through
                    // Double.toString.
                    XMLUtil.createElement(MapRenderer.strings[25], Integer.toString((int) scaleBar.getScreenDistance()), scaleBarEl);
                    XMLUtil.createElement(MapRenderer.strings[26], Double.toString(scaleBar.getMapDistance()), scaleBarEl);
                    // The units code is turned into a readable label through MeasureUtil before it
                    // is written.
                    XMLUtil.createElement(MapRenderer.strings[19], MeasureUtil.getUnitsLabel(scaleBar.getUnits()), scaleBarEl);
                }

            }
            catch (Exception ex)
            {
                // Exceptions are not rethrown, so the response keeps any map elements appended
                // before the failure and the caller sees no error.
                ex.printStackTrace();
                if (logger.isLoggable(Level.WARNING))
                {
                    logger.log(Level.WARNING, MapRenderer.strings[15], ex);
                }
            }
        }

    }

    /**
     * Concatenates, in a fixed order, the control id and size, the WebMap size, and each layer's
     * tile position or image URL; renderAjaxResponse compares two such strings to decide whether
     * to render. A change in any of these values yields a different string.
     */
    public Object getOriginalState(UIComponent component)
    {
        int i = AJAXUtil.flowFlag;
        MapControl map = (MapControl) component;
        WebMap webMap = map.getWebMap();
        String mapChecksum;
        mapChecksum = new StringBuffer().append(map.getId()).append("").toString();
        mapChecksum = new StringBuffer().append(mapChecksum).append(map.getWidth()).toString();
        mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
        mapChecksum = new StringBuffer().append(mapChecksum).append(map.getHeight()).toString();
        mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
        mapChecksum = new StringBuffer().append(mapChecksum).append(webMap.getWidth()).toString();
        mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
        mapChecksum = new StringBuffer().append(mapChecksum).append(webMap.getHeight()).toString();
        List tileFunctionalities = webMap.getAvailableTileFunctionalities();
        // Without tiled layers the whole-map image URL is added. With flowFlag zero the string is
        // then returned at once; otherwise WebGeometry.flowFlag is incremented and the per-layer
        // loop still runs.
        if (tileFunctionalities == null || tileFunctionalities.isEmpty())
        {
            mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
            mapChecksum = new StringBuffer().append(mapChecksum).append(webMap.getImageUrl()).toString();
            if (i == 0)
                return mapChecksum;
            int counter = WebGeometry.flowFlag;
            counter++;
            WebGeometry.flowFlag = counter;
        }

        Map containingTiles = webMap.getContainingTiles();
        Map imageUrls = webMap.getImageURLs();
        Map functionalities = webMap.getAvailableFunctionalities();
        // Each layer contributes its part in the key-set iteration order of the functionalities
        // map, so that order shapes the resulting string.
        for (Iterator it = functionalities.keySet().iterator(); it.hasNext();)
        {
            Object key = it.next();
            Object val = functionalities.get(key);
            if ((val instanceof TileFunctionality))
            {
                TileFunctionality tileFunctionality = (TileFunctionality) val;
                ContainingTile containingTile = (ContainingTile) containingTiles.get(tileFunctionality);
                if (containingTile == null)
                {
                    // A tile layer without a containing tile adds only the strings[33] marker;
                    // with flowFlag zero the loop then moves to the next layer.
                    mapChecksum = new StringBuffer().append(mapChecksum).append(MapRenderer.strings[33]).toString();
                    if (i == 0)
                    {
                        continue;
                    }
                }

                // Tile width and height, image format, level count and the virtual-cache flag are
                // rendered but not included here, so a change in only those values does not
                // trigger a render.
                WebLodInfo lod = tileFunctionality.getCurrentLodInfo();
                mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append(tileFunctionality.getBaseUrl()).toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append(lod.getLevelId()).toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append(lod.getStartTileRow()).toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append(lod.getEndTileRow()).toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append(containingTile.getTileRow()).toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append(lod.getStartTileColumn()).toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append(lod.getEndTileColumn()).toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append(containingTile.getTileColumn()).toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append(containingTile.getOffsetX()).toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
                mapChecksum = new StringBuffer().append(mapChecksum).append(containingTile.getOffsetY()).toString();
                if (i == 0)
                {
                    continue;
                }
            }

            if ((!(val instanceof MapFunctionality)) || (imageUrls.size() <= 0))
                continue;
            MapFunctionality fn = (MapFunctionality) val;
            String fnUrl = (String) imageUrls.get(fn);
            mapChecksum = new StringBuffer().append(mapChecksum).append("").toString();
            // StringBuffer.append writes the four characters null for a missing URL, so such a
            // layer still adds text to the string.
            mapChecksum = new StringBuffer().append(mapChecksum).append(fnUrl).toString();
            // With a nonzero flowFlag the string is returned after the first image layer, so later
            // layers do not affect it.
            if (i != 0)
            {
                return mapChecksum;
            }
        }

        return mapChecksum;
    }

    // First decoding pass: a one-character string has its character masked.
    private static char[] xorChars(String string)
    {
        char[] chars = string.toCharArray();
        int length;
        // The body runs once: an array of any length other than one is returned unchanged, and a
        // one-character array leaves the loop to be masked.
        do
        {
            length = chars.length;
            if (length != 1)
            {
                return chars;
            }
        }
        while (length == 0);
        // XOR is its own inverse, so applying the same mask again restores the original character.
        chars[0] ^= 0x44;
        return chars;
    }

    // Second decoding pass: cyclic five-value XOR key.
    private static String decodeString(char[] chars)
    {
        int i = 0;
        while (i < chars.length)
        {
            // The key repeats every five characters, so index 7 falls in case 2 and is XORed with
            // 124, just like index 2.
            switch (i % 5)
            {
                case 0:
                    chars[i] = (char) (chars[i] ^ 29);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 26);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 124);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 75);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 68);
            }
            i++;
        }
        // intern() makes each decoded name share the canonical instance of any equal string in the
        // JVM.
        return new String(chars).intern();
    }
    /**
     * Filled once at class load; every element name, attribute name and the warning message above
     * are read from this table by index.
     */
    private static String[] strings = { decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")) };

    /**
     * Runs after the strings table initializer, since static initializers execute in source order.
     */
    static
    {
        logger = Logger.getLogger(MapRenderer.class.getName());
    }
}
