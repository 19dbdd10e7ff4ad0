/*
 * Plain settings holder for the search task, with one getter and one setter per value and no
 * checks. SearchAttributesTask.setTaskConfig copies the layer, field, default-value, resource and
 * record-count settings into the task and passes the whole object to
 * SearchAttributesTaskInfo.setConfig.
 */
package com.esri.adf.web.tasks;

import com.esri.adf.web.data.GISResource;

public class SearchAttributesTaskConfig
{
  private String displayName = null;
  private String labelText = null;
  private String toolTip = null;

  private String displayFieldName = null;
  /**
   * Held as a single string. The task splits it into a list only when it is non-empty, so null or
   * "" leaves the task's previous list unchanged.
   */
  private String searchFields = null;

  private String returnFields = null;

  /**
   * Becomes the task's initial search text, copied even when null.
   */
  private String defaultValue = null;
  private String buttonText = null;
  /**
   * -1 means "no layer id". When it stays -1, or no resource is set, the task falls back to its
   * layerIndex.
   */
  private int layerId = -1;
  private GISResource resource = null;
  /**
   * Passed unchanged to the query criteria, including the default of -1.
   */
  private int maxRecordCount = -1;

  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }

  public String getDisplayName()
  {
    return this.displayName;
  }

  public void setLabelText(String labelText)
  {
    this.labelText = labelText;
  }

  public String getLabelText()
  {
    return this.labelText;
  }

  public void setDisplayFieldName(String displayFieldName)
  {
    this.displayFieldName = displayFieldName;
  }

  public String getDisplayFieldName()
  {
    return this.displayFieldName;
  }

  public void setSearchFields(String searchFields)
  {
    this.searchFields = searchFields;
  }

  public String getSearchFields()
  {
    return this.searchFields;
  }

  public void setReturnFields(String returnFields)
  {
    this.returnFields = returnFields;
  }

  public String getReturnFields()
  {
    return this.returnFields;
  }

  public void setButtonText(String buttonText)
  {
    this.buttonText = buttonText;
  }

  public String getButtonText()
  {
    return this.buttonText;
  }

  public void setToolTip(String toolTip)
  {
    this.toolTip = toolTip;
  }

  public String getToolTip()
  {
    return this.toolTip;
  }

  public void setDefaultValue(String defaultValue)
  {
    this.defaultValue = defaultValue;
  }

  public String getDefaultValue()
  {
    return this.defaultValue;
  }

  public void setLayerId(int layerId)
  {
    this.layerId = layerId;
  }

  public int getLayerId()
  {
    return this.layerId;
  }

  public void setResource(GISResource resource)
  {
    this.resource = resource;
  }

  public GISResource getResource()
  {
    return this.resource;
  }

  public int getMaxRecordCount()
  {
    return this.maxRecordCount;
  }

  public void setMaxRecordCount(int maxRecordCount)
  {
    this.maxRecordCount = maxRecordCount;
  }
}
