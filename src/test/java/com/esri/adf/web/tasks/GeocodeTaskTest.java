package com.esri.adf.web.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.tasks.TaskParamDescriptorModel;
import com.esri.adf.web.ejb.data.EJBGeocodeFunctionality;
import com.esri.adf.web.ejb.data.EJBGeocodeResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The geocode task against the stand-in geocode server: its parameters are the locator's address
 * fields, and the address set through them finds candidates.
 * <p>
 * {@code find} then lists the candidates in the WebResults by hidden method names
 * (GeocodeTask.java:89-90, strings[4] and strings[1]), where results stop (ResultDescriptor), so
 * this test ends at the candidates {@code find} lists.
 */
public class GeocodeTaskTest {

  @Test
  public void addressFieldsBecomeParamsAndTheAddressFindsCandidates() {
    EJBGeocodeResource resource = new EJBGeocodeResource();
    Map env = new HashMap();
    Map names = new HashMap();
    TaskFixtures.standIn(env, names, "GeocodeServer");
    resource.setJndiConnectionEnvProperties(env);
    resource.setJndiNames(names);
    // the task reads the geocode functionality by a hidden key that reads "" today
    resource.addFunctionality("", new EJBGeocodeFunctionality());
    WebContext context = TaskFixtures.context("ejbGeocode", resource, null, null);
    try {
      GeocodeTask task = new GeocodeTask();
      task.setGeocodeResource(resource);
      assertNotNull(task.getGeocodeFunctionality());

      TaskParamDescriptorModel[] params = task.getParamDescriptors();
      assertEquals(3, params.length);
      params[0].setParamValue(task, "12 Harbour Road");
      params[1].setParamValue(task, "Northbridge");
      params[2].setParamValue(task, "10001");

      List candidates = task.getGeocodeFunctionality().findAddressCandidates();
      assertNotNull(candidates);
      assertFalse(candidates.isEmpty());
    } finally {
      context.destroy();
    }
  }
}
