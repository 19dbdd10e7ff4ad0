/*
 * Writes a TocControl's table-of-contents model as XML for AJAX updates. writeTree builds a tree
 * element with the control's ids, flags and an entries element, and writeNode fills the entries
 * with one element for each visible node. getOriginalState serializes that tree before processing.
 * renderAjaxResponse rebuilds it and adds the tree to the response only when the serialized text
 * differs, and never when the model is hidden.
 */
package com.esri.adf.web.faces.renderkit.xml.ajax;

import com.esri.adf.web.data.TocNode;
import com.esri.adf.web.data.TocNodeContent;
import com.esri.adf.web.faces.component.TocControl;
import com.esri.adf.web.util.XMLUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TocRenderer implements AJAXRenderer {

    /**
     * Set in the static block after the string table is built; writeTree uses it for warnings.
     */
    private static Logger log;

	/**
	 * Names read by position; strings[0] names the wrapper root that both getOriginalState and
	 * renderAjaxResponse create, so their two serializations can be compared.
	 */
	private static String[] strings = new String[] {
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
		decryptToString(decryptToChars("")),
	};

	static {
		log = Logger.getLogger(TocRenderer.class.getName());
	}

	/**
	 * @see AJAXRenderer#getControlClass()
	 */
	public Class getControlClass() {
		return TocControl.class;
	}

	/**
	 * @see AJAXRenderer#getOriginalState(UIComponent)
	 */
	public Object getOriginalState(UIComponent component) {
		// Built the same way renderAjaxResponse builds it, so equal model state gives equal
		// strings.
		Document oDoc = XMLUtil.newDocument();
		Element root = XMLUtil.createElement(oDoc, strings[0], null, null);
		writeTree(root, (TocControl) component);
		return XMLUtil.transform(oDoc, null);
	}

	/**
	 * @see AJAXRenderer#renderAjaxResponse(FacesContext, UIComponent, Object, boolean, Element)
	 */
	public void renderAjaxResponse(FacesContext context, UIComponent component,
			Object originalState, boolean fullRefresh, Element ajaxResponseEl) {

		TocControl toc = (TocControl) component;
		// A hidden model sends nothing, even when its state changed or a full refresh was asked
		// for; fullRefresh is not read here.
		if (!toc.getTocModel().isVisible())
			return;
		Document oDoc = XMLUtil.newDocument();
		Element root = XMLUtil.createElement(oDoc, strings[0], null, null);
		writeTree(root, toc);
		// equals is called on the new string, so a null originalState counts as changed.
		if (!XMLUtil.transform(oDoc, null).equals(originalState)) {
			// Only the wrapper's first child, the tree element from writeTree, is copied;
			// importNode is needed because oDoc is a different document from the response.
			ajaxResponseEl.appendChild(ajaxResponseEl.getOwnerDocument().importNode(
					oDoc.getElementsByTagName(strings[0]).item(0).getFirstChild(), true));
		}
	}

	private void writeTree(Element parent, TocControl toc) {
		try {
			// Created under the wrapper passed in, so callers find it as that wrapper's first
			// child.
			Element root = XMLUtil.createElement(strings[23], null, parent);
			// TOC ID
			XMLUtil.createElement(strings[20], toc.getId(), root);
            // Map ID
            XMLUtil.createElement(strings[16], toc.getMapId(), root);
            // Expand mode
            XMLUtil.createElement(strings[19], String.valueOf(toc.isShowExpanded()), root);
            // Client for postback mode
            XMLUtil.createElement(strings[17], String.valueOf(toc.isClientPostBack()), root);
            // Client for autopostback mode
            XMLUtil.createElement(strings[22], String.valueOf(toc.isAutoPostBack()), root);
            // Entries
            Element entries = XMLUtil.createElement(strings[21], null, root);
            // Only root nodes are walked here, and writeNode goes on into their expanded
            // descendants.
            for (Iterator it = toc.getTocModel().getRootNodes().iterator(); it.hasNext();)
            	writeNode(entries, toc, (TocNode) it.next());
		} catch (Exception e) {
			// Any exception, including one from writeNode, is logged and swallowed, so a partly
			// written tree still gets serialized and compared.
			if(log.isLoggable(Level.WARNING))
                log.log(Level.WARNING, strings[18], e);
		}
	}

	private void writeNode(Element parent, TocControl toc, TocNode node) {
		// Every node, at any depth, is added under the same parent, so the entries list is flat in
		// depth-first order and depth shows only in the level attribute.
		Element nodeEl = XMLUtil.createElement(strings[7], null, parent);
		// Add node key as attribute
		nodeEl.setAttribute(strings[4], node.getKey());

		Collection children = node.getChildren();
		// A null or empty child collection counts as a leaf.
		boolean hasChildren = (children != null && children.size() > 0);

		// Add expanded state, empty for nodes without children
		nodeEl.setAttribute(strings[9], hasChildren ? Boolean.toString(node
				.isExpanded()) : "");

		// Add level attribute
		nodeEl.setAttribute(strings[3], String.valueOf(node.getLevel()));

		// Create content element:
		TocNodeContent content = node.getContent();
		// getContent is used without a null check; a null content throws into writeTree's handler
		// and ends the tree there.
		Element contentEl = XMLUtil.createElement(strings[11], content.getText(), nodeEl);

		// Add selected state
		contentEl.setAttribute(strings[5], Boolean.toString(content.isSelected()));
		// Add checked state, empty when the content is not checkable
		contentEl.setAttribute(strings[1], content.isCheckable() ? Boolean.toString(content.isChecked()) : "");
		// Add disabled state
		contentEl.setAttribute(strings[2], Boolean.toString(content.isDisabled()));
		// Add image url
		contentEl.setAttribute(strings[12], content.getImageUrl());
		// Add whether the content is a url
		contentEl.setAttribute(strings[8], Boolean.toString(content.isUrl()));

		// The menu container is written whenever the list is non-null, so an empty list gives an
		// empty container; a null list leaves it out.
		List<SelectItem> items = content.getContextMenuItems();
		if (items != null) {
			Element cEl = XMLUtil.createElement(strings[13], null, nodeEl);
			for (int i = 0; i < items.size(); i++) {
				Element iEl = XMLUtil.createElement(strings[6], null, cEl);
				// getValue().toString() below throws on a null value, which stops this node and
				// the rest of the tree through writeTree's catch.
				SelectItem menuItem = items.get(i);

				// Write item label
				iEl.setAttribute(strings[10], menuItem.getLabel());

				// Write item value
				iEl.setAttribute(strings[15], menuItem.getValue().toString());

				// Write item description
				iEl.setAttribute(strings[14], menuItem.getDescription());
			}
		}

		// A collapsed node hides its whole subtree; for example, a collapsed level-1 node with
		// expanded children writes none of its descendants.
		if (hasChildren && node.isExpanded()) {
			Iterator it = children.iterator();
			while (it.hasNext()) {
				TocNode child = (TocNode) it.next();
				// The recursion passes the same parent, not nodeEl, which keeps the output flat.
				writeNode(parent, toc, child);
			}
		}
	}

	// First step of decoding the string table: single characters get a fixed mask.
	private static char[] decryptToChars(String s) {
		char[] achar = s.toCharArray();
		int length;
		do {
			length = achar.length;
			if (length != 1) {
				return achar;
			}
		} while (length == 0);
		// The one-character mask here is 0x3c, and other lengths return before it, as in the loop
		// above.
		achar[0] ^= 0x3c;
		return achar;
	}

	// Second step of decoding the string table: XOR with a five-value key.
	private static String decryptToString(char[] achar) {
		int i = 0;
		while (i < achar.length) {
			int key;
			// Same position-modulo-5 scheme as TaskRenderer with other keys; for example, index 6
			// gives 6 % 5 = 1 and key 109.
			switch (i % 5) {
			case 0:
				key = 25;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 117;
				break;
			case 3:
				key = 40;
				break;
			default:
				key = 60;
				break;
			}
			achar[i] = (char) (achar[i] ^ key);
			i++;
		}

		// Interned, so equal table entries share one String instance.
		return (new String(achar)).intern();
	}
}
