package com.esri.adf.web.data.tasks;

import com.esri.adf.web.faces.event.TaskEvent;

import java.beans.FeatureDescriptor;
import java.lang.reflect.Method;

import org.w3c.dom.Element;

/**
 * An action of a task: a public method of the task taking a TaskEvent, or an
 * execute method without arguments.
 */
public class TaskActionDescriptor extends FeatureDescriptor implements TaskActionDescriptorModel
{
    Method method;

    public TaskActionDescriptor(Method method)
    {
        this.method = method;
        setName(method.getName());
    }

    /**
     * An action calling the named method of the task class, in either form.
     */
    public TaskActionDescriptor(Class taskClass, String methodName, String displayName)
    {
        setName(methodName);
        setDisplayName(displayName);
        try
        {
            method = taskClass.getMethod(methodName, new Class[] { TaskEvent.class });
        }
        catch (NoSuchMethodException e)
        {
            try
            {
                method = taskClass.getMethod(methodName, new Class[0]);
            }
            catch (NoSuchMethodException e2)
            {
            }
        }
    }

    public Object processAction(Object task, TaskEvent event) throws Exception
    {
        Object[] args = method.getParameterTypes().length == 1 ? new Object[] { event } : new Object[0];
        return TaskParamDescriptor.invoke(method, task, args, getName());
    }

    /**
     * The action adds no element of its own to the task control's XML.
     */
    public Element generateXML(Object task)
    {
        return null;
    }

    public void setToolTip(String toolTip)
    {
    }

    public void setRendererType(String rendererType)
    {
    }

    public void setDefaultImage(String defaultImage)
    {
    }

    public void setSelectedImage(String selectedImage)
    {
    }

    public void setHoverImage(String hoverImage)
    {
    }

    public void setDisabledImage(String disabledImage)
    {
    }

    public void setDisabled(boolean disabled)
    {
    }
}
