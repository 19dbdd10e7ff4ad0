package com.esri.adf.web.tasks;

import com.esri.adf.web.ADFException;
import com.esri.adf.web.data.tasks.SimpleTaskInfo;
import com.esri.adf.web.data.tasks.TaskActionDescriptor;
import com.esri.adf.web.data.tasks.TaskActionDescriptorModel;
import com.esri.adf.web.data.tasks.TaskDescriptor;
import com.esri.adf.web.data.tasks.TaskParamDescriptor;
import com.esri.adf.web.data.tasks.TaskParamDescriptorModel;
import com.esri.adf.web.data.tasks.TaskToolDescriptor;
import com.esri.adf.web.data.tasks.TaskToolDescriptorModel;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Describes the MapToolsTask: full/previous/next extent actions, the zoom, pan,
 * identify and measure tools, and the measure outputs with their units.
 * The tools are named after the task's methods. The tool names a
 * MapToolsTaskConfig lists (MapToolsTask.TOOL_*) are hidden, so the config
 * is kept and chooses no tool.
 */
public class MapToolsTaskInfo extends SimpleTaskInfo
{
    private MapToolsTaskConfig taskConfig = null;
    private TaskDescriptor taskDescriptor = new TaskDescriptor(MapToolsTask.class);
    // [0] output A, [1] its distance units, [2] output B, [3] its area units;
    // the task shows and hides the units ([1], [3]) with the measure mode
    private TaskParamDescriptor[] paramDescriptors = {
        param("outputA", null), param("distanceUnitsID", "distanceUnitsList"),
        param("outputB", null), param("areaUnitsID", "areaUnitsList") };
    private TaskActionDescriptor[] actionDescriptors = {
        new TaskActionDescriptor(MapToolsTask.class, "zoomFullExtent", null),
        new TaskActionDescriptor(MapToolsTask.class, "previous", null),
        new TaskActionDescriptor(MapToolsTask.class, "next", null) };
    // the tools that measure, enabled by the measure tool
    private TaskToolDescriptor[] measureTools = {
        new TaskToolDescriptor(MapToolsTask.class, "getLocation", null),
        new TaskToolDescriptor(MapToolsTask.class, "getDistance", null),
        new TaskToolDescriptor(MapToolsTask.class, "getArea", null) };
    private TaskToolDescriptor[] toolDescriptors = {
        new TaskToolDescriptor(MapToolsTask.class, "zoomIn", null),
        new TaskToolDescriptor(MapToolsTask.class, "zoomOut", null),
        new TaskToolDescriptor(MapToolsTask.class, "pan", null),
        new TaskToolDescriptor(MapToolsTask.class, "identify", null),
        new TaskToolDescriptor(MapToolsTask.class, "measure", null),
        measureTools[0], measureTools[1], measureTools[2] };

    public MapToolsTaskInfo()
    {
        setMeasureEnabled(false);
    }

    public void setTaskConfig(MapToolsTaskConfig config)
    {
        this.taskConfig = config;
    }

    /**
     * Enables the measure tools and shows the measure outputs, or the reverse.
     */
    public void setMeasureEnabled(boolean enabled)
    {
        for (int i = 0; i < measureTools.length; i++)
            measureTools[i].setDisabled(!enabled);
        for (int i = 0; i < paramDescriptors.length; i++)
            paramDescriptors[i].setHidden(!enabled);
    }

    public TaskDescriptor getTaskDescriptor()
    {
        return taskDescriptor;
    }

    public TaskParamDescriptorModel[] getParamDescriptors()
    {
        return paramDescriptors;
    }

    public TaskActionDescriptorModel[] getActionDescriptors()
    {
        return actionDescriptors;
    }

    public TaskToolDescriptorModel[] getToolDescriptors()
    {
        return toolDescriptors;
    }

    // a parameter of a property of the task, with the choices of another property
    private static TaskParamDescriptor param(String property, String choicesProperty)
    {
        PropertyDescriptor p = property(property);
        PropertyDescriptor choices = choicesProperty == null ? null : property(choicesProperty);
        return new TaskParamDescriptor(property, p.getPropertyType(), p.getReadMethod(), p.getWriteMethod(),
                choices == null ? null : choices.getReadMethod());
    }

    private static PropertyDescriptor property(String name)
    {
        try
        {
            PropertyDescriptor[] properties = Introspector.getBeanInfo(MapToolsTask.class).getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++)
            {
                if (properties[i].getName().equals(name))
                    return properties[i];
            }
        }
        catch (Exception e)
        {
            throw new ADFException(name, e);
        }
        throw new ADFException(name);
    }
}
