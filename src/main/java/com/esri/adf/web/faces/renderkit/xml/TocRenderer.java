/*
 * Turns a TocControl's tree model into an XML document, transforms it with the control's XSL
 * stylesheet and writes the result to the response, and reads back the request parameters the
 * client posts. decode first checks that this control posted the form, then maps the posted
 * operation to a TocNode constant, gathers checkbox states by parameter-name prefix and queues one
 * TOC event on the control. encodeEnd marks the model initialized and returns early for an
 * invisible model. Otherwise it writes the control's settings as children of a root element and
 * walks the visible nodes through writeNode. A request-scoped flag under renderedStateKey is set
 * after each write, so later renders in the same request report that a TOC was already rendered.
 */
package com.esri.adf.web.faces.renderkit.xml;

import com.esri.adf.web.data.TocModel;
import com.esri.adf.web.data.TocNode;
import com.esri.adf.web.data.TocNodeContent;
import com.esri.adf.web.faces.component.TocControl;
import com.esri.adf.web.util.XMLUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.render.Renderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Renders the XML output for the TocControl and deciphers client events such as
 * user interaction.
 * 
 */
public class TocRenderer extends Renderer {

    /**
     * Appended to the component id to form the name of the request parameter that holds the key of
     * the node acted on.
     */
    public static final String NODE_KEY_SUFFIX = "_nodeKey";

    /**
     * Appended to the component id to name the parameter carrying the operation; its value is
     * matched against the three operation names below or else parsed as an integer.
     */
    public static final String NODE_OPERATION_SUFFIX = "_nodeOperation";

    public static final String CLICK_OPERATION = "click";

    public static final String CONTEXT_MENU_OPERATION = "contextMenu";

    public static final String EXPAND_COLLAPSE_OPERATION = "expandCollapse";

    public static final String CHECKED_NODE_VALUE = "true";

    public static final String UNCHECKED_NODE_VALUE = "false";

    /**
     * Appended to the component id to name the parameter that carries the chosen context menu
     * item; decode reads it only for the context menu operation.
     */
    private static final String contextMenuKeySuffix = unscramble(prepareChars(""));

    /**
     * Request-map key shared by every TocRenderer, built from the class name plus a suffix;
     * encodeEnd sets it after writing, so every render after the first in one request sees it.
     */
    private static final String renderedStateKey = new StringBuffer().append(TocRenderer.class.getName()).append(unscramble(prepareChars(""))).toString();

    public void decode(FacesContext context, UIComponent component) {

        // get the id of the TOC component
        String sourceId = component.getId();

        Map paramMap = context.getExternalContext().getRequestParameterMap();
        // Decoding proceeds only when the parameter named by the component id is present with the
        // id itself as its value, meaning this control posted the form; a null id or any other
        // value returns without queuing an event.
        if ((sourceId == null)
                || (!sourceId.equals(paramMap.get(sourceId)))) {
            return;
        }

        // Get the key of the TOC Node that was clicked.
        String nodeKey = (String) paramMap.get(new StringBuffer().append(
                sourceId).append(NODE_KEY_SUFFIX).toString());
        // Stays -1 when no operation parameter is posted or when it cannot be matched or parsed.
        int nodeOperation = -1;
        String operationString = (String) paramMap.get(new StringBuffer().append(
                sourceId).append(NODE_OPERATION_SUFFIX).toString());

        String contextMenuKey = null;
        if (operationString != null) {
            // Named operations map to TocNode constants; any other text is taken as a numeric
            // operation code, so "3" becomes 3 while "abc" falls back to -1.
            if (operationString.equals(CLICK_OPERATION))
                nodeOperation = TocNode.NODE_OPERATION;
            else if (operationString.equals(EXPAND_COLLAPSE_OPERATION))
                nodeOperation = TocNode.EXPAND_COLLAPSE_OPERATION;
            else if (operationString.equals(CONTEXT_MENU_OPERATION)) {
                nodeOperation = TocNode.CONTEXT_MENU_OPERATION;
                // Read only for the context menu operation; for every other operation
                // contextMenuKey stays null.
                contextMenuKey = (String) paramMap.get(new StringBuffer().append(
                        sourceId).append(contextMenuKeySuffix).toString());
            } else
                try {
                    nodeOperation = Integer.parseInt(operationString);
                } catch (Exception e) {
                    nodeOperation = -1;
                }
        }

        // Get the checked state of the TOC nodes.
        String checkboxPrefix = new StringBuffer().append(sourceId).append("")
                .toString();
        // Keys are parameter names with the prefix stripped and values are Boolean.TRUE or
        // Boolean.FALSE; parameters whose value is neither "true" nor "false" are left out.
        Map checkedTocNodes = new HashMap();

        Iterator paramNames = context.getExternalContext().getRequestParameterNames();
        while (paramNames.hasNext()) {
            String paramName = (String) paramNames.next();
            if (!paramName.startsWith(checkboxPrefix)) {
                continue;
            }
            String s = (String) paramMap.get(paramName);

            if (CHECKED_NODE_VALUE.equals(s)) {
                // The key is the parameter name minus its first checkboxPrefix.length()
                // characters.
                checkedTocNodes.put(paramName.substring(checkboxPrefix.length()),
                        Boolean.TRUE);
            } else if (UNCHECKED_NODE_VALUE.equals(s)) {
                checkedTocNodes.put(paramName.substring(checkboxPrefix.length()),
                        Boolean.FALSE);
            }
        }

        // Queue a TOC event on the component.
        TocControl tocControl = (TocControl) component;
        // The event is queued even when nodeKey is null or the operation is -1, so the control
        // receives the raw values together with the checkbox map.
        tocControl.queueTocEvent(context, nodeKey, nodeOperation,
                contextMenuKey, checkedTocNodes);
    }

    /**
     * Nothing is written here; all output comes from encodeEnd.
     */
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
    }

    /**
     * Generates the XML for the TOC tree and writes it to the client.
     * 
     * @exception IOException
     *                if an input/output error occurs while rendering
     * @exception NullPointerException
     *                if <code>context</code> or <code>component</code> is
     *                <code>null</code>
     */
    public void encodeEnd(FacesContext context, UIComponent component)
            throws IOException {

        // initModel runs before the visibility check, so the model is flagged initialized even
        // when nothing is rendered.
        TocControl tocControl = (TocControl) component;

        // Initialize the tree model if necessary.
        initModel(context, tocControl);

        TocModel tocModel = tocControl.getTocModel();
        // If the model is not visible then don't do
        // anything.
        if (!tocModel.isVisible()) {
            return;
        }

        // The request map holds a state flag that tells whether the
        // control has already been rendered in this request.
        Map requestMap = context.getExternalContext().getRequestMap();

        // Create the XML doc.
        Document doc = XMLUtil.newDocument();
        Element rootElem = XMLUtil.createElement(doc, strings[32],
                null, null);
        XMLUtil.createElement(doc, strings[23], tocControl.getId(),
                rootElem);
        // create the map id element
        if (tocControl.getMapId()!=null){
        	XMLUtil.createElement(doc, strings[26],tocControl.getMapId(), rootElem);
        }
        // add common elements (e.g. locale)
        XMLUtil.createCommonElements(doc, rootElem, context, component);
        
        // The first TOC rendered in a request writes "true" because the flag is not yet set;
        // encodeEnd then stores "false", so a TOC rendered later in the same request writes
        // "false".
        XMLUtil.createElement(doc, strings[25],
                "false".equals(requestMap.get(renderedStateKey)) ? "false"
                        : "true", rootElem);
        
        XMLUtil.createElement(doc, strings[27],
                tocModel.getTocModelType(), rootElem);
        
        XMLUtil.createElement(doc, strings[30],
                Boolean.toString(tocModel.isShowOpenResultLink()), rootElem);
        
        String s = tocControl.getStyle();
        if (s != null) {
            XMLUtil.createElement(doc, strings[22], s, rootElem);
        }

        s = tocControl.getStyleClass();
        if (s != null) {
            XMLUtil.createElement(doc, strings[31], s, rootElem);
        }

        XMLUtil.createElement(doc, strings[28],
                Boolean.toString(tocControl.isClientPostBack()), rootElem); 
        
        XMLUtil.createElement(doc, strings[18],
                Boolean.toString(tocControl.isAutoPostBack()), rootElem);

        s = tocControl.getTextStyle();
        if (s != null) {
            XMLUtil.createElement(doc, strings[21], s, rootElem);
        }

        s = tocControl.getTextStyleClass();
        if (s != null) {
            XMLUtil.createElement(doc, strings[20], s, rootElem);
        }

        int width = tocControl.getIndentWidth();
        // The indent width element is omitted when the width is 10; a width such as 16 is written
        // as "16".
        if (width != 10) {
            XMLUtil.createElement(doc, strings[17],
                    Integer.toString(width), rootElem);
        }

        s = tocControl.getExpandedImage();
        if (s != null) {
            XMLUtil.createElement(doc, strings[33], s, rootElem);
        }

        s = tocControl.getCollapsedImage();
        if (s != null) {
            XMLUtil.createElement(doc, strings[19], s, rootElem);
        }

        s = tocControl.getResourceImage();
        if (s != null) {
            XMLUtil.createElement(doc, strings[29], s, rootElem);
        }
        
        XMLUtil.createElement(doc, strings[24],
                Boolean.toString(tocControl.isShowExpanded()), rootElem); 
        
        // Only TocNode entries of the root collection are written and other objects are skipped; a
        // null collection yields a document with settings but no nodes.
        Collection roots = tocModel.getRootNodes();
        if (roots != null) {
            Iterator rootNodes = roots.iterator();

            while (rootNodes.hasNext()) {
                Object o = rootNodes.next();

                if (o instanceof TocNode) {
                    TocNode root = (TocNode) o;
                    writeNode(root, rootElem, doc, tocModel);
                }
            }
        }

        // transform to html
        context.getResponseWriter().write(
                XMLUtil.transform(doc, tocControl.getXslUrl()));

        // Set a state flag on the map to signal that the control
        // has been rendered in this request.
        requestMap.put(renderedStateKey, "false");
    }
    
    /**
     * Appends one element per node to parentElem and recurses into the children of expanded nodes
     * using the same parent, so the tree becomes a flat depth-first list whose nesting is carried
     * only by the level element. For an expanded root A with children B and C, the order under the
     * root element is A, B, C; if A is collapsed, only A is written.
     */
    private void writeNode(TocNode treeNode, Element parentElem, Document xmlDocument, TocModel tocModel) {

        String s;
        // Start constructing the node
        Element nodeElem = XMLUtil.createElement(xmlDocument, strings[15],
                null, parentElem);

        // Write the node key property
        XMLUtil.createElement(xmlDocument, strings[8],
                treeNode.getKey(), nodeElem);

        // Write the level property
        XMLUtil.createElement(xmlDocument, strings[16],
                Integer.toString(treeNode.getLevel()), nodeElem);

        // Write the expanded property if there are
        // any children.
        Collection children = treeNode.getChildren();
        // A null or empty child collection means no expanded element is written and no recursion
        // happens.
        boolean hasChildren = ((children != null) && (children.size() > 0));

        if (hasChildren) {
            XMLUtil.createElement(xmlDocument, strings[3], 
                    Boolean.toString(treeNode.isExpanded()), nodeElem);
        }

        // Write the content of the node
        TocNodeContent nodeContent = treeNode.getContent();

        Element nodeConElem = XMLUtil.createElement(xmlDocument, strings[2],
                null, nodeElem);
        // The URL, selected and disabled flags are always written as attributes of the content
        // element.
        nodeConElem.setAttribute(strings[10], Boolean.toString(nodeContent.isUrl()));

        // Checked is an attribute on the TocContent element but it is
        // only relevant if the checkbox is visible.
        if (nodeContent.isCheckable()) {
            // The checked attribute appears only for checkable content, so non-checkable nodes
            // carry no checked value.
            nodeConElem.setAttribute(strings[13], Boolean.toString(nodeContent.isChecked()));
        }

        nodeConElem.setAttribute(strings[14], Boolean.toString(nodeContent.isSelected()));
        nodeConElem.setAttribute(strings[5], Boolean.toString(nodeContent.isDisabled()));

        s = nodeContent.getText();
        if (s != null) {
            // The text goes through String.replaceAll, whose first argument is read as a regular
            // expression, before it is written.
            XMLUtil.createElement(xmlDocument, strings[6], s.replaceAll("", strings[7]), nodeConElem);
        }

        s = nodeContent.getImageUrl();
        if (s != null) {
            XMLUtil.createElement(xmlDocument, strings[1], s, nodeConElem);
        }
        
        List items = nodeContent.getContextMenuItems();
        // Context menu items are written only when the model enables context menus and the node
        // has at least one item; each SelectItem becomes one child element with value, label and
        // description attributes.
        if (tocModel.isShowContextMenu() && items != null) {
        	int size=items.size();
            if (size>0){
                Element listElem = XMLUtil.createElement(xmlDocument, strings[4], null,
                    nodeConElem);
                for (int j = 0; j < size; j++) {
                    SelectItem si = (SelectItem)items.get(j);
                    Element node = XMLUtil.createElement(xmlDocument, strings[9], null, listElem);
                    // toString is called on the item's value, so a SelectItem with a null value
                    // throws NullPointerException here.
                    node.setAttribute(strings[0], si.getValue().toString()); 
                    node.setAttribute(strings[11], si.getLabel());
                    node.setAttribute(strings[12], si.getDescription());
                }
            }
        }
         
        // Write the expanded children as siblings under the same parent.
        if (hasChildren && treeNode.isExpanded()) {
            Iterator headItr = children.iterator();
            while (headItr.hasNext()) {
                TocNode child = (TocNode) headItr.next();
                // Children attach to parentElem rather than nodeElem, which keeps all visible
                // nodes at one depth in the XML.
                writeNode(child, parentElem, xmlDocument, tocModel);
            }
        }
    }

    /**
     * Sets the model's init flag on the first call and does nothing on later calls; no other model
     * state is touched.
     */
    private void initModel(FacesContext context, TocControl toc) {
        // Get the tree model
        TocModel tm = toc.getTocModel();

        // If the tree model has already been initialized, return.
        if (tm.isInit()) {
            return;
        }

        // Set the initialized flag to true.
        tm.setInit(true);
    }

    /**
     * Empty body, so the renderer writes no separate output for child components.
     */
    public void encodeChildren(FacesContext context, UIComponent component)
            throws IOException {
    }

    /**
     * Filled by the static block at the end of the class; encodeEnd and writeNode use its indexes
     * directly, so reordering entries changes which names are written.
     */
    private static String[] strings = new String[34];
    /**
     * XORs each character in place with a key picked by its index modulo 5, so index 7 gives 7 % 5
     * = 2 and key 113; it then returns the interned string, and the passed array is modified.
     */
    private static String unscramble(char[] cs) {
     	for (int i_0_ = 0; i_0_ < cs.length; i_0_++) {
     		cs[i_0_] ^= (i_0_%5 == 0 ? 111 : (i_0_%5 == 1 ? 114 : (i_0_%5 == 2 ? 113 : (i_0_%5 == 3 ? 81 : 112))));
     	}
     	return new String(cs).intern();
    }
    /**
     * A one-character input gets an extra XOR with 0x70 before unscramble sees it; longer inputs
     * pass through unchanged.
     */
    private static char[] prepareChars(String string) {
     	char[] cs = string.toCharArray();
     	// a single character carries an extra mask
     	if (cs.length == 1) {
     		cs[0] ^= 0x70;
     	}
     	return cs;
    }
	static {strings[0] = unscramble(prepareChars(""));strings[1] = unscramble(prepareChars(""));strings[2] = unscramble(prepareChars(""));strings[3] = unscramble(prepareChars(""));strings[4] = unscramble(prepareChars(""));strings[5] = unscramble(prepareChars(""));strings[6] = unscramble(prepareChars(""));strings[7] = unscramble(prepareChars(""));strings[8] = unscramble(prepareChars(""));strings[9] = unscramble(prepareChars(""));strings[10] = unscramble(prepareChars(""));strings[11] = unscramble(prepareChars(""));strings[12] = unscramble(prepareChars(""));strings[13] = unscramble(prepareChars(""));strings[14] = unscramble(prepareChars(""));strings[15] = unscramble(prepareChars(""));strings[16] = unscramble(prepareChars(""));strings[17] = unscramble(prepareChars(""));strings[18] = unscramble(prepareChars(""));strings[19] = unscramble(prepareChars(""));strings[20] = unscramble(prepareChars(""));strings[21] = unscramble(prepareChars(""));strings[22] = unscramble(prepareChars(""));strings[23] = unscramble(prepareChars(""));strings[24] = unscramble(prepareChars(""));strings[25] = unscramble(prepareChars(""));strings[26] = unscramble(prepareChars(""));strings[27] = unscramble(prepareChars(""));strings[28] = unscramble(prepareChars(""));strings[29] = unscramble(prepareChars(""));strings[30] = unscramble(prepareChars(""));strings[31] = unscramble(prepareChars(""));strings[32] = unscramble(prepareChars(""));strings[33] = unscramble(prepareChars(""));}
}
