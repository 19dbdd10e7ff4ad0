package com.esri.adf.web.tasks;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.query.WebQuery;
import com.esri.adf.web.faces.event.TaskEvent;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIPanel;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.render.RenderKit;
import javax.naming.Context;

/**
 * A WebContext on the stand-in servers and task events for the task tests.
 */
class TaskFixtures {

  /** The stand-in servers' JNDI environment, the JNDI name under the hidden alias that reads "" today. */
  static void standIn(Map jndiEnv, Map jndiNames, String jndiName) {
    jndiEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.esri.adf.ejb.naming.StandInInitialContextFactory");
    jndiNames.put("", jndiName);
  }

  /** An initialized WebContext holding the resource, the WebMap and the WebQuery, each if not null. */
  static WebContext context(String key, Object resource, WebMap map, WebQuery query) {
    WebContext context = new WebContext();
    if (map != null) {
      context.setWebMap(map);
    }
    if (query != null) {
      context.setWebQuery(query);
    }
    Map resources = new LinkedHashMap();
    if (resource != null) {
      resources.put(key, resource);
    }
    context.setResources(resources);
    context.setInit(true);
    return context;
  }

  /** A task event of the context, as the task control queues it, without request parameters. */
  static TaskEvent taskEvent(WebContext context, Object task) {
    return new TaskEvent(new UIPanel(), new Faces(), context, task, null);
  }

  /** The faces context of a request without parameters. */
  static class Faces extends FacesContext {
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

  static class External extends ExternalContext {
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
