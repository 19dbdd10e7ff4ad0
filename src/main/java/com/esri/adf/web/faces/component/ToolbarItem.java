package com.esri.adf.web.faces.component;

import org.w3c.dom.Element;

/**
 * A child of a toolbar control. The toolbar renderer imports each item's XML
 * into the toolbar's document.
 */
public interface ToolbarItem {

    /**
     * @return the XML of the item, or null
     */
    public Element generateXML();
}
