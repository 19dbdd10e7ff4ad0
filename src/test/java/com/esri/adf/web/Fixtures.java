package com.esri.adf.web;

import static org.junit.Assert.assertEquals;

import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.query.WebQuery;
import com.esri.adf.web.ejb.data.EJBGeocodeFunctionality;
import com.esri.adf.web.ejb.data.EJBGeocodeResource;
import com.esri.adf.web.ejb.data.EJBMapFunctionality;
import com.esri.adf.web.ejb.data.EJBMapResource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.render.RenderKit;
import javax.naming.Context;

/**
 * The tests' set-up: resources on the stand-in servers, contexts, a faces context of a request
 * without parameters and servlet objects made by proxies.
 */
public class Fixtures {

  /**
   * A map resource that looks the given JNDI name up with the stand-in naming factory, holding an
   * EJBMapFunctionality under the key.
   */
  public static EJBMapResource mapResource(String jndiName, String mapKey) {
    EJBMapResource resource = new EJBMapResource();
    resource.setJndiConnectionEnvProperties(standInEnv());
    resource.setJndiNames(jndiNames(jndiName));
    resource.addFunctionality(mapKey, new EJBMapFunctionality());
    return resource;
  }

  /**
   * An initialized context with a 300 x 200 map and, under "ejbMap", a map resource on the stand-in
   * server whose functionality is under "map", the key WebContext.java:258 reads (the WebMap's own
   * keys are hidden and collide: WebMap.java:131,293 map and :302 tile functionality all read "").
   */
  public static WebContext mapContext() {
    WebContext context = context(map(300, 200), "ejbMap", mapResource("MapServer", "map"));
    context.setInit(true);
    return context;
  }

  /**
   * An initialized context holding, under "ejbGeocode", a geocode resource on the stand-in geocode
   * server whose EJBGeocodeFunctionality is under "", the hidden key GeocodeTask.java:48 reads.
   */
  public static WebContext geocodeContext() {
    EJBGeocodeResource resource = new EJBGeocodeResource();
    resource.setJndiConnectionEnvProperties(standInEnv());
    resource.setJndiNames(jndiNames("GeocodeServer"));
    resource.addFunctionality("", new EJBGeocodeFunctionality());
    WebContext context = context(null, "ejbGeocode", resource);
    context.setInit(true);
    return context;
  }

  /** An initialized context holding a WebQuery and no resource. */
  public static WebContext queryContext() {
    WebContext context = context(null, null, null);
    context.setWebQuery(new WebQuery());
    context.setInit(true);
    return context;
  }

  public static void assertExtent(double minX, double minY, double maxX, double maxY, WebExtent e) {
    assertEquals(minX, e.getMinX(), 1e-6);
    assertEquals(minY, e.getMinY(), 1e-6);
    assertEquals(maxX, e.getMaxX(), 1e-6);
    assertEquals(maxY, e.getMaxY(), 1e-6);
  }

  private static Map standInEnv() {
    Map env = new HashMap();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.esri.adf.ejb.naming.StandInInitialContextFactory");
    return env;
  }

  // the resources read their JNDI name under a blank alias ("")
  private static Map jndiNames(String jndiName) {
    Map names = new HashMap();
    names.put("", jndiName);
    return names;
  }

  /** A WebMap of the given size in pixels. */
  public static WebMap map(int width, int height) {
    WebMap map = new WebMap();
    map.setWidth(width);
    map.setHeight(height);
    return map;
  }

  /** A WebContext holding the map and the resource under the key, each if not null; not yet initialized. */
  public static WebContext context(WebMap map, String key, GISResource resource) {
    WebContext context = new WebContext();
    if (map != null) {
      context.setWebMap(map);
    }
    Map resources = new LinkedHashMap();
    if (resource != null) {
      resources.put(key, resource);
    }
    context.setResources(resources);
    return context;
  }

  /** A servlet object made by a proxy: answers from the map by method name, records setters and calls on. */
  public static Object fake(Class type, final Map answers, final List calls) {
    return Proxy.newProxyInstance(Fixtures.class.getClassLoader(), new Class[] {type},
        new InvocationHandler() {
          public Object invoke(Object proxy, Method m, Object[] args) {
            String name = m.getName();
            if (name.startsWith("set") || name.equals("doFilter") || name.equals("forward"))
              calls.add(name + (args[0] instanceof String ? "=" + args[0] : ""));
            return answers.get(name);
          }
        });
  }

  /** The faces context of a request without parameters. */
  public static class Faces extends FacesContext {
    private final ExternalContext external = new External();
    public Application getApplication() { return null; }
    public Iterator getClientIdsWithMessages() { return null; }
    public ExternalContext getExternalContext() { return external; }
    public FacesMessage.Severity getMaximumSeverity() { return null; }
    public Iterator getMessages() { return null; }
    public Iterator getMessages(String id) { return null; }
    public RenderKit getRenderKit() { return null; }
    public boolean getRenderResponse() { return false; }
    public boolean getResponseComplete() { return false; }
    public ResponseStream getResponseStream() { return null; }
    public void setResponseStream(ResponseStream s) { }
    public ResponseWriter getResponseWriter() { return null; }
    public void setResponseWriter(ResponseWriter w) { }
    public UIViewRoot getViewRoot() { return null; }
    public void setViewRoot(UIViewRoot r) { }
    public void addMessage(String id, FacesMessage m) { }
    public void release() { }
    public void renderResponse() { }
    public void responseComplete() { }
  }

  public static class External extends ExternalContext {
    public void dispatch(String path) { }
    public String encodeActionURL(String url) { return url; }
    public String encodeNamespace(String name) { return name; }
    public String encodeResourceURL(String url) { return url; }
    public Map getApplicationMap() { return null; }
    public String getAuthType() { return null; }
    public Object getContext() { return null; }
    public String getInitParameter(String name) { return null; }
    public Map getInitParameterMap() { return null; }
    public String getRemoteUser() { return null; }
    public Object getRequest() { return null; }
    public String getRequestContextPath() { return null; }
    public Map getRequestCookieMap() { return null; }
    public Map getRequestHeaderMap() { return null; }
    public Map getRequestHeaderValuesMap() { return null; }
    public Locale getRequestLocale() { return null; }
    public Iterator getRequestLocales() { return null; }
    public Map getRequestMap() { return null; }
    public Map getRequestParameterMap() { return Collections.EMPTY_MAP; }
    public Iterator getRequestParameterNames() { return null; }
    public Map getRequestParameterValuesMap() { return null; }
    public String getRequestPathInfo() { return null; }
    public String getRequestServletPath() { return null; }
    public java.net.URL getResource(String path) { return null; }
    public java.io.InputStream getResourceAsStream(String path) { return null; }
    public Set getResourcePaths(String path) { return null; }
    public Object getResponse() { return null; }
    public Object getSession(boolean create) { return null; }
    public Map getSessionMap() { return null; }
    public java.security.Principal getUserPrincipal() { return null; }
    public boolean isUserInRole(String role) { return false; }
    public void log(String message) { }
    public void log(String message, Throwable t) { }
    public void redirect(String url) { }
  }
}
