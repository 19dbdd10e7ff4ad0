package com.esri.adf.web.data.tasks;

/**
 * Describes a task to the task control: the task itself, its parameters,
 * actions, tools and layout.
 */
public interface TaskInfo
{
    public TaskDescriptor getTaskDescriptor();

    public TaskParamDescriptorModel[] getParamDescriptors();

    public TaskActionDescriptorModel[] getActionDescriptors();

    public TaskToolDescriptorModel[] getToolDescriptors();

    public TaskLayout[] getTaskLayout();
}
