package com.esri.adf.web.data.tasks;

import com.esri.adf.web.faces.event.TaskEvent;

import org.w3c.dom.Element;

/**
 * An action of a task (a button of the task control).
 */
public interface TaskActionDescriptorModel
{
    public String getName();

    public Element generateXML(Object task);

    /**
     * Runs the action on the task.
     * @return what the action method returned
     */
    public Object processAction(Object task, TaskEvent event) throws Exception;
}
