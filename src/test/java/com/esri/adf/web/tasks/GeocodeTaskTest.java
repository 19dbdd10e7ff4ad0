package com.esri.adf.web.tasks;

import static org.junit.Assert.assertEquals;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.GeocodeFunctionality;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.tasks.TaskParamDescriptorModel;
import com.esri.adf.web.ejb.data.EJBGeocodeResource;

import org.junit.After;
import org.junit.Test;

/**
 * The geocode task against the stand-in geocode server: its parameters are the locator's address
 * fields and set the address of the geocode functionality, which finds the candidates.
 * <p>
 * {@code find} then lists the candidates in the WebResults by hidden method names
 * (GeocodeTask.java:89-90, strings[4] and strings[1]), where results stop (ResultDescriptor).
 */
public class GeocodeTaskTest {

  private final WebContext context = Fixtures.geocodeContext();

  @After
  public void tearDown() {
    context.destroy();
  }

  @Test
  public void addressFieldsBecomeParamsThatSetTheAddress() {
    GeocodeTask task = new GeocodeTask();
    task.setGeocodeResource((EJBGeocodeResource) context.getResources().get("ejbGeocode"));
    GeocodeFunctionality geocode = task.getGeocodeFunctionality();

    TaskParamDescriptorModel[] params = task.getParamDescriptors();
    String[] fields = geocode.getAddressFields();
    assertEquals(fields.length, params.length);
    for (int i = 0; i < params.length; i++) {
      assertEquals(fields[i], params[i].getName());
      params[i].setParamValue(task, "value " + i);
      assertEquals("value " + i, geocode.getAddressFieldValue(fields[i]));
    }
  }
}
