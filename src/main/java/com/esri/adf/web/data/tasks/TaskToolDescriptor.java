package com.esri.adf.web.data.tasks;

import com.esri.adf.web.faces.event.MapEvent;

import java.beans.FeatureDescriptor;
import java.lang.reflect.Method;

import org.w3c.dom.Element;

/**
 * A tool of a task: a public method of the task taking the MapEvent of a map
 * gesture.
 */
public class TaskToolDescriptor extends FeatureDescriptor implements TaskToolDescriptorModel
{
    Method method;

    public TaskToolDescriptor(Method method)
    {
        this.method = method;
        setName(method.getName());
    }

    /**
     * A tool calling the named method of the task class.
     */
    public TaskToolDescriptor(Class taskClass, String methodName, String displayName)
    {
        setName(methodName);
        setDisplayName(displayName);
        try
        {
            method = taskClass.getMethod(methodName, new Class[] { MapEvent.class });
        }
        catch (NoSuchMethodException e)
        {
            throw new ADFTaskException(methodName);
        }
    }

    public void processToolAction(Object task, MapEvent event)
    {
        TaskParamDescriptor.invoke(method, task, new Object[] { event }, getName());
    }

    /**
     * The tool adds no element of its own to the task control's XML.
     */
    public Element generateXML(Object task)
    {
        return null;
    }

    public void setDisabled(boolean disabled)
    {
    }
}
