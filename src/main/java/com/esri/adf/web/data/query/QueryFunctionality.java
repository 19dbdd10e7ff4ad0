package com.esri.adf.web.data.query;

import com.esri.adf.web.data.GISFunctionality;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 The query functionality of a resource. The criteria passed to
 {@link #find(QueryCriteria, List, WebQuery)} are handed to the
 <code>QueryCriteriaHandler</code> registered under the class name of
 the criteria.
*/
public abstract class QueryFunctionality implements GISFunctionality
{
  // criteria class name -> QueryCriteriaHandler
  protected Hashtable findCriteriaHandlers = new Hashtable();

  public QueryFunctionality()
  {
  }

  /**
   Registers the handler for a kind of criteria. A later registration
   under the same key replaces the earlier one.

   @param key the class name of the criteria handled
   @param handler the handler
  */
  public void addFindCriteriaHandler(String key, QueryCriteriaHandler handler)
  {
    findCriteriaHandlers.put(key, handler);
  }

  /**
   Finds the features matching the criteria in the given layers.

   @param criteria the query criteria
   @param layers the <code>WebLayerInfo</code>s of the layers to query
   @param webQuery the <code>WebQuery</code> set on each result
   @return the list of <code>QueryResult</code>s, empty if there are none
   or no handler is registered for the criteria
  */
  public List find(QueryCriteria criteria, List layers, WebQuery webQuery)
  {
    QueryCriteriaHandler handler = (QueryCriteriaHandler) findCriteriaHandlers.get(criteria.getClass().getName());
    if (handler == null)
    {
      return new ArrayList();
    }
    return handler.handleCriteria(criteria, layers, webQuery, this);
  }

  /**
   Returns the <code>WebLayerInfo</code>s of the layers that can be queried.

   @return the list of query layers
  */
  public abstract List getQueryLayers();
}
