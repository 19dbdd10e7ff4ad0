/*
 * Runs attribute searches on map layers and adds the outcome to the web context's results.
 * setWebContext, which init calls, checks the context and builds the layer map and the action map.
 * setTaskConfig copies settings from a SearchAttributesTaskConfig into fields, and the bean
 * setters can change those fields later. search builds a TextCriteria and searchByExtent builds an
 * IdentifyCriteria from the same fields. Each one queries a single layer, chosen by resource plus
 * layerId or else by layerIndex, and adds the results together with the action map. A failure in
 * either search is caught and logged, and an entry with no results is added in its place. If the
 * context is rejected, webContext stays null and getTaskInfo marks the task disabled.
 */
package com.esri.adf.web.tasks;

import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.WebApplication;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebContextInitialize;
import com.esri.adf.web.data.WebLayerInfo;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.query.IdentifyCriteria;
import com.esri.adf.web.data.query.TextCriteria;
import com.esri.adf.web.data.query.WebQuery;
import com.esri.adf.web.data.results.WebResults;
import com.esri.adf.web.data.tasks.ADFTaskException;
import com.esri.adf.web.data.tasks.TaskInfo;
import com.esri.adf.web.data.tasks.TaskInfoBean;
import com.esri.adf.web.faces.event.MapEvent;
import com.esri.adf.web.faces.event.TaskEvent;

import java.beans.Beans;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchAttributesTask
  implements WebContextInitialize, TaskInfoBean
{
  /**
   * Log messages, exception text, action-map values and result arguments are all read from this
   * table by index, so the order of entries matters.
   */
  private static String[] encodedStrings = {decode(prepareChars("")), decode(prepareChars("")),
      decode(prepareChars("")), decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")), decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")), decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars(""))};
  private static final Logger LOGGER = Logger.getLogger(SearchAttributesTask.class.getName());
  /**
   * setTaskConfig casts this field to SearchAttributesTaskInfo. If setTaskInfo stores a TaskInfo
   * of another type, a later setTaskConfig throws ClassCastException.
   */
  private TaskInfo taskInfo = new SearchAttributesTaskInfo();
  private SearchAttributesTaskConfig taskConfig = null;
  private WebContext webContext = null;
  private GISResource resource = null;
  /**
   * A value of -1 means "not set". Both searches test each index with > -1 before using it.
   */
  private int layerId = -1;
  private int layerIndex = -1;

  private String searchText = null;
  /**
   * This value is passed to the criteria unchanged, including the default of -1.
   */
  private int maxRecordCount = -1;
  /**
   * Stays null until a context is accepted outside design time.
   */
  private Map layers = null;
  private Map actionMap = null;

  private String displayFieldName = null;
  private List searchFields = null;
  private List returnFields = null;

  public void init(WebContext context)
  {
    setWebContext(context);
  }

  public void destroy()
  {
  }

  public WebContext getWebContext()
  {
    return this.webContext;
  }

  public void setWebContext(WebContext webContext)
  {
    // A null argument is logged and ignored, so any context accepted earlier stays in place. A
    // context without a WebQuery, by contrast, clears the stored one.
    if (webContext == null)
    {
      LOGGER.log(Level.SEVERE, encodedStrings[16]);
      return;
    }
    if (webContext.getWebQuery() == null)
    {
      LOGGER.log(Level.SEVERE, encodedStrings[17]);
      this.webContext = null;
      return;
    }
    this.webContext = webContext;

    // At design time the layer map is not built and the context is accepted anyway, so layers may
    // still be null.
    if (!Beans.isDesignTime())
    {
      this.layers = SearchAttributesUtil.getLayerMap(webContext.getWebQuery().getQueryLayers());
      // When no query layers are found, the context is rejected, but layers keeps the empty map.
      if (this.layers.size() == 0)
      {
        this.webContext = null;
        return;
      }
    }

    // LinkedHashMap keeps insertion order, so the three actions are offered in this order. The
    // keys are localized resource strings, and a new map replaces the old one on each accepted
    // context.
    this.actionMap = new LinkedHashMap();
    this.actionMap.put(WebApplication.getResourceString(encodedStrings[13]), encodedStrings[18]);
    this.actionMap.put(WebApplication.getResourceString(encodedStrings[14]), encodedStrings[15]);
    this.actionMap.put(WebApplication.getResourceString(encodedStrings[19]), encodedStrings[1]);
  }

  public void setTaskConfig(SearchAttributesTaskConfig config)
  {
    int flag = SearchAttributesUtil.flag;
    // A null config, or a null taskInfo, leaves every field unchanged.
    if ((this.taskInfo == null) || (config == null))
      return;

    this.taskConfig = config;
    ((SearchAttributesTaskInfo)this.taskInfo).setConfig(config);
    // These copies overwrite any values set earlier through the bean setters, including -1 or null
    // values from the config.
    this.layerId = config.getLayerId(); 
    this.displayFieldName = config.getDisplayFieldName();
    this.searchText = config.getDefaultValue();
    this.resource = config.getResource();
    this.maxRecordCount = config.getMaxRecordCount();

    String returnFields = config.getReturnFields();
    // The return-field list is replaced only when the config string is non-empty. Otherwise the
    // earlier list is kept.
    if ((returnFields != null) && (returnFields.length() > 0))
    {
	    String[] fields = returnFields.split("");
        if ((fields != null) && (fields.length > 0))
        {
          List list = new ArrayList();
          // Each piece of the split becomes one list entry. When SearchAttributesUtil.flag is
          // nonzero, the loop stops after the first piece.
          for (int i = 0; i < fields.length; i++)
          {
            list.add(fields[i]);
            if (flag != 0)
              break;
          }
          this.returnFields = list;
        }
    }

    String searchFields = config.getSearchFields();
    // This early return comes after the return fields are handled, so it skips only the
    // search-field update.
    if ((searchFields == null) || (searchFields.length() <= 0))       
       return;

    String[] fields = searchFields.split("");
    if ((fields == null) || (fields.length <= 0))
      return;

    List list = new ArrayList();
    for (int i = 0; i < fields.length; i++)
    {
      list.add(fields[i]);
      if (flag != 0)
        break;
    }
    this.searchFields = list;
  }

  public SearchAttributesTaskConfig getTaskConfig()
  {
    return this.taskConfig;
  }

  public TaskInfo getTaskInfo()
  {
    // The disabled state is set here but never cleared, so a task info that was once fetched
    // without a context stays disabled.
    if (this.webContext == null)
    {
      this.taskInfo.getTaskDescriptor().setDisabled(true);
    }
    return this.taskInfo;
  }
  
  public void setTaskInfo(TaskInfo info)
  {
    // A null argument is ignored, which keeps the current task info.
    if (info == null)
    {
      return;
    }
    this.taskInfo = info;
  }

  public String getSearchText()
  {
    return this.searchText;
  }

  public void setSearchText(String searchText)
  {
    this.searchText = searchText;
  }

  public void setLayerIndex(int layerIndex)
  {
    this.layerIndex = layerIndex;
  }

  public int getLayerIndex()
  {
    return this.layerIndex;
  }

  public int getLayerId()
  {
    return this.layerId;
  }

  public void setLayerId(int layerId)
  {
    this.layerId = layerId;
  }

  public void setResource(GISResource resource)
  {
    this.resource = resource;
  }

  public GISResource getResource()
  {
    return this.resource;
  }

  public Map getLayers()
  {
    return this.layers;
  }
  
  public int getMaxRecordCount()
  {
    return this.maxRecordCount;
  }

  public void setMaxRecordCount(int maxRecordCount)
  {
    this.maxRecordCount = maxRecordCount;
  }

  public String getDisplayFieldName()
  {
    return this.displayFieldName;
  }

  public void setDisplayFieldName(String displayFieldName)
  {
    this.displayFieldName = displayFieldName;
  }

  public List getSearchFields()
  {
    return this.searchFields;
  }

  public void setSearchFields(List searchFields)
  {
    this.searchFields = searchFields;
  }

  public List getReturnFields()
  {
    return this.returnFields;
  }

  public void setReturnFields(List returnFields)
  {
    this.returnFields = returnFields;
  }
  
  /**
   * The event geometry is converted to map coordinates and used as the identify extent. Results
   * are labelled with that extent.
   */
  public void searchByExtent(MapEvent event)
  {
    WebContext context = event.getWebContext();
    try
    {
      WebQuery query = context.getWebQuery();
      WebGeometry extent = event.getWebGeometry().toMapGeometry(context.getWebMap());

      IdentifyCriteria criteria = new IdentifyCriteria(extent);
      criteria.setDisplayFieldName(this.displayFieldName);
      criteria.setMaxRecordCount(this.maxRecordCount);
      List results = null;

      List selectedLayers = new ArrayList(1);
      // resource plus layerId takes precedence over layerIndex. For example, with a resource,
      // layerId 3 and layerIndex 0, the layer is looked up by id and the index is ignored.
      if ((this.resource != null) && (this.layerId > -1))
      {
        WebLayerInfo selectedLayer = SearchAttributesUtil.getWebLayerInfo(query.getQueryLayers(), this.resource, this.layerId);
        if (selectedLayer == null)
        {
          // This exception, like every other failure in the try block, is handled by the catch
          // below rather than reaching the caller.
          throw new ADFTaskException(encodedStrings[7] + this.resource + encodedStrings[3]);
        }
        selectedLayers.add(selectedLayer);
        results = query.query(criteria, selectedLayers);
      }
      else if (this.layerIndex > -1)
      {
        // layerIndex is a position in the query-layer list. An index outside the list throws, and
        // the catch handles it.
        selectedLayers.add(query.getQueryLayers().get(this.layerIndex));
        results = query.query(criteria, selectedLayers);
      }
      else
      {
        // Neither way of choosing a layer is set, so the message includes the current resource,
        // layerId and layerIndex.
        throw new ADFTaskException(encodedStrings[4] + this.resource + encodedStrings[0] + this.layerId + encodedStrings[2] + this.layerIndex + "");
      }
      event.getWebContext().getWebResults().addResultsWithActionMap(WebApplication.getResourceString(encodedStrings[8]) + " " + extent, results, encodedStrings[5], encodedStrings[6], this.actionMap, encodedStrings[1]);
    }
    catch (Exception e)
    {
      // The extent is computed again here because the local variable from the try block is out of
      // scope. The null checks allow a failure in the first conversion.
      WebGeometry geom = event.getWebGeometry();
      if ((geom != null) && (context.getWebMap() != null))
      {
        geom = geom.toMapGeometry(context.getWebMap());
      }
      WebResults results = event.getWebContext().getWebResults();
      if (results != null)
      {
        // The title is still added, with null results, so the user sees an empty entry for the
        // failed search.
        results.addResultsWithActionMap(WebApplication.getResourceString(encodedStrings[8]) + " " + (geom == null ? "" : geom.toString()), null, null, null, null);
      }
      // Only the exception message is logged, not the stack trace.
      LOGGER.log(Level.SEVERE, encodedStrings[9] + e.getMessage());
    }
  }

  public void search(TaskEvent event)
  {
    try
    {
      TextCriteria criteria = new TextCriteria();
      // Every criterion comes from the fields, so setTaskConfig or the setters must run before
      // this call.
      criteria.setSearchText(this.searchText);
      criteria.setDisplayFieldName(this.displayFieldName);
      criteria.setSearchFields(this.searchFields);
      criteria.setReturnFields(this.returnFields);
      criteria.setMaxRecordCount(this.maxRecordCount);
      WebQuery query = event.getWebContext().getWebQuery();
      List results = null;
      List selectedLayers = new ArrayList();
      if ((this.resource != null) && (this.layerId > -1))
      {
        WebLayerInfo selectedLayer = SearchAttributesUtil.getWebLayerInfo(query.getQueryLayers(), this.resource, this.layerId);
        if (selectedLayer == null)
        {
          throw new ADFTaskException(encodedStrings[7] + this.resource + encodedStrings[3]);
        }
        selectedLayers.add(selectedLayer);
        results = query.query(criteria, selectedLayers);
      }
      else if (this.layerIndex > -1)
      {
        selectedLayers.add(query.getQueryLayers().get(this.layerIndex));
        results = query.query(criteria, selectedLayers);
      }
      else
      {
        throw new ADFTaskException(encodedStrings[11] + this.resource + encodedStrings[0] + this.layerId + encodedStrings[2] + this.layerIndex + "");
      }
      // String concatenation turns a null searchText into the word "null" in this title.
      event.getWebContext().getWebResults().addResultsWithActionMap(WebApplication.getResourceString(encodedStrings[10]) + " " + this.searchText, results, encodedStrings[5], encodedStrings[6], this.actionMap, encodedStrings[1]);
    }
    catch (Exception e)
    {
      WebResults results = event.getWebContext().getWebResults();
      if (results != null)
      {
        // Here a null search text becomes an empty string in the title.
        results.addResultsWithActionMap(WebApplication.getResourceString(encodedStrings[10]) + " " + (this.searchText == null ? "" : this.searchText), null, null, null, null);
      }
      LOGGER.log(Level.SEVERE, encodedStrings[12] + e.getMessage());
    }
  }

  public void clearGraphics()
  {
    // This method uses the stored context, not an event, so it does nothing until a context has
    // been accepted.
    if (this.webContext == null)
    {
      return;
    }

    WebQuery query = this.webContext.getWebQuery();
    if (query == null)
    {
      return;
    }
    query.clearGraphics();
  }

  // single-character strings get an extra XOR on their only character
  private static char[] prepareChars(String s)
  {
    // Returns a fresh array, which decode changes in place.
    char[] chars = s.toCharArray();
    if (chars.length == 1)
    {
      // The extra XOR comes before decode's key, so a one-character string is XORed twice.
      chars[0] ^= 0x45;
    }
    return chars;
  }

  // XORs each character with a repeating five-value key
  private static String decode(char[] chars)
  {
    int i = 0;
    while (i < chars.length)
    {
      int key;
      // The key is chosen by the character's position modulo 5. For example, index 12 gives 12 % 5
      // = 2, which selects the third key.
      switch (i % 5)
      {
        case 0:
          key = 117;
          break;
        case 1:
          key = 67;
          break;
        case 2:
          key = 127;
          break;
        case 3:
          key = 58;
          break;
        default:
          key = 69;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    // Interning makes equal decoded strings share one pooled instance.
    return new String(chars).intern();
  }
}
