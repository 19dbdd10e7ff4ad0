package com.esri.adf.web.data.tasks;

/**
 * Looks up a task's descriptors by name.
 */
public class TaskUtils
{
    private TaskUtils()
    {
    }

    /**
     * @return the action of the TaskInfo with the given name, else null
     */
    public static TaskActionDescriptorModel getActionDescriptor(String name, TaskInfo taskInfo)
    {
        TaskActionDescriptorModel[] actions = taskInfo.getActionDescriptors();
        for (int i = 0; i < actions.length; i++)
        {
            if (name.equals(actions[i].getName()))
                return actions[i];
        }
        return null;
    }

    /**
     * @return the tool of the TaskInfo with the given name, else null
     */
    public static TaskToolDescriptorModel getToolDescriptor(String name, TaskInfo taskInfo)
    {
        TaskToolDescriptorModel[] tools = taskInfo.getToolDescriptors();
        for (int i = 0; tools != null && i < tools.length; i++)
        {
            if (name.equals(tools[i].getName()))
                return tools[i];
        }
        return null;
    }
}
