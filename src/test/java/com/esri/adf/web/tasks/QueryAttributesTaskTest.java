package com.esri.adf.web.tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.WebContext;

import org.junit.After;
import org.junit.Test;

/**
 * The query attributes task.
 * <p>
 * Its query needs its layer among the WebQuery's query layers; the WebQuery reads the query
 * functionality of a resource by a hidden key (WebQuery.java:130) that reads "", where the
 * map functionality sits (read by hidden keys at WebMap.java:131 and EJBQueryFunctionality.java:77),
 * so no layer is found (QueryAttributesTask.java:195-198) and the job stops there.
 */
public class QueryAttributesTaskTest {

  private final WebContext context = Fixtures.queryContext();

  @After
  public void tearDown() {
    context.destroy();
  }

  @Test
  public void taskIsEnabledOnlyWithAWebQuery() {
    QueryAttributesTask task = new QueryAttributesTask();
    task.init(Fixtures.context(null, null, null));
    assertTrue(task.getTaskInfo().getTaskDescriptor().isDisabled());

    QueryAttributesTask enabled = new QueryAttributesTask();
    enabled.init(context);
    assertFalse(enabled.getTaskInfo().getTaskDescriptor().isDisabled());
  }

  @Test
  public void quotesInTheValueStayInsideTheStringLiteral() {
    QueryAttributesTask task = new QueryAttributesTask();
    task.setFieldName("NAME");
    task.setOperator("=");
    task.setQueryValue("O'Brien' OR '1'='1");
    assertTrue(task.getWhereClause().endsWith("O''Brien'' OR ''1''=''1"));
  }
}
