/*
 * Checks what TaskIntrospector.getTaskInfo derives from two classes. For QueryAttributesTask, the
 * parameter names must include queryValue, whereClause and maxRecordCount, and the only action
 * must be query. For a bean whose boolean property has a get-method rather than an is-method, the
 * introspector must report one parameter, and its descriptor must set that property from text.
 */
package com.esri.adf.web.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.adf.web.data.tasks.TaskActionDescriptorModel;
import com.esri.adf.web.data.tasks.TaskInfo;
import com.esri.adf.web.data.tasks.TaskIntrospector;
import com.esri.adf.web.data.tasks.TaskParamDescriptorModel;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * What the task control learns of a task bean by introspection: its parameters (getters) and its
 * actions (methods taking a TaskEvent).
 */
public class TaskIntrospectionTest {

  /** A bean with a boolean property read by a get-method. */
  public static class BeanWithBooleanGetter {
    boolean visible;
    public boolean getVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
  }

  /**
   * Gathers the descriptor names into a set, so the assertions check membership and do not depend
   * on the order of getParamDescriptors.
   */
  private static Set paramNames(TaskInfo info) {
    Set names = new HashSet();
    TaskParamDescriptorModel[] params = info.getParamDescriptors();
    for (int i = 0; i < params.length; i++) {
      names.add(params[i].getName());
    }
    return names;
  }

  @Test
  public void queryTaskBeanGivesItsParamsAndItsQueryAction() {
    TaskInfo info = TaskIntrospector.getTaskInfo(QueryAttributesTask.class);
    Set names = paramNames(info);
    assertTrue(names.contains("queryValue"));
    assertTrue(names.contains("whereClause"));
    assertTrue(names.contains("maxRecordCount"));
    TaskActionDescriptorModel[] actions = info.getActionDescriptors();
    // Exactly one action is expected, so a second action descriptor from the introspector would
    // fail this test.
    assertEquals(1, actions.length);
    assertEquals("query", actions[0].getName());
  }

  @Test
  public void booleanGetMethodGivesItsPropertyAndSetter() {
    TaskInfo info = TaskIntrospector.getTaskInfo(BeanWithBooleanGetter.class);
    // The getter/setter pair must give a single descriptor, named after the property.
    assertEquals(1, info.getParamDescriptors().length);
    TaskParamDescriptorModel param = info.getParamDescriptors()[0];
    assertEquals("visible", param.getName());
    BeanWithBooleanGetter bean = new BeanWithBooleanGetter();
    // The value is passed as the string "true", so the descriptor must convert it to the boolean
    // the setter takes; the test then reads the package-visible field directly.
    param.setParamValue(bean, "true");
    assertTrue(bean.visible);
  }
}
