package com.esri.adf.web.faces.event;

import java.io.Serializable;

/**
 * Marker interface of the actions a tool runs on the server. A tool item names
 * its action class (ToolItem.getToolClass()); the action is instantiated once and
 * kept in the map control's state, so it is Serializable.
 */
public interface ToolAction extends Serializable {
}
