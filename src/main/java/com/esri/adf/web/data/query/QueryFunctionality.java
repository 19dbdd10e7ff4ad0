package com.esri.adf.web.data.query;

import com.esri.adf.web.data.GISFunctionality;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Logger;

/**
 * The query functionality of a resource. The criteria passed to
 * {@link #find(QueryCriteria, List, WebQuery)} are handed to the
 * <code>QueryCriteriaHandler</code> registered under the class name of
 * the criteria.
 */
public abstract class QueryFunctionality implements GISFunctionality
{
  private static final Logger logger = Logger.getLogger(QueryFunctionality.class.getName());

  // criteria class name -> QueryCriteriaHandler
  protected Hashtable findCriteriaHandlers = new Hashtable();

  public QueryFunctionality()
  {
  }

  /**
   * Registers the handler for a kind of criteria. A later registration
   * under the same key replaces the earlier one.
   *
   * @param key the class name of the criteria handled
   * @param handler the handler
   */
  public void addFindCriteriaHandler(String key, QueryCriteriaHandler handler)
  {
    findCriteriaHandlers.put(key, handler);
  }

  /**
   * Finds the features matching the criteria in the given layers.
   *
   * @param criteria the query criteria
   * @param layers the <code>WebLayerInfo</code>s of the layers to query
   * @param webQuery the <code>WebQuery</code> set on each result
   * @return the list of <code>QueryResult</code>s, empty if there are none
   * or no handler is registered for the criteria
   */
  public List find(QueryCriteria criteria, List layers, WebQuery webQuery)
  {
    QueryCriteriaHandler handler = (QueryCriteriaHandler) findCriteriaHandlers.get(criteria.getClass().getName());
    if (handler == null)
    {
      logger.warning("No criteria handler registered for " + criteria.getClass().getName());
      return new ArrayList();
    }
    List results = handler.handleCriteria(criteria, layers, webQuery, this);
    return (results == null) ? new ArrayList() : results;
  }

  /**
   * Returns the <code>WebLayerInfo</code>s of the layers that can be queried.
   *
   * @return the list of query layers
   */
  public abstract List getQueryLayers();
}
