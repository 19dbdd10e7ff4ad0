package com.esri.adf.web.data.query;

import java.util.List;

/**
 * The base class of the criteria passed to {@link WebQuery#query(QueryCriteria, List)}
 * and {@link QueryFunctionality#find(QueryCriteria, List, WebQuery)}.
 */
public class QueryCriteria
{
  // whether the attributes of the features found are fetched as result details
  protected boolean fetchResultDetails = true;

  // the field whose value names a result
  protected String displayFieldName;

  // the maximum number of records to return (0 = no limit)
  protected int maxRecordCount;

  // the fields to return
  protected List returnFields;

  public QueryCriteria()
  {
  }

  public boolean isFetchResultDetails()
  {
    return fetchResultDetails;
  }

  public void setDisplayFieldName(String displayFieldName)
  {
    this.displayFieldName = displayFieldName;
  }

  public void setMaxRecordCount(int maxRecordCount)
  {
    this.maxRecordCount = maxRecordCount;
  }

  public void setReturnFields(List returnFields)
  {
    this.returnFields = returnFields;
  }
}
