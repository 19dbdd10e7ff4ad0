/*
 * Builds an XML description of a ToolbarControl, transforms it with an XSL stylesheet and writes
 * the result to the response. The XML holds the toolbar's settings, each ToolbarItem child's own
 * generated XML, and the key of the active map tool when that tool is one of the toolbar's
 * ToolControl children. The stylesheet comes from the control or, failing that, a class path
 * resource; with neither, encodeEnd logs and writes nothing. A request-scoped flag under stateKey
 * is set after each write, so later toolbars in the same request report that one was already
 * rendered.
 */
package com.esri.adf.web.faces.renderkit.xml;

import com.esri.adf.web.faces.component.ToolControl;
import com.esri.adf.web.faces.component.ToolbarControl;
import com.esri.adf.web.faces.component.ToolbarItem;
import com.esri.adf.web.faces.event.ToolItem;
import com.esri.adf.web.faces.event.ToolItemCollection;
import com.esri.adf.web.util.XMLUtil;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renders the XML output for the ToolbarControl.
 * 
 */
public class ToolbarRenderer extends Renderer {

    private static Logger logger =
            Logger.getLogger(ToolbarRenderer.class.getName());

    /**
     * Shared by every ToolbarRenderer instance and built from the class name plus a suffix, so the
     * flag covers all toolbars in one request.
     */
    private static final String stateKey = new StringBuffer().append(ToolbarRenderer.class.getName())
            .append(unscramble(prepareChars(""))).toString();

    /**
     * No request parameters are read here, so this renderer queues no events.
     */
    public void decode(FacesContext context, UIComponent component) {
    }

    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
    }

    /**
     * Render the XML representation of this toolbar.
     * 
     * @exception java.io.IOException
     *                if an input/output error occurs while rendering
     * @exception NullPointerException
     *                if <code>context</code> or <code>component</code> is
     *                <code>null</code>
     */
    public void encodeEnd(FacesContext context, UIComponent component)
            throws IOException {

        ToolbarControl toolbarControl = (ToolbarControl) component;
        Map requestMap = context.getExternalContext().getRequestMap();

        URL xslUrl = toolbarControl.getXslUrl();
        if (xslUrl == null) {
            // Used only when the control supplies no stylesheet URL; the resource is looked up
            // through this class's class loader.
            xslUrl = this.getClass().getClassLoader().getResource(strings[12]);
        }
        // With no stylesheet, nothing is written and the state flag is left unset, so the next
        // toolbar still counts as the first.
        if (xslUrl == null) {
            logger.log(Level.SEVERE, strings[14]);
            return;
        }

        Document doc = XMLUtil.newDocument();
        Element toolbarElem = XMLUtil.createElement(doc, strings[0],
                null, null);
        XMLUtil.createElement(doc, strings[3], toolbarControl.getId(),
                toolbarElem);

        // create the map id element
        String mapId= toolbarControl.getMapId();
        if (mapId!=null){
        	XMLUtil.createElement(doc, strings[16],mapId, toolbarElem);
        }
        
        // add common elements (e.g. locale)
        XMLUtil.createCommonElements(doc, toolbarElem, context, component);

        // The first toolbar in a request writes strings[13] because the flag is unset; once any
        // toolbar has rendered, the map holds strings[5] and later toolbars write that.
        XMLUtil.createElement(doc, strings[1],
                strings[5].equals(requestMap.get(stateKey)) ? strings[5]
                        : strings[13], toolbarElem);

        String s = toolbarControl.getStyle();
        if (s != null) {
            XMLUtil.createElement(doc, strings[2], s, toolbarElem);
        }

        s = toolbarControl.getStyleClass();
        if (s != null) {
            XMLUtil.createElement(doc, strings[8], s, toolbarElem);
        }

        s = toolbarControl.getOrientation();
        if (s != null) {
            XMLUtil.createElement(doc, strings[10], s, toolbarElem);
        }

        s = toolbarControl.getDefaultStyle();
        if (s != null) {
            XMLUtil.createElement(doc, strings[15], s, toolbarElem);
        }

        s = toolbarControl.getHoverStyle();
        if (s != null) {
            XMLUtil.createElement(doc, strings[7], s, toolbarElem);
        }

        s = toolbarControl.getDisabledStyle();
        if (s != null) {
            XMLUtil.createElement(doc, strings[18], s, toolbarElem);
        }

        s = toolbarControl.getSelectedStyle();
        if (s != null) {
            XMLUtil.createElement(doc, strings[17], s, toolbarElem);
        }

        // Text position and toolbar style are written even when null, unlike the style values
        // above, which are skipped when null.
        XMLUtil.createElement(doc, strings[19], toolbarControl.getTextPosition(), toolbarElem);

        // This is the style name of the control.
        XMLUtil.createElement(doc, strings[9],
                toolbarControl.getToolbarStyle(), toolbarElem);

        int numChildren = toolbarControl.getChildCount();

        // As you are generating the XML, keep track of the current map tool.
        ToolItemCollection tic = ToolItemCollection.getMapToolItemCollection(toolbarControl.getMapId());
        // The active tool comes from the collection for this toolbar's map id; a null tool leaves
        // the key null, so no child can match.
        ToolItem currentMapTool = tic.getActiveTool();
        String currentMapToolKey = null;
        if (currentMapTool != null) {
            currentMapToolKey = currentMapTool.getKey();
        }

        // Key of the active map tool, if it is one of this toolbar's children.
        String currentMapToolStatus = null;

        // The children element is created only when the toolbar has at least one child component.
        if (numChildren > 0) {
            List children;
            Element childrenElem = XMLUtil.createElement(doc, strings[6],
                    null, toolbarElem);
            ToolbarItem child;
            Object o;
            Node adoptedChild;

            children = toolbarControl.getChildren();

            for (int i = 0; i < numChildren; i++) {

                o = children.get(i);

                // If the item is a ToolControl, check to see if it is
                // the currentMapTool and remember its key.
                if (o instanceof ToolControl) {
                    // A ToolControl matches when its component id equals the active tool's key;
                    // with several matches the last one sets the status, all to the same key.
                    if (currentMapToolKey != null ? currentMapToolKey.equals(((ToolControl) o).getId()) : false) {
                        currentMapToolStatus = currentMapToolKey;
                    }

                }

                // The ToolControl and ToolbarItem checks are independent, so one child can count
                // as the active tool and also contribute its XML.
                if (o instanceof ToolbarItem) {
                    child = (ToolbarItem) children.get(i);
                    try {
                        Element childNode = child.generateXML();
                        if (childNode != null) {
                            // The element from generateXML may belong to another Document, so it
                            // is deep-copied into doc with importNode before being appended.
                            adoptedChild = doc.importNode(childNode, true);
                            if (adoptedChild != null) {
                                childrenElem.appendChild(adoptedChild);
                            }
                        }

                    } catch (Exception e) {
                        // A child whose XML generation throws is logged with its toString and
                        // skipped; the remaining children still render.
                        String msg = strings[11] + child;
                        logger.log(Level.WARNING, msg, e);
                        continue;
                    }
                }
            }
        }

        // The active-tool element appears only when the active tool is among this toolbar's own
        // children.
        if (currentMapToolStatus != null) {
            XMLUtil.createElement(doc, strings[4], currentMapToolStatus,
                    toolbarElem);
        }

        context.getResponseWriter().write(XMLUtil.transform(doc, xslUrl));

        // Set a state flag on the map to signal that the toolbar
        // has been rendered in this request.
        requestMap.put(stateKey, strings[5]);

    }

    public void encodeChildren(FacesContext context, UIComponent component)
            throws IOException {
    }

    public static int breakFlag = 0;
    
    /**
     * encodeEnd uses these indexes directly, so reordering entries changes which names and values
     * are written.
     */
    private static String[] strings = {unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars("")), unscramble(prepareChars("")),
            unscramble(prepareChars("")), unscramble(prepareChars(""))};
    /**
     * XORs each character in place with a key picked by its index modulo 5, so index 4 uses key 74
     * and index 5 wraps back to 108; it then returns the interned string.
     */
    private static String unscramble(char[] cs) {
     	for (int i_0_ = 0; i_0_ < cs.length; i_0_++) {
     		cs[i_0_] ^= (i_0_%5 == 0 ? 108 : (i_0_%5 == 1 ? 19 : (i_0_%5 == 2 ? 13 : (i_0_%5 == 3 ? 80 : 74))));
     	}
     	return new String(cs).intern();
    }
    /**
     * A one-character input gets an extra XOR with 0x4a before unscramble sees it; longer inputs
     * pass through unchanged.
     */
    private static char[] prepareChars(String string) {
     	char[] cs = string.toCharArray();
     	// a single character carries an extra mask
     	if (cs.length == 1) {
     		cs[0] ^= 0x4a;
     	}
     	return cs;
    }
}
