package com.esri.adf.web.tasks;

import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.WebLayerInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the query and search tasks for the query layers of a WebQuery.
 */
public class SearchAttributesUtil
{
  public static int flag;
  public static int controlFlag;

  private SearchAttributesUtil()
  {
  }

  /**
   * The choices of layers to search: key = index into the query layer list,
   * value = layer name.
   */
  public static Map getLayerMap(List queryLayers)
  {
    Map layers = new LinkedHashMap();
    for (int i = 0; i < queryLayers.size(); i++)
    {
      WebLayerInfo layer = (WebLayerInfo) queryLayers.get(i);
      layers.put(new Integer(i), layer.getName());
    }
    return layers;
  }

  /**
   * @return the query layer of the resource with the given layer id, else null
   */
  public static WebLayerInfo getWebLayerInfo(List queryLayers, GISResource resource, int layerId)
  {
    for (int i = 0; i < queryLayers.size(); i++)
    {
      WebLayerInfo layer = (WebLayerInfo) queryLayers.get(i);
      if (layer.getResource() == resource && layer.getId() == layerId)
        return layer;
    }
    return null;
  }
}
