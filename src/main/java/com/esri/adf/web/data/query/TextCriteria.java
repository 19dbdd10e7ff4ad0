package com.esri.adf.web.data.query;

import java.util.List;

/**
 Criteria to find features whose attribute values hold a search text.
*/
public class TextCriteria extends QueryCriteria
{
  protected String searchText;

  // the fields to search in; null or empty = all fields
  protected List searchFields;

  // true: values containing the text match; false: only equal values
  protected boolean contains = true;

  public TextCriteria()
  {
  }

  public String getSearchText()
  {
    return searchText;
  }

  public void setSearchText(String searchText)
  {
    this.searchText = searchText;
  }

  public List getSearchFields()
  {
    return searchFields;
  }

  public void setSearchFields(List searchFields)
  {
    this.searchFields = searchFields;
  }

  public boolean isContains()
  {
    return contains;
  }
}
