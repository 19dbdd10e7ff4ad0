package com.esri.adf.web.data.query;

import com.esri.adf.web.data.WebLayerInfo;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebGeometry;

import java.util.Map;

/**
 * A feature found by a query: its name, layer, attribute details, the
 * geometry to highlight on the map and its extent.
 */
public class QueryResult
{
  protected WebQuery webQuery;
  protected String name;
  protected WebLayerInfo layer;
  protected Map details;
  protected WebGeometry highlightGeometry;
  protected WebExtent extent;

  public QueryResult()
  {
  }

  public void setWebQuery(WebQuery webQuery)
  {
    this.webQuery = webQuery;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setLayer(WebLayerInfo layer)
  {
    this.layer = layer;
  }

  /**
   * @return the attribute details (mutable), or <code>null</code> if none were fetched
   */
  public Map getDetails()
  {
    return details;
  }

  public void setDetails(Map details)
  {
    this.details = details;
  }

  public void setHighlightGeometry(WebGeometry highlightGeometry)
  {
    this.highlightGeometry = highlightGeometry;
  }

  public void setExtent(WebExtent extent)
  {
    this.extent = extent;
  }
}
