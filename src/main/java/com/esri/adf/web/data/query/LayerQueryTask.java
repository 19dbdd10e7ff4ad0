package com.esri.adf.web.data.query;

import java.util.List;

/**
 This class provides the runnable task that executes a query
 for a given query functionality.
*/
class LayerQueryTask implements Runnable
{
  // Array list of query results. This array is added to by the runnable. 
  private final List results;
  
  // The functionality to query the layers for.
  private final QueryFunctionality function;
  
  // The query criteria that identifies the features to select in the layers of this QueryFunctionality object.
  private final QueryCriteria criteria;
  
  // This list of query layers to search over.
  private final List layers;
  
  // The web query passed to the functionality.
  private final WebQuery query;
  
  /**
   This method constructs this runnable object to query called upon the runnable method.
  */
  LayerQueryTask(WebQuery query, List results, QueryFunctionality function, QueryCriteria criteria, List layers)
  {
    this.query = query;
    this.results = results;
    this.function = function;
    this.criteria = criteria;
    this.layers = layers;
  }
  
  /**
   This method queries the given layers and adds the found results to the result list.
  */
  public void run()
  {
    results.addAll(function.find(criteria, layers, query));
  }
}
