package com.esri.adf.web.data;

import java.util.Collection;
import java.util.Iterator;

/**
 * TOC model that has an indeterminate number of root nodes.
 * <p>
 * This model may be used to tailor the root nodes to a certain collection objects.
 * </p>
 *
 */
public abstract class TocModel {

  protected boolean visible = true;
  protected boolean showContextMenu = true;
  protected boolean init = false;

  /**
   * Returns the root nodes for this tree model.
   *
   * @return Collection of TocNodes, or null
   */
  public abstract Collection getRootNodes();

  public abstract String getTocModelType();

  /**
   * Convenience method for finding a node within this tree model based on its key.
   *
   * @param nodeKey key for the node to find
   * @return found node, or null if none
   */
  public TocNode findNode(String nodeKey) {

    Collection roots = getRootNodes();

    if (null == roots)
      return null;

    for (Iterator i = roots.iterator(); i.hasNext();) {
      Object obj = i.next();
      if (obj instanceof TocNode) {
        TocNode node = ((TocNode)obj).findNode(nodeKey);
        if (null != node)
          return node;
      }
    }
    return null;
  }

  /**
   * Returns whether the context menu is shown in this tree model.
   *
   * @return true if show context menu is on, false otherwise
   */
  public boolean isShowContextMenu() {
    return this.showContextMenu;
  }

  /**
   * Sets visibility of the context menu in this tree model.
   *
   * @param showContextMenu show the context menu
   */
  public void setShowContextMenu(boolean showContextMenu) {
    this.showContextMenu = showContextMenu;
  }

  /**
   * Determines if the toc model is visible.
   *
   * @return true if visible, false if not.
   */
  public boolean isVisible() {
    return this.visible;
  }

  /**
   * Sets visibility of the toc model.
   *
   * @param visible show the toc
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isInit() {
    return this.init;
  }

  public void setInit(boolean isInit) {
    this.init = isInit;
  }

  public boolean isShowOpenResultLink() {
    return false;
  }
}
