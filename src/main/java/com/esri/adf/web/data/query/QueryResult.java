package com.esri.adf.web.data.query;

import com.esri.adf.web.data.WebLayerInfo;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebGeometry;

import java.util.Map;

/**
 A feature found by a query, with its attribute details.
*/
public class QueryResult
{
  protected Map details;

  public QueryResult()
  {
  }

  public void setWebQuery(WebQuery webQuery)
  {
  }

  public void setName(String name)
  {
  }

  public void setLayer(WebLayerInfo layer)
  {
  }

  /**
   @return the attribute details (mutable), or <code>null</code> if none were fetched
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
  }

  public void setExtent(WebExtent extent)
  {
  }
}
