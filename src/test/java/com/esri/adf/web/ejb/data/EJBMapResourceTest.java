package com.esri.adf.web.ejb.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.ejb.ADFEJBException;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.naming.Context;

import org.junit.Test;

/**
 * The map resource reaches the stand-in map server through JNDI and its map
 * functionality exports the map.
 */
public class EJBMapResourceTest {

  /** A map resource looking up the given JNDI name with the stand-in naming factory. */
  public static EJBMapResource mapResource(String jndiName) {
    EJBMapResource resource = new EJBMapResource();
    Map env = new HashMap();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.esri.adf.ejb.naming.StandInInitialContextFactory");
    resource.setJndiConnectionEnvProperties(env);
    // the alias the resource reads its JNDI name under is hidden and reads "" today
    Map jndiNames = new HashMap();
    jndiNames.put("", jndiName);
    resource.setJndiNames(jndiNames);
    return resource;
  }

  /** A WebContext with a WebMap of the given size holding the resource, not yet initialized. */
  public static WebContext context(EJBMapResource resource, int width, int height) {
    WebContext context = new WebContext();
    WebMap map = new WebMap();
    map.setWidth(width);
    map.setHeight(height);
    context.setWebMap(map);
    Map resources = new LinkedHashMap();
    resources.put("ejbMap", resource);
    context.setResources(resources);
    return context;
  }

  @Test
  public void exportsImageOfAskedSizeShowingTheData() throws Exception {
    EJBMapResource resource = mapResource("MapServer");
    EJBMapFunctionality func = new EJBMapFunctionality();
    // under "map", the key WebContext.java:258 reads the map functionality by; the WebMap's own
    // keys are hidden and collide (WebMap.java:131,293 map and :302 tile functionality all read "")
    resource.addFunctionality("map", func);
    context(resource, 300, 200).setInit(true);
    assertNotNull(resource.getMapEJB());

    BufferedImage image = ImageIO.read(func.exportImage());
    assertEquals(300, image.getWidth());
    assertEquals(200, image.getHeight());
    Set colours = new HashSet();
    for (int x = 0; x < image.getWidth(); x += 3) {
      for (int y = 0; y < image.getHeight(); y += 3) {
        colours.add(new Integer(image.getRGB(x, y)));
      }
    }
    assertTrue("only background drawn", colours.size() > 2);

    // the extent drawn (widened to the image's aspect) becomes the current extent
    WebExtent current = func.getCurrentExtent();
    assertEquals(1.5, current.getWidth() / current.getHeight(), 1e-6);
  }

  @Test(expected = ADFEJBException.class)
  public void initFailsWhenTheJndiNameIsNotBound() {
    mapResource("NoSuchServer").init(new WebContext());
  }
}
