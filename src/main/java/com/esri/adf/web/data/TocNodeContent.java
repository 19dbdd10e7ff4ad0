package com.esri.adf.web.data;

import com.esri.adf.web.faces.event.TocEvent;

import java.io.Serializable;
import java.util.List;

/**
 * Content for a single node within the TOC.
 */
public abstract class TocNodeContent implements Serializable {

  /**
   * Handles a node event on this node.
   *
   * @param event TOC event that triggered the node event
   * @throws Exception any type of exception on error
   */
  public abstract void handleNodeEvent(TocEvent event) throws Exception;

  /**
   * Returns the text of this node.
   *
   * @return text to use for this node
   */
  public abstract String getText();

  /**
   * Determines if this tree node is a URL or javascript.
   *
   * @return boolean, true if this is a url/javascript, false for simple text.
   */
  public boolean isUrl() {
    return false;
  }

  /**
   * Returns the URL of the small image to display along with this node's text.
   *
   * @return URL for the icon to display, or null for none
   */
  public String getImageUrl() {
    return null;
  }

  /**
   * Determines if this tree node can show a checkbox.
   *
   * @return boolean, true for checkable
   */
  public boolean isCheckable() {
    return false;
  }

  /**
   * Determines if this tree node is currently checked, if checkable.
   *
   * @return boolean, true for checked
   */
  public boolean isChecked() {
    return false;
  }

  /**
   * Handles a checked event on this node. Does nothing by default.
   *
   * @param checked boolean set the node as checked.
   * @param event TocEvent from client side
   * @throws Exception generic exception
   */
  public void handleCheckedEvent(boolean checked,
      TocEvent event) throws Exception {
    // default does nothing.
  }

  /**
   * Handles an expand or collapse event on this node.
   *
   * @param eventState Expansion state of the node
   * @param event TOC event that triggered the expand or collapse
   * @throws Exception any type of exception on error
   */
  public void handleExpandCollapseEvent(boolean eventState, TocEvent event)
      throws Exception {
    // default does nothing.
  }

  /**
   * Handles a context menu event on this node.
   *
   * @param contextMenuItemValue the value of the menu item selected from the node's context menu
   * @param event TOC event that triggered the selection
   * @throws Exception any type of exception on error
   */
  public void handleContextMenuEvent(String contextMenuItemValue, TocEvent event)
      throws Exception {
    // default does nothing.
  }

  /**
   * Determines whether this node shall be considered selected.
   *
   * @return true if selected, false if not selected
   */
  public boolean isSelected() {
    return false;
  }

  /**
   * Determines whether this node shall be disabled.
   *
   * @return true if disabled, false if not disabled
   */
  public boolean isDisabled() {
    return false;
  }

  /**
   * Returns the context menu items of this tree node.
   *
   * @return List of menu items, or null or an empty list if it does not have a context menu
   */
  public List getContextMenuItems() {
    return null;
  }
}
