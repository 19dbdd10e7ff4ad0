package com.esri.adf.web.ejb.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.SimpleTocNodeContent;
import com.esri.adf.web.data.TocNode;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebToc;
import com.esri.arcgisws.LayerDescription;

import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The TOC functionality builds the layer tree of a map resource on the stand-in map server (the group
 * layer Infrastructure holding Cities and Roads, then Parcels and Districts) and follows the layers'
 * visibility in the map description.
 * <p>
 * WebToc does not reach it: WebToc reads the TOC functionality by a hidden key (WebToc.java:69) and the
 * TOC functionality reads the map functionality by another (EJBTocFunctionality.java:76), both "", so
 * these tests build the tree under a node of their own, as WebToc would.
 */
public class EJBTocFunctionalityTest {

  private WebContext context;
  private EJBTocFunctionality tocFunctionality;
  private TocNode root;

  @Before
  public void setUp() {
    EJBMapResource resource = Fixtures.mapResource("MapServer", "");
    tocFunctionality = new EJBTocFunctionality();
    resource.addFunctionality("toc", tocFunctionality);
    WebToc toc = new WebToc();
    // legend patches by URL: MIME data would need a WebSession
    toc.setUseMIMEData(false);
    context = Fixtures.context(null, "ejbMap", resource);
    context.setWebToc(toc);
    context.init(context);
    root = new TocNode(new SimpleTocNodeContent());
    tocFunctionality.createTocHierarchy(root);
  }

  @After
  public void tearDown() {
    context.destroy();
  }

  /** The layer content named so anywhere under the node. */
  private static EJBTocLayerContent layer(TocNode node, String name) {
    for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
      TocNode child = (TocNode) it.next();
      if (child.getContent() instanceof EJBTocLayerContent && name.equals(child.getContent().getText()))
        return (EJBTocLayerContent) child.getContent();
      EJBTocLayerContent found = layer(child, name);
      if (found != null)
        return found;
    }
    return null;
  }

  @Test
  public void visibilityOfASubLayerIsUpdatedFromTheMapDescription() {
    LayerDescription[] layers =
      tocFunctionality.getMapFunctionality().getMapDescription().getLayerDescriptions();
    for (int i = 0; i < layers.length; i++) {
      if (layers[i].getLayerID() == 1) // Cities, in the group layer Infrastructure
        layers[i].setVisible(false);
    }
    tocFunctionality.updateLayerVisibilities();

    assertNotNull(layer(root, "Cities"));
    assertFalse(layer(root, "Cities").isLayerVisible());
    assertTrue(layer(root, "Roads").isLayerVisible());
    assertTrue(layer(root, "Infrastructure").isLayerVisible());
  }
}
