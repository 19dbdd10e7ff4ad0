package com.esri.adf.web.data.query;

/**
 * Criteria to query features with a where clause.
 */
public class PredefinedQueryCriteria extends QueryCriteria
{
  protected String whereClause;

  public PredefinedQueryCriteria()
  {
  }

  public void setWhereClause(String whereClause)
  {
    this.whereClause = whereClause;
  }
}
