package com.esri.adf.web.data.tasks;

import com.esri.adf.web.faces.event.MapEvent;

import org.w3c.dom.Element;

/**
 * A tool of a task: a map gesture whose event is handed to the task.
 */
public interface TaskToolDescriptorModel
{
    public String getName();

    public Element generateXML(Object task);

    public void processToolAction(Object task, MapEvent event);
}
