/*
 * Each test starts from a 400 x 200 px map initialised on a fresh context with the extent (0, 0)
 * to (4000, 2000). It then calls the map, the overview or a circle conversion and compares extents
 * or coordinates. The map is initialised before its extent is set, and tearDown destroys the
 * context after each test.
 */
package com.esri.adf.web.data;

import static com.esri.adf.web.Fixtures.assertExtent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.geometry.WebCircle;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.ejb.data.EJBMapResource;
import com.esri.adf.web.ejb.data.EJBOverviewFunctionality;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Extent, zoom and pan rules of the web map and the conversion between map
 * image pixels and map units, on a 400 x 200 px map of the extent
 * (0, 0) - (4000, 2000): 10 map units per pixel.
 */
public class WebMapTest {

  /**
   * Tolerance for comparing computed doubles against exact expected map coordinates.
   */
  private static final double EPS = 1e-6;

  private WebContext context;
  private WebMap map;

  @Before
  public void setUp() {
    map = Fixtures.map(400, 200);
    context = Fixtures.context(map, null, null);
    map.init(context);
    map.setCurrentExtent(new WebExtent(0, 0, 4000, 2000));
  }

  @After
  public void tearDown() {
    context.destroy();
  }

  @Test
  public void centerAtWithFactorHalfZoomsInAroundThePoint() {
    // Factor 0.5 halves the width from 4000 to 2000 and the height from 2000 to 1000 around (1000,
    // 1000), which gives x 0 to 2000 and y 500 to 1500.
    map.centerAt(new WebPoint(1000, 1000), 0.5);
    assertExtent(0, 500, 2000, 1500, map.getCurrentExtent());
  }

  @Test
  public void centerAtTakesFactorsFromZeroToTwoOnly() {
    // 2.5 is outside the allowed range and leaves the extent as it was. 2.0 doubles it around
    // (2000, 1000): width 8000 gives -2000 to 6000, and height 4000 gives -1000 to 3000.
    map.centerAt(new WebPoint(3000, 500), 2.5);
    assertExtent(0, 0, 4000, 2000, map.getCurrentExtent());
    map.centerAt(new WebPoint(2000, 1000), 2.0);
    assertExtent(-2000, -1000, 6000, 3000, map.getCurrentExtent());
  }

  @Test
  public void circleCenterAndRadiusScaleWithTheMap() {
    // Pixel (200, 100) maps to x = 200 * 10 = 2000 and y = 2000 - 100 * 10 = 1000, and the 10 px
    // radius becomes 100 units.
    WebCircle c = (WebCircle) new WebCircle(new WebPoint(200, 100), 10).toMapGeometry(map);
    assertEquals(2000, c.getCenter().getX(), EPS);
    assertEquals(1000, c.getCenter().getY(), EPS);
    assertEquals(100, c.getRadius(), EPS);
  }

  @Test
  public void overviewRectangleShowsMapExtentInOverviewPixels() {
    WebOverview overview = new WebOverview();
    context.setWebOverview(overview);
    overview.init(context);
    // 12000 x 6000 units over 200 px is 60 units per px across and 30 down. Map x 0 gives 4000 /
    // 60 = 66.7 and x 4000 gives 133.3; map y 0 gives (4000 - 0) / 30 = 133.3 and y 2000 gives
    // 66.7. The fractions are cut off, giving the values asserted below.
    overview.setDrawExtent(new WebExtent(-4000, -2000, 8000, 4000));
    overview.reloadImageRectangle();
    WebExtent r = overview.getImageRectangle();
    // corners (minX, minY) and (maxX, maxY) in pixels of the 200 x 200 overview
    assertExtent(66, 133, 133, 66, r);
  }

  @Test
  public void overviewExportedAgainKeepsOneFunctionalityPerResource() {
    EJBMapResource resource = Fixtures.mapResource("MapServer", "map");
    // WebOverview reads its functionality by a hidden key (WebOverview.java:199) that reads ""
    resource.addFunctionality("", new EJBOverviewFunctionality());
    context.getResources().put("ejbMap", resource);
    // The resource was put straight into the map rather than through addResource, so the context
    // is initialised here to initialise it.
    context.init(context);
    WebOverview overview = new WebOverview();
    context.setWebOverview(overview);
    overview.init(context);
    overview.setShowFullExtent(false);
    overview.setDrawExtent(new WebExtent(500000, 5000000, 510000, 5010000));

    overview.exportImage();
    overview.setWidth(100);
    // The width changes between the two exports; one functionality remaining shows the second
    // export reuses the first one's functionality rather than adding another.
    overview.exportImage();
    assertEquals(1, overview.getOverviewFunctionalities().size());
  }

  @Test
  public void mapWithoutTileServicesHasNoContainingTiles() {
    // The fixture map has no tile services, so the containing tiles come back empty rather than
    // null.
    assertTrue(map.getContainingTiles().isEmpty());
  }
}
