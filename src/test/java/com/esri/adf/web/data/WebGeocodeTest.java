package com.esri.adf.web.data;

import static org.junit.Assert.assertTrue;

import com.esri.adf.web.data.geometry.WebExtent;

import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A geocode candidate shown by WebGeocode: a marker with the candidate's text
 * right of it, drawn into the graphics image (map as in WebGraphicsTest).
 */
public class WebGeocodeTest {

  private WebContext context;
  private WebGeocode geocode;
  private WebGraphics graphics;

  @Before
  public void setUp() {
    context = new WebContext();
    WebMap map = new WebMap();
    map.setWidth(100);
    map.setHeight(100);
    context.setWebMap(map);
    graphics = new WebGraphics();
    context.setWebGraphics(graphics);
    geocode = new WebGeocode();
    context.setWebGeocode(geocode);
    context.setInit(true);
    map.setCurrentExtent(new WebExtent(500000, 5000000, 501000, 5001000));
  }

  @After
  public void tearDown() {
    context.destroy();
  }

  @Test
  public void candidateIsDrawnAsMarkerWithItsText() throws Exception {
    geocode.addDisplayGeometry(WebGraphicsTest.px(30, 50), "Candidate Street 1");

    BufferedImage image = WebGraphicsTest.export(graphics);
    assertTrue(WebGraphicsTest.painted(image, 30, 50));
    assertTrue(!WebGraphicsTest.painted(image, 10, 50));
    boolean text = false;
    for (int x = 50; x < 100 && !text; x++) {
      for (int y = 40; y < 60 && !text; y++) {
        text = WebGraphicsTest.painted(image, x, y);
      }
    }
    assertTrue("no text right of the marker", text);
  }
}
