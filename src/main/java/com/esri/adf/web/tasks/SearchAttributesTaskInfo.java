/*
 * Describes the search task to the task framework: the task itself, two parameters (the search
 * text and the layer index), one search action and one search-by-extent tool that takes a map
 * event. The constructor finds the layer index accessors and the tool method by reflection.
 * setConfig then relabels the descriptors. The getters return the arrays held here, so a later
 * setConfig also renames descriptors already handed out.
 */
package com.esri.adf.web.tasks;

import com.esri.adf.web.data.tasks.SimpleTaskInfo;
import com.esri.adf.web.data.tasks.TaskActionDescriptor;
import com.esri.adf.web.data.tasks.TaskActionDescriptorModel;
import com.esri.adf.web.data.tasks.TaskDescriptor;
import com.esri.adf.web.data.tasks.TaskParamDescriptor;
import com.esri.adf.web.data.tasks.TaskParamDescriptorModel;
import com.esri.adf.web.data.tasks.TaskToolDescriptor;
import com.esri.adf.web.data.tasks.TaskToolDescriptorModel;
import com.esri.adf.web.faces.event.MapEvent;

/**
 * Describes the SearchAttributesTask: the search text, the layer to search,
 * the search action and the search-by-extent tool. A SearchAttributesTaskConfig gives the texts.
 */
public class SearchAttributesTaskInfo extends SimpleTaskInfo
{
  private TaskDescriptor taskDescriptor = new TaskDescriptor(SearchAttributesTask.class);
  /**
   * Filled in the constructor: slot 0 is the search text, which setConfig relabels, and slot 1 is
   * the layer index.
   */
  private TaskParamDescriptor[] paramDescriptors = new TaskParamDescriptor[2];
  private TaskActionDescriptor[] actionDescriptors = {
    new TaskActionDescriptor(SearchAttributesTask.class, "search", null) };
  private TaskToolDescriptor[] toolDescriptors = new TaskToolDescriptor[1];

  public SearchAttributesTaskInfo()
  {
    try
    {
      paramDescriptors[0] = new TaskParamDescriptor(SearchAttributesTask.class, "searchText", null);
      // The accessors are looked up by name, so renaming getLayerIndex or setLayerIndex on the
      // task makes construction fail.
      paramDescriptors[1] = new TaskParamDescriptor("layerIndex", int.class,
          SearchAttributesTask.class.getMethod("getLayerIndex", new Class[0]),
          SearchAttributesTask.class.getMethod("setLayerIndex", new Class[] { int.class }), null);
      toolDescriptors[0] = new TaskToolDescriptor(
          SearchAttributesTask.class.getMethod("searchByExtent", new Class[] { MapEvent.class }));
    }
    catch (NoSuchMethodException e)
    {
      // Construction fails with an unchecked exception that carries only the message.
      throw new IllegalStateException(e.getMessage());
    }
  }

  /**
   * Each text replaces the current name only when the config gives one; a null keeps it.
   */
  public void setConfig(SearchAttributesTaskConfig config)
  {
    if (config.getDisplayName() != null)
      taskDescriptor.setDisplayName(config.getDisplayName());
    if (config.getLabelText() != null)
      paramDescriptors[0].setDisplayName(config.getLabelText());
    if (config.getButtonText() != null)
      actionDescriptors[0].setDisplayName(config.getButtonText());
    // Copied even when null, unlike the three texts above.
    actionDescriptors[0].setToolTip(config.getToolTip());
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
