package com.esri.adf.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebLifecycle;
import com.esri.adf.web.data.WebSession;
import com.esri.adf.web.ejb.data.EJBGeocodeResource;
import com.esri.adf.web.ejb.data.EJBMapResource;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Start: the example web app (../example/src/main/webapp) boots in Jetty with the library's JSF
 * registrations; a page request creates the session's WebContext, linked to the session's WebSession,
 * and initializes its resources against the stand-in servers; the page's context control (placed by binding)
 * has the context activated during each page request and passivated after it. A tile request without
 * a session id gets an empty reply from the tile servlet.
 */
public class ExampleAppTest {

  private Server server;
  private volatile HttpSession session;

  @Before
  public void startServer() throws Exception {
    server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("localhost");
    connector.setPort(0);
    server.addConnector(connector);
    WebAppContext webapp = new WebAppContext(new File("../example/src/main/webapp").getCanonicalPath(), "/");
    webapp.setParentLoaderPriority(true);
    webapp.getSessionHandler().addEventListener(new HttpSessionListener() {
      public void sessionCreated(HttpSessionEvent se) { session = se.getSession(); }
      public void sessionDestroyed(HttpSessionEvent se) { }
    });
    server.setHandler(webapp);
    server.start();
    assertTrue("web app failed to start", webapp.isAvailable());
  }

  @After
  public void stopServer() throws Exception {
    server.stop();
  }

  /** Records the activate/passivate calls that the context passes to its WebLifecycle attributes. */
  static class LifecycleProbe implements WebLifecycle {
    final List calls = new ArrayList();
    public void activate() { calls.add("activate"); }
    public void passivate() { calls.add("passivate"); }
  }

  /** GETs the path (in the session of the cookie, if any) and reads the response to its end. */
  private HttpURLConnection get(String path, String cookie) throws Exception {
    int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
    if (cookie != null) con.setRequestProperty("Cookie", cookie);
    assertEquals(200, con.getResponseCode());
    for (InputStream in = con.getInputStream(); in.read() != -1;) { } // to the response's end
    return con;
  }

  @Test
  public void pageRequestActivatesAndPassivatesTheContext() throws Exception {
    String cookie = get("/index.jsf", null).getHeaderField("Set-Cookie").split(";")[0];
    LifecycleProbe probe = new LifecycleProbe();
    ((WebContext) session.getAttribute("mapContext")).setAttribute("probe", probe);
    get("/index.jsf", cookie);
    assertEquals("[activate, passivate]", probe.calls.toString());
  }

  @Test
  public void pageRequestCreatesAndInitializesTheSessionContext() throws Exception {
    get("/index.jsf", null);

    WebContext context = (WebContext) session.getAttribute("mapContext");
    assertNotNull(context);
    assertTrue(context.isInit());
    assertSame(context, context.getWebSession().findWebContext(context.getId()));
    assertSame(session.getAttribute("webSession"), context.getWebSession());
    assertNotNull(((EJBMapResource) context.getResources().get("map")).getMapEJB());
    assertNotNull(((EJBGeocodeResource) context.getResources().get("geocode")).getGeocodeEJB());
    assertNotNull(context.getSpatialReference());
  }

  @Test
  public void tileRequestWithoutSessionIdGetsAnEmptyReply() throws Exception {
    assertEquals(0, get("/tiles", null).getContentLength());
  }
}
