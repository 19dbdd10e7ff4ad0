package com.esri.adf.web.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.WebContext;

import org.junit.After;
import org.junit.Test;

/**
 * The search attributes task offers the WebQuery's query layers to search.
 * <p>
 * Its search runs through the WebQuery, which reads the query functionality of a resource by a
 * hidden key (WebQuery.java:130) that reads "", where the map functionality sits (read by
 * hidden keys at WebMap.java:131 and EJBQueryFunctionality.java:77): no functionality answers, and
 * the results are listed by hidden method names (SearchAttributesTask.java:348, encodedStrings[5,6]).
 * The job stops there.
 */
public class SearchAttributesTaskTest {

  private final WebContext context = Fixtures.queryContext();

  @After
  public void tearDown() {
    context.destroy();
  }

  @Test
  public void layersToSearchAreTheQueryLayers() {
    SearchAttributesTask task = new SearchAttributesTask();
    task.init(context);
    assertFalse(task.getTaskInfo().getTaskDescriptor().isDisabled());
    assertEquals(context.getWebQuery().getQueryLayers().size(), task.getLayers().size());
  }
}
