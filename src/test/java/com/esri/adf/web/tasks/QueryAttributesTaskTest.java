package com.esri.adf.web.tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.query.WebQuery;

import org.junit.Test;

/**
 * The query attributes task.
 * <p>
 * Its query needs its layer among the WebQuery's query layers; the WebQuery reads the query
 * functionality of a resource by a hidden key (WebQuery.java:129) that reads "", where the
 * map functionality sits (read by hidden keys at WebMap.java:131 and EJBQueryFunctionality.java:77),
 * so no layer is found (QueryAttributesTask.java:195-198) and the job stops there.
 */
public class QueryAttributesTaskTest {

  @Test
  public void taskIsEnabledOnlyWithAWebQuery() {
    QueryAttributesTask task = new QueryAttributesTask();
    task.init(new WebContext());
    assertTrue(task.getTaskInfo().getTaskDescriptor().isDisabled());

    WebContext context = Fixtures.context(null, null, null);
    context.setWebQuery(new WebQuery());
    context.setInit(true);
    try {
      QueryAttributesTask enabled = new QueryAttributesTask();
      enabled.init(context);
      assertFalse(enabled.getTaskInfo().getTaskDescriptor().isDisabled());
    } finally {
      context.destroy();
    }
  }
}
