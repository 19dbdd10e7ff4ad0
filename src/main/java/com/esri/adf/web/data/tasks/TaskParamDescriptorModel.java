package com.esri.adf.web.data.tasks;

import org.w3c.dom.Element;

/**
 * A parameter of a task: the task renderer sets its submitted value on the task
 * and renders it from the XML it generates.
 */
public interface TaskParamDescriptorModel
{
    public String getName();

    public String getRendererType();

    /**
     * Sets the submitted value on the task.
     * @return the value set
     */
    public Object setParamValue(Object task, String value);

    public Element generateXML(Object task);
}
