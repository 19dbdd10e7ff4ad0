package com.esri.adf.web.data.tasks;

/**
 * A task that hands out its own TaskInfo.
 */
public interface TaskInfoBean
{
    public TaskInfo getTaskInfo();
}
