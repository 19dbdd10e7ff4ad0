package com.esri.adf.web.data.tasks;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Places a task's descriptors in the cells of a table.
 */
public class TabularLayout extends TaskLayout
{
    String id;
    String style;
    // descriptors and their positions, in the order added
    List components = new ArrayList();
    List positions = new ArrayList();

    public TabularLayout()
    {
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    public void addComponent(Object descriptor, TabularPosition position)
    {
        components.add(descriptor);
        positions.add(position);
    }

    /**
     * The layout's element of the task control's XML. Its element names are not
     * in the snapshot (the task renderer's names are hidden), so none is written.
     */
    public Element generateXML(Object task)
    {
        return null;
    }
}
