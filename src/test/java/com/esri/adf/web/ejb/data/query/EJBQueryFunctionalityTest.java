package com.esri.adf.web.ejb.data.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.adf.ejb.map.MapEJB;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebLayerInfo;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebMultiPoint;
import com.esri.adf.web.data.geometry.WebPath;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.geometry.WebPolygon;
import com.esri.adf.web.data.geometry.WebPolyline;
import com.esri.adf.web.data.geometry.WebRing;
import com.esri.adf.web.data.query.IdentifyCriteria;
import com.esri.adf.web.data.query.QueryResult;
import com.esri.adf.web.data.query.TextCriteria;
import com.esri.adf.web.data.query.WebQuery;
import com.esri.adf.web.ejb.ADFEJBException;
import com.esri.adf.web.ejb.data.EJBMapResource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Identify and find through EJBQueryFunctionality and its handlers against the stand-in map server;
 * the functionality's init when the server fails to give its server info.
 * <p>
 * QueryFunctionality.find does not reach these handlers: EJBQueryFunctionality registers both under
 * hidden keys (EJBQueryFunctionality.java:56,58) that read "", while find looks a handler up by the
 * criteria's class name, so the job stops there; these tests run the handlers from that point on.
 */
public class EJBQueryFunctionalityTest {

  private WebContext context;
  private EJBQueryFunctionality query;
  private WebQuery webQuery;

  @Before
  public void setUp() {
    // the query functionality reads the map functionality by a hidden key, "" today
    // (EJBQueryFunctionality.java:77); its own key is hidden too (WebQuery.java:130), so any other
    EJBMapResource resource = Fixtures.mapResource("MapServer", "");
    query = new EJBQueryFunctionality();
    resource.addFunctionality("second", query);
    webQuery = new WebQuery();
    // only the resources are initialized: WebMap.init would take the map functionality under ""
    // for its tile functionality too (WebMap.java:302, hidden keys colliding)
    context = Fixtures.context(Fixtures.map(400, 400), "ejbMap", resource);
    context.init(context);
  }

  @After
  public void tearDown() {
    context.destroy();
  }

  private List layers(String name) {
    List layers = new ArrayList();
    for (Iterator it = query.getQueryLayers().iterator(); it.hasNext();) {
      WebLayerInfo layer = (WebLayerInfo) it.next();
      if (name == null || name.equals(layer.getName())) {
        layers.add(layer);
      }
    }
    return layers;
  }

  private static List detailValues(List results) {
    List values = new ArrayList();
    for (Iterator it = results.iterator(); it.hasNext();) {
      values.addAll(((QueryResult) it.next()).getDetails().values());
    }
    return values;
  }

  @Test
  public void identifyReturnsTheFeatureAtThePoint() {
    IdentifyCriteria criteria = new IdentifyCriteria(new WebPoint(507500, 5004500));
    List results = new EJBIdentifyCriteriaHandler().handleCriteria(criteria, layers("Cities"), webQuery, query);
    assertEquals(1, results.size());
    assertTrue(detailValues(results).contains("Eastvale"));
  }

  @Test
  public void identifyByExtentOverSeveralLayersFindsNothing() {
    IdentifyCriteria criteria = new IdentifyCriteria(new WebExtent(500000, 5000000, 510000, 5010000));
    List all = layers(null);
    assertTrue(all.size() > 1);
    assertEquals(Collections.EMPTY_LIST,
        new EJBIdentifyCriteriaHandler().handleCriteria(criteria, all, webQuery, query));
  }

  @Test
  public void findReturnsTheFeaturesHoldingTheText() {
    TextCriteria criteria = new TextCriteria();
    criteria.setSearchText("Mill");
    List values = detailValues(
        new EJBTextCriteriaHandler().handleCriteria(criteria, layers(null), webQuery, query));
    assertTrue(values.contains("Millford"));
    assertTrue(values.contains("Mill Road"));
  }

  @Test
  public void findWithBlankTextReturnsNothing() {
    // "Mill Road" holds a space
    TextCriteria criteria = new TextCriteria();
    criteria.setSearchText(" ");
    assertTrue(new EJBTextCriteriaHandler().handleCriteria(criteria, layers(null), webQuery, query).isEmpty());
  }

  @Test
  public void initFailsWithTheServerErrorWhenServerInfoCannotBeFetched() {
    final RemoteException failure = new RemoteException("no server info");
    // a map resource whose map server fails to give its server info
    EJBMapResource failing = new EJBMapResource() {
      public MapEJB getMapEJB() {
        return (MapEJB) Proxy.newProxyInstance(MapEJB.class.getClassLoader(), new Class[] {MapEJB.class},
            new InvocationHandler() {
              public Object invoke(Object proxy, Method m, Object[] args) throws RemoteException {
                if (m.getName().equals("getServerInfo"))
                  throw failure;
                return m.getName().equals("getDefaultMapName") ? "Demo" : null;
              }
            });
      }
    };
    try {
      new EJBQueryFunctionality().initFunctionality(failing);
      fail("init passed over the failed server info call");
    } catch (ADFEJBException e) {
      assertSame(failure, e.getCause());
    }
  }

  @Test
  public void equalLayerInfoIsFoundInAHashSetOfTheQueryLayers() {
    WebLayerInfo cities = (WebLayerInfo) layers("Cities").get(0);
    Set set = new HashSet(query.getQueryLayers());
    assertTrue(set.contains(new WebLayerInfo(cities.getId(), cities.getName(), cities.getResource())));
  }

  @Test
  public void displayGeometriesAreClearedWithoutWebGraphics() {
    // the context holds no WebGraphics
    webQuery.init(context);
    WebPoint point = new WebPoint(507500, 5004500);
    WebPolyline line = new WebPolyline();
    line.addPath(new WebPath(new ArrayList(Arrays.asList(new WebPoint[] {point, new WebPoint(508000, 5005000)}))));
    WebPolygon polygon = new WebPolygon();
    polygon.addRing(new WebRing(new ArrayList(Arrays.asList(new WebPoint[] {
        point, new WebPoint(508000, 5004500), new WebPoint(508000, 5005000), point}))));
    webQuery.addDisplayGeometry(point);
    webQuery.addDisplayGeometry(line);
    webQuery.addDisplayGeometry(polygon);

    webQuery.clearGraphic(point);
    webQuery.clearGraphic(line);
    webQuery.clearGraphic(polygon);
    assertTrue(((WebMultiPoint) webQuery.getPointGraphic().getGeometry()).getPoints().isEmpty());
    assertTrue(((WebPolyline) webQuery.getLineGraphic().getGeometry()).getPaths().isEmpty());
  }
}
