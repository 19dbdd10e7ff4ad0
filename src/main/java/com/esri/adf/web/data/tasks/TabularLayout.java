package com.esri.adf.web.data.tasks;

import org.w3c.dom.Element;

/**
 * Places a task's descriptors in the cells of a table.
 */
public class TabularLayout extends TaskLayout
{
    public TabularLayout()
    {
    }

    public void setId(String id)
    {
    }

    public void setStyle(String style)
    {
    }

    public void addComponent(Object descriptor, TabularPosition position)
    {
    }

    /**
     * The layout adds no element of its own to the task control's XML.
     */
    public Element generateXML(Object task)
    {
        return null;
    }
}
