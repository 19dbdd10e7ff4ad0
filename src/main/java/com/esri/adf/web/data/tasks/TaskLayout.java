package com.esri.adf.web.data.tasks;

import org.w3c.dom.Element;

/**
 * Base class of the layouts that place a task's descriptors.
 */
public abstract class TaskLayout
{
    public abstract Element generateXML(Object task);

    /**
     * The kind of layout: the simple name of its class.
     */
    public String getLayoutType()
    {
        return getClass().getSimpleName();
    }
}
