/*
 * Checks how a WebContext takes in, initialises, orders and destroys map resources from
 * Fixtures.mapResource. setUp builds a fresh context for each test and tearDown destroys it, so
 * resources added in one test never reach another. Adding a resource is what initialises it. That
 * is where a server name that cannot be reached makes the context drop the resource, and where the
 * first resource hands its spatial reference to the context.
 */
package com.esri.adf.web.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.esri.adf.web.ADFException;
import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.geometry.WebSpatialReference;
import com.esri.adf.web.ejb.data.EJBMapResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Resource life cycle of the context (add, init, destroy) with map resources reaching the stand-in map server through JNDI.
 */
public class WebContextTest {

  private WebContext context;

  @Before
  public void setUp() {
    // With all three arguments null the context starts with no map and no preset resource, so each
    // test adds its own resources.
    context = Fixtures.context(null, null, null);
  }

  @After
  public void tearDown() {
    // Runs even after a test has already called destroy itself, as destroyGoesThroughTheResources
    // does, so a second destroy on the same context must not fail.
    context.destroy();
  }

  @Test
  public void addedResourceIsInitializedAndGivesTheContextItsSpatialReference() {
    EJBMapResource resource = Fixtures.mapResource("MapServer", "map");
    // The resource is only handed over here. The assertions below find its EJB, its back-reference
    // to the context and its "map" functionality, which shows that addResource initialises it
    // rather than just storing it.
    context.addResource("map1", resource);

    assertSame(resource, context.getResources().get("map1"));
    assertNotNull(resource.getMapEJB());
    assertSame(context, resource.getWebContext());
    assertNotNull(resource.getFunctionality("map"));
    WebSpatialReference sr = context.getSpatialReference();
    assertNotNull(sr);
    // The context had no spatial reference of its own, so after this add it equals the resource's
    // default, which is a projected system.
    assertEquals(resource.getDefaultSpatialReference(), sr);
    assertEquals(WebSpatialReference.PROJ_CS, sr.getType());
  }

  @Test
  public void destroyGoesThroughTheResources() {
    EJBMapResource resource = Fixtures.mapResource("MapServer", "map");
    context.addResource("map1", resource);

    context.destroy();
    // Destroying the context reaches the resource's own destroy, which empties its functionality
    // map.
    assertTrue(resource.getFunctionalities().isEmpty());
  }

  @Test
  public void resourceThatFailsToInitializeIsRemoved() {
    context.addResource("good", Fixtures.mapResource("MapServer", "map"));
    // No server by this name exists, so initialising fails and only "bad" is taken out; "good",
    // added first, stays.
    context.addResource("bad", Fixtures.mapResource("NoSuchServer", "map"));

    assertFalse(context.getResources().containsKey("bad"));
    assertTrue(context.getResources().containsKey("good"));
  }

  @Test(expected = ADFException.class)
  public void secondResourceUnderTheSameKeyIsRejected() {
    context.addResource("map1", Fixtures.mapResource("MapServer", "map"));
    // The same key twice raises ADFException, which the annotation expects; tearDown still
    // destroys the context holding the first resource.
    context.addResource("map1", Fixtures.mapResource("MapServer", "map"));
  }

  @Test
  public void resourceAddedAtGroupIndexIsPlacedThere() {
    EJBMapResource first = Fixtures.mapResource("MapServer", "map");
    EJBMapResource second = Fixtures.mapResource("MapServer", "map");
    context.addResource("a", first);
    // Index 0 places "b" ahead of "a", so the resources map keeps this placement order rather than
    // insertion or key order.
    context.addResource("b", second, 0);

    assertEquals("b", context.getResources().keySet().iterator().next());
  }
}
