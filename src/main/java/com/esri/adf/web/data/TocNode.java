package com.esri.adf.web.data;

import com.esri.adf.web.faces.event.TocEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * TOC node for a tree.
 * <p>
 * A node can have an indeterminate number of child nodes. The child nodes are always managed by this
 * class. Developers may configure each node with custom TOC node content.
 * </p>
 */
public class TocNode implements Serializable {

  private static final Logger logger;

  /**
   * Operation code for expanding or collapsing this node.
   *
   * @see TocEvent#getNodeOperation()
   */
  public static final int EXPAND_COLLAPSE_OPERATION = 0;

  /**
   * Operation code for a generic operation on a node.
   *
   * @see TocEvent#getNodeOperation()
   */
  public static final int NODE_OPERATION = 1;

  /**
   * Operation code for a context-menu based operation on a node.
   *
   * @see TocEvent#getNodeOperation()
   */
  public static final int CONTEXT_MENU_OPERATION = 2;

  /**
   * Unique key for this node, built from the parent's key followed by the order of this node.
   */
  private String key;

  /**
   * The content of this node; never null.
   */
  private TocNodeContent content;

  /**
   * Parent of this TOC node.
   */
  private TocNode parent;

  /**
   * Array of child nodes. The list of children is always retained in order.
   */
  private ArrayList children;

  /**
   * Expansion state for this node.
   */
  private boolean expanded;

  /**
   * The order index of this node within its parent.
   */
  private int order;

  /**
   * Constructs a root TOC node with the given content.
   *
   * @param contentValue content of the node
   */
  public TocNode(TocNodeContent contentValue) {
    this(contentValue, 0, null);
  }

  /**
   * Constructs a root TOC node with the given content and order.
   *
   * @param contentValue content of the node
   * @param orderValue order index of the node
   */
  public TocNode(TocNodeContent contentValue, int orderValue) {
    this(contentValue, orderValue, null);
  }

  /**
   * Constructs a TOC node and attaches it to the given parent.
   *
   * @param contentValue content of the node
   * @param orderValue order index of the node
   * @param parentValue parent node, or null
   */
  protected TocNode(TocNodeContent contentValue, int orderValue, TocNode parentValue) {
    if (null == contentValue)
      throw new IllegalArgumentException(encodedStrings[11]);
    this.content = contentValue;
    this.order = orderValue;
    this.setParent(parentValue);
    updateKey();
    this.expanded = true;
    this.children = new ArrayList();
  }

  /**
   * Adds a child node at the end of the list.
   *
   * @param content TOC content for the new TOC node
   * @return new child node
   */
  public TocNode addChild(TocNodeContent content) {
    return addChild(children.size(), content);
  }

  /**
   * Adds a child node with a given order index.
   *
   * @param orderValue order index for the new node
   * @param content TOC content for the new TOC node
   * @return new child node
   */
  public TocNode addChild(int orderValue, TocNodeContent content) {
    if (null == content)
      return null;

    return new TocNode(content, orderValue, this);
  }

  private void setParent(TocNode parentValue) {
    // get rid of it from former parent's children
    if (null != this.parent)
      this.parent.children.remove(this);

    this.parent = parentValue;

    // add to new parent's children
    if (null != this.parent)
      this.parent.children.add(this);
  }

  /**
   * Returns all child nodes.
   *
   * @return collection of child nodes
   */
  public Collection getChildren() {
    return this.children;
  }

  /**
   * Returns the TOC node content for this node.
   *
   * @return TOC node content
   */
  public TocNodeContent getContent() {
    return this.content;
  }

  public int getOrder() {
    return order;
  }

  /**
   * Returns this node's TOC level.
   *
   * @return TOC level, at least 0
   */
  public int getLevel() {
    if (null == this.parent)
      return 0;
    else
      return 1 + this.parent.getLevel();
  }

  /**
   * Returns the expansion state of this node.
   *
   * @return expansion state even if there are no children
   */
  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Changes the expansion state of this node.
   *
   * @param expanded new expansion state
   */
  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  public void setAllExpanded(boolean expanded, int levels) {
    logger.finer(encodedStrings[9] + expanded + "" + levels +
        encodedStrings[10] + this.key);
    if (levels >= 0 && levels <= this.getLevel()) {
      this.expanded = false;
      return;
    } else {
      this.expanded = expanded;
    }

    if (null != this.children && this.children.size() > 0) {
      for (Iterator i = this.children.iterator(); i.hasNext();) {
        TocNode node = (TocNode)i.next();
        node.setAllExpanded(expanded, levels);
        if (GISResource.errorPolicy != 0) {
          break;
        }
      }
    }
  }

  /**
   * Handles an event on this node, dispatching on its node operation.
   *
   * @param event TOC event to handle
   * @throws Exception
   */
  public void handleNodeEvent(TocEvent event) throws Exception {
    logger.fine(encodedStrings[5] + key);
    if (event.getNodeOperation() == TocNode.CONTEXT_MENU_OPERATION) {
      logger.fine(encodedStrings[6]);
      this.content.handleContextMenuEvent(event.getContextMenuItemValue(), event);
    } else if (event.getNodeOperation() == TocNode.EXPAND_COLLAPSE_OPERATION) {
      logger.fine(encodedStrings[4]);
      this.setExpanded(!this.expanded);
      this.content.handleExpandCollapseEvent(expanded, event);
    } else {
      logger.fine(encodedStrings[3]);
      this.content.handleNodeEvent(event);
    }
  }

  /**
     * Handles a checked event on this node, this may or may not be an actual checkbox.
     *
     * @param checked
     * @param event TOC event to handle
     * @throws Exception
     */
  public void handleCheckedEvent(boolean checked, TocEvent event) throws Exception {
    logger.fine(encodedStrings[2] + key);
    this.content.handleCheckedEvent(checked, event);
  }

  /**
   * Returns the TOC node of this subtree that has the given key. This operation does not modify
   * the node tree.
   *
   * @param nodeKey key for the node to find
   * @return node with the given key, or null if no such node
   */
  public TocNode findNode(String nodeKey) {
    logger.finer(encodedStrings[1] + nodeKey + encodedStrings[0] + this.key);
    if (null == nodeKey)
      return null;

    if ((nodeKey.equals(this.key)))
      return this;

    for (Iterator i = this.children.iterator(); i.hasNext();) {
      TocNode node = ((TocNode)i.next()).findNode(nodeKey);
      if (null != node)
        return node;
    }
    return null;
  }

  /**
   * Returns the unique key for this node.
   *
   * @return node key
   */
  public String getKey() {
    return this.key;
  }

  private void updateKey() {
    logger.finer(encodedStrings[8]);
    this.key = "" + ((null == this.parent) ? "" : this.parent.key + "") + this.order;

    logger.finer(encodedStrings[7] + this.key);
  }

  private static char[] toXorChars(String str) {
    char[] chr = str.toCharArray();
    if (chr.length < 2) {
      if (chr.length != 0) {
        chr[0] ^= (char) '~';
        return chr;
      }
    }
    return chr;
  }

  // constructs a string from given char array that was xor'ed with master key
  private static String fromXorChars(char[] xchr) {
    for (int i = 0; i < xchr.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 67;
        break;
      case 1:
        key = 126;
        break;
      case 2:
        key = 119;
        break;
      case 3:
        key = 103;
        break;
      default:
        key = 126;
        break;
      }
      xchr[i] = (char) (xchr[i] ^ key);
    }
    return new String(xchr).intern();
  }
  private static String[] encodedStrings =  {
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
  };

  static {
    logger = Logger.getLogger(TocNode.class.getName());
  }

}
