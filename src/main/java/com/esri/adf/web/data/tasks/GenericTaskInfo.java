/*
 * Holds the task descriptor, parameters, actions and layouts exactly as the constructor received
 * them, and keeps the arrays by reference, so later changes to them by a caller show through the
 * getters. Only the tools are read from the explicit TaskInfo, on each call.
 */
package com.esri.adf.web.data.tasks;

/**
 * The TaskInfo the introspector puts together; the tools come from the
 * explicit TaskInfo of the task, if any.
 */
public class GenericTaskInfo implements TaskInfo
{
    TaskDescriptor taskDescriptor;
    TaskParamDescriptorModel[] paramDescriptors;
    TaskActionDescriptorModel[] actionDescriptors;
    TaskLayout[] taskLayout;
    /**
     * May be null, when the task class has no explicit TaskInfo.
     */
    TaskInfo explicitTaskInfo;

    public GenericTaskInfo(TaskDescriptor taskDescriptor, TaskParamDescriptorModel[] paramDescriptors,
            TaskActionDescriptorModel[] actionDescriptors, TaskLayout[] taskLayout, TaskInfo explicitTaskInfo)
    {
        this.taskDescriptor = taskDescriptor;
        this.paramDescriptors = paramDescriptors;
        this.actionDescriptors = actionDescriptors;
        this.taskLayout = taskLayout;
        this.explicitTaskInfo = explicitTaskInfo;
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
        // Without an explicit TaskInfo the result is null rather than an empty array, so callers
        // must check for null.
        return explicitTaskInfo == null ? null : explicitTaskInfo.getToolDescriptors();
    }

    public TaskLayout[] getTaskLayout()
    {
        return taskLayout;
    }
}
