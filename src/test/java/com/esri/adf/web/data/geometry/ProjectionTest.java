/*
 * Projects geometries between a geographic context and the projected default of its map resource
 * through projectPoint, projectExtent and project. setUp switches the context to 4326 and keeps
 * both spatial reference objects. The tests compare them by identity, so the results must carry
 * those same instances. A last test turns multiple spatial reference support off and gets the
 * input back unchanged.
 */
package com.esri.adf.web.data.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.ejb.data.EJBMapResource;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A context in geographic WGS 84 (EPSG 4326) holding a map resource whose
 * server reports UTM zone 33N (EPSG 32633): geometries go between the two
 * through the context's projection calls.
 */
public class ProjectionTest {

  private WebContext context;
  private WebSpatialReference geo;
  private WebSpatialReference utm;

  @Before
  public void setUp() {
    context = Fixtures.mapContext();
    // geo is read back after this call, so it is the very instance the context uses, which the
    // assertSame checks below depend on.
    context.setSpatialReferenceId(4326);
    geo = context.getSpatialReference();
    utm = ((EJBMapResource) context.getResources().get("ejbMap")).getDefaultSpatialReference();
    assertEquals(WebSpatialReference.GEOG_CS, geo.getType());
    assertEquals(WebSpatialReference.PROJ_CS, utm.getType());
  }

  @After
  public void tearDown() {
    context.destroy();
  }

  @Test
  public void pointAndExtentGoThereAndBack() {
    // 15 degrees east is the central meridian of zone 33, so x falls exactly on the 500000 false
    // easting.
    WebPoint p = context.projectPoint(new WebPoint(15, 45.1, geo), utm);
    assertSame(utm, p.getSpatialReference());
    assertEquals(500000, p.getX(), 1e-3);
    assertEquals(4994059.23, p.getY(), 0.01);
    // Without a target the point is projected into the context's own spatial reference, here geo.
    WebPoint back = context.projectPoint(p);
    assertSame(geo, back.getSpatialReference());
    assertEquals(15, back.getX(), 1e-9);
    assertEquals(45.1, back.getY(), 1e-9);

    // the data's extent; the result spans the four projected corners
    WebExtent e = context.projectExtent(new WebExtent(500000, 5000000, 510000, 5010000, utm));
    assertSame(geo, e.getSpatialReference());
    assertEquals(15.0, e.getMinX(), 1e-6);
    // This lies below the south-west corner's 45.153477 seen in polylineIsProjectedPointByPoint.
    // The south-east corner (510000, 5000000) maps further south, and the envelope takes the
    // lowest of the four corners.
    assertEquals(45.153406, e.getMinY(), 1e-6);
    assertEquals(15.127420, e.getMaxX(), 1e-6);
    assertEquals(45.243493, e.getMaxY(), 1e-6);
    WebExtent eBack = context.projectExtent(e, utm);
    assertSame(utm, eBack.getSpatialReference());
    // The west edge of the envelope is the central meridian, which maps back to 500000 at every
    // latitude, so this bound needs no wider tolerance.
    assertEquals(500000, eBack.getMinX(), 1e-3);
    // the geographic envelope's corners lie up to ~16 m outside the data
    assertEquals(5000000, eBack.getMinY(), 20);
    assertEquals(510000, eBack.getMaxX(), 20);
    assertEquals(5010000, eBack.getMaxY(), 20);
  }

  @Test
  public void polylineIsProjectedPointByPoint() {
    WebPath path = new WebPath(Arrays.asList(new WebPoint[] {
        new WebPoint(500000, 5000000, utm), new WebPoint(510000, 5010000, utm)}));
    // With one argument the whole polyline goes into the context's spatial reference, each vertex
    // on its own, so the two ends match single-point projections.
    WebPolyline line = (WebPolyline) context.project(new WebPolyline(Collections.singletonList(path)));
    assertSame(geo, line.getSpatialReference());
    WebPoint first = (WebPoint) line.getPath(0).getPoints().get(0);
    WebPoint last = (WebPoint) line.getPath(0).getPoints().get(1);
    assertEquals(15.0, first.getX(), 1e-6);
    assertEquals(45.153477, first.getY(), 1e-6);
    assertEquals(15.127420, last.getX(), 1e-6);
    assertEquals(45.243422, last.getY(), 1e-6);
  }

  @Test
  public void pointIsShiftedBetweenGeographicSystemsOnDifferentDatums() {
    // ED50 (EPSG 4230, International 1924 ellipsoid) lies about 100 m off WGS 84 in central Europe
    WebSpatialReference ed50 = WebSpatialReference.getWebSpatialReference(4230);
    WebPoint p = context.projectPoint(new WebPoint(10, 50, ed50), geo);
    assertSame(geo, p.getSpatialReference());
    // ED50 to WGS 84 here moves the point about 0.001135 degrees west and 0.000801 degrees south.
    assertEquals(9.998865, p.getX(), 1e-6);
    assertEquals(49.999199, p.getY(), 1e-6);
    WebPoint back = context.projectPoint(p, ed50);
    // The reverse shift restores the input to within 1e-7 degrees.
    assertEquals(10, back.getX(), 1e-7);
    assertEquals(50, back.getY(), 1e-7);
  }

  @Test
  public void geometryStaysAsItIsWithoutMultipleSpatialReferences() {
    context.setSupportMultipleSRs(false);
    WebPoint p = new WebPoint(15, 45.1, geo);
    // With support off, projectPoint returns the same instance, spatial reference and coordinates
    // untouched.
    assertSame(p, context.projectPoint(p, utm));
  }
}
