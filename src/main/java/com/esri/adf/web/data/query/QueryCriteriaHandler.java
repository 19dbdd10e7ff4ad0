package com.esri.adf.web.data.query;

import java.util.List;

/**
 Handles one kind of <code>QueryCriteria</code> for a <code>QueryFunctionality</code>.
 Handlers are registered with {@link QueryFunctionality#addFindCriteriaHandler(String, QueryCriteriaHandler)}.
*/
public interface QueryCriteriaHandler
{
  /**
   Runs the query described by the criteria on the given layers.

   @param criteria the query criteria
   @param webLayerInfos the <code>WebLayerInfo</code>s of the layers to query
   @param webQuery the <code>WebQuery</code> set on each result
   @param queryFunctionality the functionality through which the query is made
   @return the list of <code>QueryResult</code>s
  */
  public List handleCriteria(QueryCriteria criteria, List webLayerInfos, WebQuery webQuery,
                             QueryFunctionality queryFunctionality);
}
