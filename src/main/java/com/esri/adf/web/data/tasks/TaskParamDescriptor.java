/*
 * Binds one named task parameter to a getter and a setter of the task. setParamValue converts a
 * submitted string to the property type with Commons BeanUtils ConvertUtils and passes it to the
 * setter. generateXML reads the getter to build the task-param element for the task control. The
 * static invoke helper makes these reflective calls, and TaskActionDescriptor uses it as well.
 */
package com.esri.adf.web.data.tasks;

import com.esri.adf.web.ADFException;
import com.esri.adf.web.util.XMLUtil;

import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.beanutils.ConvertUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A task parameter backed by a getter and a setter of the task.
 */
public class TaskParamDescriptor extends FeatureDescriptor implements TaskParamDescriptorModel
{
    // the renderer type of a text field, as the geocode task's parameters give it
    static final String TEXT_RENDERER_TYPE = "TEXT";

    Class type;
    Method getter;
    Method setter;

    public TaskParamDescriptor(String name, Class type, Method getter, Method setter, Method select)
    {
        setName(name);
        this.type = type;
        this.getter = getter;
        this.setter = setter;
    }

    /**
     * A descriptor of the given bean property of the task class.
     */
    public TaskParamDescriptor(Class taskClass, String property, String displayName)
    {
        // Starts with no type or accessors. If the bean info has no property of that name, they
        // stay null: setParamValue then returns null and generateXML marks the parameter disabled.
        this(property, null, null, null, null);
        setDisplayName(displayName);
        try
        {
            BeanInfo info = Introspector.getBeanInfo(taskClass);
            PropertyDescriptor[] properties = info.getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++)
            {
                // The first property whose name matches exactly is taken, and the loop stops
                // there.
                if (properties[i].getName().equals(property))
                {
                    type = properties[i].getPropertyType();
                    getter = properties[i].getReadMethod();
                    setter = properties[i].getWriteMethod();
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // Introspection failures surface as an ADFException named after the property.
            throw new ADFException(property, e);
        }
    }

    public String getRendererType()
    {
        return TEXT_RENDERER_TYPE;
    }

    public Object setParamValue(Object task, String value)
    {
        // A read-only parameter ignores the submitted value and reports null.
        if (setter == null)
            return null;
        // ConvertUtils picks its converter by the property type. For example, "12" with type int
        // yields the Integer 12, which reflection unboxes for the setter.
        Object converted = ConvertUtils.convert(value, type);
        invoke(setter, task, new Object[] { converted }, getName());
        return converted;
    }

    public Element generateXML(Object task)
    {
        // Without a getter the value stays null, so null is passed as the content of the value
        // element.
        Object value = getter == null ? null : invoke(getter, task, null, getName());
        Document doc = XMLUtil.newDocument();
        Element root = XMLUtil.createElement(doc, "task-param", null, null);
        root.setAttribute("type", getRendererType());
        root.setAttribute("name", getName());
        root.setAttribute("visible", Boolean.toString(!isHidden()));
        // Disabled exactly when there is no setter, since setParamValue could not store a
        // submitted value.
        root.setAttribute("disabled", Boolean.toString(setter == null));

        // A non-null value is written in the String form that ConvertUtils gives it.
        XMLUtil.createElement(doc, "value", value == null ? null : ConvertUtils.convert(value), root);
        XMLUtil.createElement(doc, "display-name", getDisplayName(), root);

        return root;
    }

    /**
     * Calls the task's method; an exception it throws is rethrown as it is if
     * unchecked, else wrapped in an ADFException named after the descriptor.
     */
    static Object invoke(Method method, Object task, Object[] args, String name)
    {
        try
        {
            // For a getter, args is null, which Method.invoke accepts as no arguments.
            return method.invoke(task, args);
        }
        catch (InvocationTargetException e)
        {
            if (e.getTargetException() instanceof RuntimeException)
                throw (RuntimeException) e.getTargetException();
            throw new ADFException(name, e.getTargetException());
        }
        catch (IllegalAccessException e)
        {
            throw new ADFException(name, e);
        }
    }
}
