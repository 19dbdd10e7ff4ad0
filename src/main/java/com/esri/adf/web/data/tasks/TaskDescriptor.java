package com.esri.adf.web.data.tasks;

import java.beans.FeatureDescriptor;

import org.w3c.dom.Element;

/**
 * Describes a task as a whole: its name, display name and whether it is
 * disabled.
 */
public class TaskDescriptor extends FeatureDescriptor
{
    boolean disabled = false;

    /**
     * A descriptor named after the simple name of the task class.
     */
    public TaskDescriptor(Class taskClass)
    {
        this(taskClass, taskClass.getSimpleName(), null);
    }

    public TaskDescriptor(Class taskClass, String name, String displayName)
    {
        setName(name);
        setDisplayName(displayName);
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    /**
     * The task adds no element of its own to the task control's XML.
     */
    public Element generateXML(Object task)
    {
        return null;
    }
}
