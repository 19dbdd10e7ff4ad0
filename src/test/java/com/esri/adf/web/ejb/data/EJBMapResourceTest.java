/*
 * Exports a map image through the EJB map resource's "map" functionality and checks its size, that
 * data shows, and the extent it leaves as current. The context is built in a field initialiser and
 * destroyed in tearDown. The test decodes the exported stream with ImageIO and samples every third
 * pixel for distinct colours.
 */
package com.esri.adf.web.ejb.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.geometry.WebExtent;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

/**
 * The map resource reaches the stand-in map server through JNDI and its map
 * functionality exports the map.
 */
public class EJBMapResourceTest {

  private final WebContext context = Fixtures.mapContext();

  @After
  public void tearDown() {
    context.destroy();
  }

  @Test
  public void exportsImageOfAskedSizeShowingTheData() throws Exception {
    EJBMapResource resource = (EJBMapResource) context.getResources().get("ejbMap");
    assertNotNull(resource.getMapEJB());
    EJBMapFunctionality func = (EJBMapFunctionality) resource.getFunctionality("map");

    // exportImage yields a stream that ImageIO decodes; the 300 x 200 size asserted next comes
    // from the functionality's own settings.
    BufferedImage image = ImageIO.read(func.exportImage());
    assertEquals(300, image.getWidth());
    assertEquals(200, image.getHeight());
    Set colours = new HashSet();
    // Stepping 3 px samples 100 x 67 pixels. An image with at most two colours is taken as
    // background alone.
    for (int x = 0; x < image.getWidth(); x += 3) {
      for (int y = 0; y < image.getHeight(); y += 3) {
        colours.add(new Integer(image.getRGB(x, y)));
      }
    }
    assertTrue("only background drawn", colours.size() > 2);

    // the extent drawn (widened to the image's aspect) becomes the current extent
    WebExtent current = func.getCurrentExtent();
    // 300 / 200 = 1.5, so the widened current extent has the image's width-to-height ratio.
    assertEquals(1.5, current.getWidth() / current.getHeight(), 1e-6);
  }
}
