package com.esri.adf.web.data.query;

import java.util.List;

/**
 The base class of the criteria passed to {@link WebQuery#query(QueryCriteria, List)}
 and {@link QueryFunctionality#find(QueryCriteria, List, WebQuery)}.
*/
public class QueryCriteria
{
  // whether the attributes of the features found are fetched as result details
  protected boolean fetchResultDetails = true;

  public QueryCriteria()
  {
  }

  public boolean isFetchResultDetails()
  {
    return fetchResultDetails;
  }

  public void setDisplayFieldName(String displayFieldName)
  {
  }

  public void setMaxRecordCount(int maxRecordCount)
  {
  }

  public void setReturnFields(List returnFields)
  {
  }
}
