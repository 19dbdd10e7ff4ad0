package com.esri.adf.web.data.query;

import java.util.List;

/**
 This class provides the runnable task that executes a query
 for a given query functionality. All query layers of the functionality are queried.
*/
class DefaultLayersQueryTask implements Runnable
{
  // Array list of query results. This array is added to by the runnable. 
  private final List results;
  
  // The functionality to query the layers for.
  private final QueryFunctionality function;
  
  // The query criteria that identifies the features to select in the layers of this QueryFunctionality object.
  private final QueryCriteria criteria;
  
  // The web query passed to the functionality.
  private final WebQuery query;
  
  /**
   This method constructs this runnable object to query called upon the runnable method.
  */
  DefaultLayersQueryTask(WebQuery query, List results, QueryFunctionality function, QueryCriteria criteria)
  {
    this.query = query;
    this.results = results;
    this.function = function;
    this.criteria = criteria;
  }
  
  /**
   This method queries all query layers of the functionality and adds the found results to the result list.
  */
  public void run()
  {
    results.addAll(function.find(criteria, function.getQueryLayers(), query));
  }
}
