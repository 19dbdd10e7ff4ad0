package com.esri.adf.web.data.query;

/**
 Criteria to query features with a where clause.
*/
public class PredefinedQueryCriteria extends QueryCriteria
{
  public PredefinedQueryCriteria()
  {
  }

  public void setWhereClause(String whereClause)
  {
  }
}
