package com.esri.adf.web.ejb.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.WebContext;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The geocode resource reaches the stand-in geocode server through JNDI and its functionality finds
 * address candidates.
 * <p>
 * The names by which the functionality picks location and score out of a candidate are hidden
 * (EJBGeocodeFunctionality.java:322,326 and :220-233), so candidates come without them; these
 * tests check that candidates are found, not their location or score.
 */
public class EJBGeocodeResourceTest {

  private WebContext context;
  private EJBGeocodeFunctionality geocode;

  @Before
  public void setUp() {
    context = Fixtures.geocodeContext();
    EJBGeocodeResource resource = (EJBGeocodeResource) context.getResources().get("ejbGeocode");
    assertNotNull(resource.getGeocodeEJB());
    geocode = (EJBGeocodeFunctionality) resource.getFunctionality("");
  }

  @After
  public void tearDown() {
    context.destroy();
  }

  private void setAddress(String street, String city, String zip) {
    String[] fields = geocode.getAddressFields();
    assertEquals(3, fields.length);
    geocode.setAddressFieldValue(fields[0], street);
    geocode.setAddressFieldValue(fields[1], city);
    geocode.setAddressFieldValue(fields[2], zip);
  }

  @Test
  public void findsCandidatesForAnAddress() {
    setAddress("12 Harbour Road", "Northbridge", "10001");
    List candidates = geocode.findAddressCandidates();
    assertNotNull(candidates);
    assertFalse(candidates.isEmpty());
  }

  @Test
  public void anAddressMatchingNothingGivesNoCandidates() {
    setAddress("999 Nowhere Avenue", "Atlantis", "99999");
    assertNull(geocode.findAddressCandidates());
    assertNull(geocode.geocodeAddress());
  }
}
