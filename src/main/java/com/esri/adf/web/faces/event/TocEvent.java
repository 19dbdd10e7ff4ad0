package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.TocNode;
import com.esri.adf.web.data.WebContext;

import java.io.Serializable;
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

	public static class CheckedTocNode implements Serializable {
	    TocNode node;
	    boolean checked;
	    private static String errorMessage;

	    static {
	      final char[] chars = "".toCharArray();
	      final int length = chars.length;
	      int n = 0;
	      while (n < length) {
	        int key;
	        switch (n % 5) {
	          case 0:
	            key = 73;
	            break;
	          case 1:
	            key = 67;
	            break;
	          case 2:
	            key = 123;
	            break;
	          case 3:
	            key = 17;
	            break;
	          default:
	            key = 114;
	            break;
	        }
	        chars[n] = (char) (chars[n] ^ key);
	        n++;
	      }
	      errorMessage = new String(chars).intern();
	    }

	    public CheckedTocNode(TocNode node, boolean checked){
	      if (node == null)
	        throw new IllegalArgumentException(errorMessage);
	      this.node = node;
	      this.checked = checked;
	    }

	    /**
	     * Returns true if a node is checked, false otherwise
	     * @return boolean
	     */
	    public boolean isChecked(){
	      return checked;
	    }
	    
	    /**
	     * Returns a node that was checked/unchecked by the user  
	     * @return the node
	     */
	    public TocNode getNode(){
	      return node;
	    }
	   
	}
}
