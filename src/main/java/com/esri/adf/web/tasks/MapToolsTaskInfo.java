package com.esri.adf.web.tasks;

import com.esri.adf.web.data.tasks.SimpleTaskInfo;
import com.esri.adf.web.data.tasks.TaskActionDescriptor;
import com.esri.adf.web.data.tasks.TaskActionDescriptorModel;
import com.esri.adf.web.data.tasks.TaskDescriptor;
import com.esri.adf.web.data.tasks.TaskParamDescriptor;
import com.esri.adf.web.data.tasks.TaskParamDescriptorModel;
import com.esri.adf.web.data.tasks.TaskToolDescriptor;
import com.esri.adf.web.data.tasks.TaskToolDescriptorModel;

/**
 * Describes the MapToolsTask: full/previous/next extent actions, the zoom, pan,
 * identify and measure tools, and the measure outputs with their units.
 * The descriptors are named after the task's methods.
 */
public class MapToolsTaskInfo extends SimpleTaskInfo
{
  private TaskDescriptor taskDescriptor = new TaskDescriptor(MapToolsTask.class);
  // [0] output A, [1] its distance units, [2] output B, [3] its area units;
  // the task shows and hides the units ([1], [3]) with the measure mode
  private TaskParamDescriptor[] paramDescriptors = {
    new TaskParamDescriptor(MapToolsTask.class, "outputA", null),
    new TaskParamDescriptor(MapToolsTask.class, "distanceUnitsID", null),
    new TaskParamDescriptor(MapToolsTask.class, "outputB", null),
    new TaskParamDescriptor(MapToolsTask.class, "areaUnitsID", null) };
  private TaskActionDescriptor[] actionDescriptors = {
    new TaskActionDescriptor(MapToolsTask.class, "zoomFullExtent", null),
    new TaskActionDescriptor(MapToolsTask.class, "previous", null),
    new TaskActionDescriptor(MapToolsTask.class, "next", null) };
  private TaskToolDescriptor[] toolDescriptors = {
    new TaskToolDescriptor(MapToolsTask.class, "zoomIn", null),
    new TaskToolDescriptor(MapToolsTask.class, "zoomOut", null),
    new TaskToolDescriptor(MapToolsTask.class, "pan", null),
    new TaskToolDescriptor(MapToolsTask.class, "identify", null),
    new TaskToolDescriptor(MapToolsTask.class, "measure", null),
    new TaskToolDescriptor(MapToolsTask.class, "getLocation", null),
    new TaskToolDescriptor(MapToolsTask.class, "getDistance", null),
    new TaskToolDescriptor(MapToolsTask.class, "getArea", null) };

  public MapToolsTaskInfo()
  {
    setMeasureEnabled(false);
  }

  /**
   * The config chooses no descriptor: all of them are kept.
   */
  public void setTaskConfig(MapToolsTaskConfig config)
  {
  }

  /**
   * Shows the measure outputs, or hides them.
   */
  public void setMeasureEnabled(boolean enabled)
  {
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
}
