package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.TocNode;
import com.esri.adf.web.data.WebContext;

import java.util.Collection;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 *	This event is fired on selecting a TOC node or on context menu item selected.
 */

public class TocEvent extends ADFEvent {
		protected TocNode node;
		protected int nodeOperation;
		protected Collection checkedNodes;
		protected String contextMenuItemValue;
        /**
         * Construct an event.
         * @param component UIComponent The component sending the event
         * @param context FacesContext A faces context for this event
         * @param webContext WebContext A web context for this event
         * @param node TocNode The TOC node of this event
         * @param contextMenuItemValue String A context menu item value which generated the event
         * @param checkedNodes Collection A collection of checked nodes (e.g. checkboxes turned on)                  
         * @param nodeOperation int An operation triggering this event
         */
		public TocEvent(UIComponent component, FacesContext context, WebContext webContext, TocNode node, int nodeOperation, String contextMenuItemValue, Collection checkedNodes){
			super(component,context,webContext);
			this.node = node;
			this.nodeOperation = nodeOperation;
			this.contextMenuItemValue =  contextMenuItemValue;
			this.checkedNodes = checkedNodes;
		}
		
		/**
		 * Returns a defining TOC tree node.
		 * @return TocNode
		 */
		public TocNode getNode(){
			return node;
		}
		
		/**
		 * Returns an operation on node that has triggered the event.
		 * @return int A node operation value
		 */
		public int getNodeOperation(){
			return nodeOperation;
		}
		
		/**
		 * Returns an identifier 'value' for the context menu item that has triggered the event.
		 * @return The "value" property or the ID of the menu item that has triggered the event.
		 */
		
		public String getContextMenuItemValue(){
			return contextMenuItemValue;
		}
		
		  /**
		   * Returns the nodes which were checked/unchecked by the user.
		   * @return a collection of checked nodes.
		   */
		public Collection getCheckedNodes() {
			return checkedNodes;
		}
}
