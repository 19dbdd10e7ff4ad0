package com.esri.adf.web.data.tasks;

import com.esri.adf.web.ADFException;

/**
 * Gives the TaskInfo of a task class: what an explicit TaskInfo describes, the
 * rest found by introspection of the task class.
 */
public class TaskIntrospector extends InternalIntrospector
{
    TaskInfo givenTaskInfo;

    TaskIntrospector(Class taskClass, TaskInfo givenTaskInfo)
    {
        super(taskClass);
        this.givenTaskInfo = givenTaskInfo;
    }

    /**
     * The given TaskInfo, else the one found next to the task class.
     */
    TaskInfo getExplicitTaskInfo()
    {
        return givenTaskInfo != null ? givenTaskInfo : super.getExplicitTaskInfo();
    }

    public static TaskInfo getTaskInfo(Class taskClass)
    {
        return new TaskIntrospector(taskClass, null).getTaskInfo();
    }

    public static TaskInfo getTaskInfo(Class taskClass, Class taskInfoClass)
    {
        TaskInfo taskInfo;
        try
        {
            taskInfo = (TaskInfo) taskInfoClass.newInstance();
        }
        catch (Exception e)
        {
            throw new ADFException(taskInfoClass.getName(), e);
        }
        return getTaskInfo(taskClass, taskInfo);
    }

    public static TaskInfo getTaskInfo(Class taskClass, TaskInfo taskInfo)
    {
        return new TaskIntrospector(taskClass, taskInfo).getTaskInfo();
    }
}
