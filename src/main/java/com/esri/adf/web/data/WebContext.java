package com.esri.adf.web.data;

import com.esri.adf.web.ADFException;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.geometry.WebSpatialReference;
import com.esri.adf.web.data.query.WebQuery;
import com.esri.adf.web.data.results.WebResults;
import com.esri.adf.web.util.GroupThreadPool;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages resources, the overall state and current parameters used to
 * draw GIS data for the <code>WebMap</code>, <code>WebOverview</code>,
 * <code>WebToc</code>, <code>WebQuery</code>, <code>WebGeocode</code>,
 * <code>WebGraphics</code> and <code>WebResults</code>
 *
 */
@SuppressWarnings("unchecked")
public class WebContext implements WebContextInitialize, WebLifecycle {
  private static final Logger logger;

  // the following keys can be used to get overridden datasources from WebContext::getAttributes() or WebContext::getAttribute() 
  public static final String WEB_MAP_KEY = "map";
  public static final String WEB_GEOCODE_KEY = "";
  public static final String WEB_OVERVIEW_KEY = "";
  public static final String WEB_TOC_KEY = "";
  public static final String WEB_GRAPHICS_KEY = "";
  public static final String WEB_RESULTS_KEY = "";
  public static final String WEB_QUERY_KEY = "";

  protected int id;
  protected Hashtable attributes = new WebContextFieldMap(this);
  protected WebSession session;
  protected WebMap map;
  protected WebGeocode geocode;
  protected WebToc toc;
  protected WebOverview overview;
  protected WebGraphics graphics;
  protected WebResults results;
  protected WebQuery query;
  protected boolean init = false;
  protected List observers = new ArrayList();
  protected Map resources = new LinkedHashMap();

  // multiple SR properties
  protected boolean supportMultipleSRs = true;
  protected WebSpatialReference spatialReference;

  private GroupThreadPool threadPool;
  private int threadPoolSize = 5;
  private boolean initialized = false;

  //-----------------------------------------------------------------------
  // This section manages Logging string constants
  //-----------------------------------------------------------------------
  private static String[] messages = {
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars(""))
  };

  static {
    logger = Logger.getLogger(WebContext.class.getName());
  }
  
  /**
   * Check if the context is being initialized.
   * 
   * @return true if the context is being initialized, false otherwise.
   */
  public boolean isInit() {
    return init;
  }

  /**
   * Set the context initialization state.  If true, will initialize the
   * context and call init on the WebMap, WebGeocode, WebOverview, WebToc,
   * WebQuery and WebGraphics, and on the WebResults if it implements
   * WebContextInitialize. Additionally, for attributes stored in the context
   * that implement WebContextInitialize, init will be called on the attribute.
   * 
   * @param value The new initialization state.
   */
  public void setInit(boolean value) {
    logger.fine(messages[3] + value + "");
    if (value && !init) {
      init = true;
      init(this);
      
      if (map != null) {
        if (logger.isLoggable(Level.FINE))
          logger.fine(messages[2] +  map);
        map.init(this);
      }
      
      if (geocode != null) {
        if (logger.isLoggable(Level.FINE))
          logger.fine(messages[2] + geocode);
        geocode.init(this);
      }
  
      if (overview != null) {
        if (logger.isLoggable(Level.FINE))
          logger.fine(messages[2] + overview);
        overview.init(this);
      }
  
      if (toc != null) {
        if (logger.isLoggable(Level.FINE))
          logger.fine(messages[2] + toc);
        toc.init(this);
      }
      
      if (query != null) {
        if (logger.isLoggable(Level.FINE))
          logger.fine(messages[2] + query);
        query.init(this);
      }
      
      if (graphics != null) {
        if (logger.isLoggable(Level.FINE))
          logger.fine(messages[2] + graphics);
        graphics.init(this);
      }
      
      if (results != null && results instanceof WebContextInitialize) {
        if (logger.isLoggable(Level.FINE))
          logger.fine(messages[2] + results);
        ((WebContextInitialize) results).init(this);
      }
      
      Object attr = null;
      for (Iterator it = attributes.keySet().iterator(); it.hasNext();) {
        attr = attributes.get(it.next());
        if (attr != null && attr instanceof WebContextInitialize) {
          if (logger.isLoggable(Level.FINE))
            logger.fine(messages[2] + attr);          
          ((WebContextInitialize) attr).init(this);
        }
      }
      
    }
  }

  /**
   * Initializes the resources for the context. 
   * 
   * @param context The owning context.
   */
  public void init(WebContext context) {
    logger.fine(messages[16]);
    
    if (initialized) return; // do not initialize twice
    
    if (threadPool == null)
      threadPool = new GroupThreadPool(threadPoolSize);

    String resourceKey;
    GISResource resource;
    for (Iterator iter = resources.keySet().iterator(); iter.hasNext();) {
      resourceKey = (String) iter.next();
      resource = (GISResource) resources.get(resourceKey);
      
      // initialization of resources is execute asynchronously
      threadPool.execute(new ResourceInitializer(this, resource, resourceKey));
    }
    threadPool.awaitTermination();
    
    // if multiple spatial references is supported, we will automatically 
    // set the spatial reference from the default spatial references of the resources
    if (supportMultipleSRs && (spatialReference == null)) {
      GISResource[] resourceArray = (GISResource[]) resources.values().toArray(new GISResource[0]);
      WebSpatialReference wsr = null;
      WebSpatialReference wsrDefault = null;
      for (int i=(resourceArray.length - 1); i >= 0; i--) {
        // get the default spatial reference for the resource
        wsr = resourceArray[i].getDefaultSpatialReference();
        if (wsrDefault == null) wsrDefault = wsr;
        
        // we prefer spatial references, that are actually being used by
        // map resources
        if (spatialReference == null) {
          GISFunctionality fun = resourceArray[i].getFunctionality("map");
          if (fun != null && fun instanceof MapFunctionality) {
            spatialReference = wsr;
            break;
          }
        }
      }
      // if we were unable to use a default spatial reference from a resource that
      // is using it in a map functionality, then we will use the first available
      // default spatial reference found on any of the resources
      if (spatialReference == null && wsrDefault != null) spatialReference = wsrDefault;
      
      if (spatialReference != null && logger.isLoggable(Level.FINE))
        logger.fine(messages[15] + spatialReference);
    }
    
    initialized = true;
  }
  
  /**
   * Adds the specified resource to the context at the specified resource group 
   * index. The resource will be initialized based on the behavior of GISResource.  
   * The new resource will be automatically removed if a problem occurs during 
   * initialization.
   * 
   * @param key The key to identify the new GISResource.
   * @param resource The new GISResource to add.
   * @param resourceGroupIndex The index for the resource group.
   */
  public void addResource(String key, GISResource resource, int resourceGroupIndex) {
    //-----------------------------------------------
    // (1)validate legit key and non-null resource
    //-----------------------------------------------
    if (key == null || resource == null)
      throw new NullPointerException(messages[10]);
    
    //-----------------------------------------------
    // (2) Detect currently registered resource
    //-----------------------------------------------
    if (resources.containsKey(key))
      throw new ADFException(
          new StringBuffer().append(messages[9]).append(key).append(messages[13])
          .toString());
        
    //-----------------------------------------------
    // (3) If this resource is already part of the context, skip
    //-----------------------------------------------
    if (resources.values().contains(resource))
      return;
    
    //-----------------------------------------------
    // (4) Add resource to context and initialize it
    //-----------------------------------------------
    if (logger.isLoggable(Level.FINE)) 
      logger.fine(new StringBuffer().append(messages[8]).append(resource).append("").append(resourceGroupIndex).append("")
          .toString());
    // insert resource in the overall resource collection
    insertResource(key, resource, resourceGroupIndex);
    
    // now we need to initialize the resource
    if (logger.isLoggable(Level.FINE)) 
      logger.fine(new StringBuffer().append(messages[7]).append(resource).toString());
    
    try {
      resource.init(this);
    } catch (Exception e) {
      logger.log(Level.SEVERE, new StringBuffer().append(messages[11]).append(key).append(messages[6]).toString(), e);
      try {
        resource.destroy();
      } catch (Exception de) {
        logger.log(Level.WARNING, new StringBuffer().append(messages[12]).append(key).append(messages[14]).toString(), de);
      } finally {
        resources.remove(key);
      }
    }
     
    init = false;
    setInit(true);
  }
  
  /**
   * Inserts the new resource at the specified resource group index.
   * 
   * @param key The key to identify the new GISResource.
   * @param resource The new GISResource to add.
   * @param resourceGroupIndex The index for the resource group.
   */
  private void insertResource(String key, GISResource resource, int resourceGroupIndex) {
    // default to adding it at the end of the list
    int size = resources.size();
    int index = (size == 0) ? 0 : size;
    if (resourceGroupIndex >= 0 && resourceGroupIndex <= size) index = resourceGroupIndex;
    
    if (index >= size) {
      resources.put(key, resource);
      return;
    }

    // build new map and place resource at set resourceGroupIndex
    int i = 0;
    Map newResources = new LinkedHashMap();
    String resourceKey;
    for (Iterator iter = resources.keySet().iterator(); iter.hasNext();) {
      if (i == index)
        newResources.put(key, resource);
      resourceKey = (String) iter.next();
      newResources.put(resourceKey, resources.get(resourceKey));
      i++;
    }
    resources.clear();
    resources.putAll(newResources);
  }
  
  /**
   * Adds the specified resource to the context. The resource will be initialized 
   * based on the behavior of GISResource. The new resource will be automatically 
   * removed if a problem occurs during initialization.
   * 
   * @param key The key to identify the new GISResource.
   * @param resource The new GISResource to add.
   */
  public void addResource(String key, GISResource resource) {
    addResource(key, resource, -1);
  }
  
  /**
   * Removes the specified resource.
   * 
   * @param resource The GISResource to remove.
   */
  public boolean removeResource(GISResource resource) {
    if (logger.isLoggable(Level.FINE)) logger.fine(messages[60] + resource + "");

    if (resource == null)
      throw new NullPointerException(messages[61]);
    
    // if removal was successful then destroy it
    boolean removed = resources.values().remove(resource);
    if (removed) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[58] + resource);
      try {
        resource.destroy();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[59], e);
      }  
    }
    
    init = false;
    setInit(true);
    
    return removed;
  }

  /**
   * Moves the resource to the specified place in the resource group.
   * 
   * @param resourceGroupIndex The new index for the resource group.
   * @param resource The resource to move.
   */
  public void moveResource(int resourceGroupIndex, GISResource resource) {
    if (logger.isLoggable(Level.FINE)) logger.fine(messages[31] + resourceGroupIndex + "" + resource + "");

    if (resourceGroupIndex < 0 || resourceGroupIndex > resources.size() - 1)
      throw new IndexOutOfBoundsException(messages[29] + resourceGroupIndex);
    
    boolean moved = false;
    String key = null;
    for (Iterator iter = resources.keySet().iterator(); iter.hasNext();) {
      key = (String) iter.next();
      if (resource == resources.get(key)) {
        moved = true;
        break;
      }
    }
    if (!moved)
      throw new IllegalArgumentException(messages[30]);

    // removes resource
    resources.values().remove(resource);
    
    // reinserts the resources at the new index--do not initialize resource becuase it is already initialized
    insertResource(key, resource, resourceGroupIndex);
    
    init = false;
    setInit(true);
  }
  
  
  /**
   * Returns the resources.
   * 
   * @return A Map of GISResource objects.
   */
  public Map getResources() {
    return resources;
  }
  
  /**
   * Set resources in the context.
   * 
   * @param resources A Map of GISResource objects to set.
   */
  public void setResources(Map resources) {
    this.resources.putAll(resources);
  }
  
  /**
   * Get the size of the threadpool used to initialize the context.
   * @return The threadpool size.
   */
  public int getThreadPoolSize() {
    return threadPoolSize;
  }

  /**
   * Set the size of the threadpool used to initialize the context.
   * @param threadPoolSize The threadpool size. Must be greater than zero. If the 
   * threadPoolSize is not the same as the current threadpool size, the 
   * current threadpool is discarded and a new threadpool will be 
   * established when one is next needed. 
   */
  public void setThreadPoolSize(int threadPoolSize) {
    if (threadPoolSize <= 0)
      throw new IllegalArgumentException(messages[17] + threadPoolSize);
    if (this.threadPoolSize == threadPoolSize)
      return;
    this.threadPoolSize = threadPoolSize;
    threadPool = null;
  }
  
  /**
   * Returns the thread pool that can be used for asynchronous access 
   * to services and GIS resources.
   * 
   * @return The thread pool for use.
   */
  public GroupThreadPool getThreadPool() {
    if (threadPool == null)
      threadPool = new GroupThreadPool(threadPoolSize);
    return threadPool;
  }
  
  /**
   * Get the parent session for this context.
   * @return Parent session for this context.
   * @see com.esri.adf.web.data.WebSession
   */
  public WebSession getWebSession() {
    return session;
  }

  /**
   * Set the parent session for this context.
   * @param session Parent session for this context.
   * @see com.esri.adf.web.data.WebSession
   */
  public void setWebSession(WebSession session) {
    if (logger.isLoggable(Level.FINE))
      logger.fine(messages[0] + session + "");

    this.session = session;

    Map webContexts = session.getWebContexts();
    if (webContexts.containsValue(this))
      return; // already linked up
    id = hashCode();
    logger.fine(messages[1] + id);
    webContexts.put(new Integer(id), this);
  }

  /**
   * Get the context id.
   * @return Context id.
   */
  public int getId() {
    return id;
  }

  /**
   * Set the map.
   * @param map Map object.
   * @see com.esri.adf.web.data.WebMap
   */
  public void setWebMap(WebMap map) {
    if (null == map)
      throw new IllegalArgumentException(messages[4]);
    this.map = map;
  }

  /**
   * Get the map.
   * @return WebMap object.
   */
  public WebMap getWebMap() {
    return map;
  }

  /**
   * Set the geocode.
   * @param geocode WebGeocode object.
   * @see com.esri.adf.web.data.WebGeocode
   */
  public void setWebGeocode(WebGeocode geocode) {
    if (null == geocode)
      throw new IllegalArgumentException(messages[35]);
    this.geocode = geocode;
  }

  /**
   * Get the geocode.
   * @return WebGeocode geocode.
   */
  public WebGeocode getWebGeocode() {
    return geocode;
  }

  /**
   * Set the TOC.
   * @param toc WebToc object.
   * @see com.esri.adf.web.data.WebToc
   */
  public void setWebToc(WebToc toc) {
    if (null == toc)
      throw new IllegalArgumentException(messages[57]);
    this.toc = toc;
  }

  /**
   * Get the TOC.
   * @return WebToc object.
   * @see com.esri.adf.web.data.WebToc
   */
  public WebToc getWebToc() {
    return toc;
  }

  /**
   * Set the overview.
   * @param overview WebOverview object.
   * @see com.esri.adf.web.data.WebOverview
   */
  public void setWebOverview(WebOverview overview) {
    if (null == overview)
      throw new IllegalArgumentException(messages[19]);
    this.overview = overview;
  }

  /**
   * Get the overview.
   * @return WebOverview overview.
   * @see com.esri.adf.web.data.WebOverview
   */
  public WebOverview getWebOverview() {
    return overview;
  }

  /**
   * Set an attribute for this context. If value is null will remove
   * value for the attribute.
   * 
   * @param key Attribute name.
   * @param value Attribute value.
   */
  public void setAttribute(String key, Object value) {
    if (null == key)
      throw new IllegalArgumentException(messages[36]);

    attributes.remove(key);
    if (null != value) {
      attributes.put(key, value);
    }
  }
  
  /**
   * Retrieve an attribute for this context.
   * @param key Attribute name.
   * @return Attribute to retrieve.
   */
  public Object getAttribute(String key) {
    if (null == key)
      throw new IllegalArgumentException(messages[36]);
    return attributes.get(key);
  }

  /**
   * Insert a series of attributes into this context.
   * @param attributes Map of attributes.
   */
  public void setAttributes(Map attributes) {
    this.attributes.putAll(attributes);
  }
  
  /**
   * Get a Map of all attributes for this context.
   * @return Map of attributes.
   */
  public Map getAttributes() {
    return attributes;
  }
  
  /**
   * Add an observer to the context. Placed in a list to be notified at a 
   * later time. If observer is a WebMap, it is added at the beginning of 
   * the observers list. Note, if observer is already in the list, it will 
   * not be added.
   * 
   * @param observer  Observer object to alert on context changes.
   * @see com.esri.adf.web.data.WebContextObserver
   */
  public void addObserver(WebContextObserver observer) {
    if (observer == null) throw new IllegalArgumentException(messages[65]);
    if (observers.contains(observer)) return;
    if (logger.isLoggable(Level.FINE)) logger.fine(messages[66] + observer + "");
    if (observer instanceof WebMap)
      observers.add(0, observer);
    else
      observers.add(observer);
  }
  
  /**
   * Remove an observer from the context.
   * 
   * @param observer  Observer object to alert on context changes.
   * @return true, if the observer was removed
   */
  public boolean removeObserver(WebContextObserver observer) {
    if (logger.isLoggable(Level.FINE)) logger.fine(messages[62] + observer + "");
    return observers.remove(observer);
  }
  
  /**
   * Refresh the web context. Will notify all registered observers.
   */
  public void refresh() {
    refresh(null);
  }
  
  /**
   * Refresh the web context. Will notify all registered observers.
   * 
   * @param obj  Object to pass along to context.
   */
  public void refresh(Object obj) {
    WebContextObserver observer;
    for (Iterator it = observers.iterator(); it.hasNext();) {
      observer = (WebContextObserver) it.next();
      observer.update(this, obj);
    }
  }
  
  /**
   * Release WebContext resources.
   */
  public void destroy() {
    logger.fine(messages[48]);
    try {
      Object attr = null;
      for (Iterator it = attributes.keySet().iterator(); it.hasNext();) {
        attr = attributes.get(it.next());
        if (attr instanceof WebContextInitialize) {
          if (logger.isLoggable(Level.FINE)) logger.fine(messages[32] + attr);
          try {
            ((WebContextInitialize) attr).destroy();
          } catch (Exception e) {
            logger.log(Level.WARNING, messages[49] + attr, e);
          } 
        }
      }
      attributes.clear();
      
      if (null != results && results instanceof WebContextInitialize) {
        if (logger.isLoggable(Level.FINE)) logger.fine(messages[32] + results);
        try {
          ((WebContextInitialize) results).destroy();
        } catch (Exception e) {
          logger.log(Level.WARNING, messages[54] + results, e);
        }
      }
      
      if (null != graphics && graphics instanceof WebContextInitialize) {
        if (logger.isLoggable(Level.FINE)) logger.fine(messages[32] + graphics);
        try {
          graphics.destroy();
        } catch (Exception e) {
          logger.log(Level.WARNING, messages[56] + graphics, e);
        }
      }
    
      if (null != query && query instanceof WebContextInitialize) {
        if (logger.isLoggable(Level.FINE)) logger.fine(messages[32] + query);
        try {
          query.destroy();
        } catch (Exception e) {
          logger.log(Level.WARNING, messages[53] + query, e);
        }
      }
    
      if (null != toc && toc instanceof WebContextInitialize) {
        if (logger.isLoggable(Level.FINE)) logger.fine(messages[32] + toc);
        try {
          toc.destroy();
        } catch (Exception e) {
          logger.log(Level.WARNING, messages[46] + toc, e);
        }
      }
      
      if (null != overview && overview instanceof WebContextInitialize) {
        if (logger.isLoggable(Level.FINE)) logger.fine(messages[32] + overview);
        try {
          overview.destroy();
        } catch (Exception e) {
          logger.log(Level.WARNING, messages[50] + overview, e);
        }
      }
    
      if (null != geocode && geocode instanceof WebContextInitialize) {
        if (logger.isLoggable(Level.FINE)) logger.fine(messages[32] + geocode);
        try {
          geocode.destroy();
        } catch (Exception e) {
          logger.log(Level.WARNING, messages[55] + geocode, e);
        }
      }
    
      if (null != map && map instanceof WebContextInitialize) {
        if (logger.isLoggable(Level.FINE)) logger.fine(messages[32] + map);
        try {
          map.destroy();
        } catch (Exception e) {
          logger.log(Level.WARNING, messages[51] + map, e);
        }
      }
      
      logger.fine(messages[47]);
    
      observers.clear();
      
      // destroy the resources
      destroyResources();
    
    } finally { 
      if (threadPool != null) {
        logger.fine(messages[52]);
        try {
          threadPool.shutdown(true);
        } catch (Exception e) {
       // ignore this exception while we're tearing down
        }
      }
    
      // all references to GISResource are released
      graphics = null;
      toc = null;
      overview = null;
      geocode = null;
      map = null;
    }
    
  } 
  
  /**
   * Activate the resources, the web objects and the attributes.
   */
  public void activate() {
    activateResources();
    
    if (null != map && map instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[40] + map);
      try {
        ((WebLifecycle) map).activate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[45] + map, e);
      }
    }
    
    if (null != geocode && geocode instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[40] + geocode);
      try {
        ((WebLifecycle) geocode).activate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[39] + geocode, e);
      }
    }
  
    if (null != overview && overview instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[40] + overview);
      try {
        ((WebLifecycle) overview).activate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[42] + overview, e);
      }
    }
  
    if (null != toc && toc instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[40] + toc);
      try {
        ((WebLifecycle) toc).activate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[38] + toc, e);
      }
    }
    
    if (null != query && query instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[40] + query);
      try {
        ((WebLifecycle) query).activate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[41] + query, e);
      }
    }
    
    if (null != graphics && graphics instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[40] + graphics);
      try {
        ((WebLifecycle) graphics).activate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[43] + graphics, e);
      }
    }
    
    if (null != results && results instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[40] + results);
      try {
        ((WebLifecycle) results).activate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[37] + results, e);
      }
    }
    
    Object attr = null;
    for (Iterator it = attributes.keySet().iterator(); it.hasNext();) {
      attr = attributes.get(it.next());
      if (attr instanceof WebLifecycle) {
        if (logger.isLoggable(Level.FINE)) logger.fine(messages[40] + attr);
        try {
          ((WebLifecycle) attr).activate();
        } catch (Exception e) {
          logger.log(Level.WARNING, messages[44] + attr, e);
        } 
      }
    }
  }
  
  /**
   * Place resources in suspended state.
   */
  public void passivate() {
    Object attr = null;
    for (Iterator it = attributes.keySet().iterator(); it.hasNext();) {
      attr = attributes.get(it.next());
      if (attr instanceof WebLifecycle) {
        if (logger.isLoggable(Level.FINE)) logger.fine(messages[27] + attr);
        try {
          ((WebLifecycle) attr).passivate();
        } catch (Exception e) {
          logger.log(Level.WARNING, messages[25] + attr, e);
        } 
      }
    }
    
    if (null != results && results instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[27] + results);
      try {
        ((WebLifecycle) results).passivate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[28] + results, e);
      }
    }
    
    if (null != graphics && graphics instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[27] + graphics);
      try {
        ((WebLifecycle) graphics).passivate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[24] + graphics, e);
      }
    }
    
    if (null != query && query instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[27] + query);
      try {
        ((WebLifecycle) query).passivate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[21] + query, e);
      }
    }
    
    if (null != toc && toc instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[27] + toc);
      try {
        ((WebLifecycle) toc).passivate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[26] + toc, e);
      }
    }
  
    if (null != overview && overview instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[27] + overview);
      try {
        ((WebLifecycle) overview).passivate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[23] + overview, e);
      }
    }
  
    if (null != geocode && geocode instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[27] + geocode);
      try {
        ((WebLifecycle) geocode).passivate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[20] + geocode, e);
      }
    }
    
    if (null != map && map instanceof WebLifecycle) {
      if (logger.isLoggable(Level.FINE)) logger.fine(messages[27] + map);
      try {
        ((WebLifecycle) map).passivate();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[22] + map, e);
      }
    }
    
    
    passivateResources();
  }
  
  /**
   * Calls activate on each resource
   */
  private void activateResources() {
    logger.fine(messages[63]);

    GISResource resource;
    for (Iterator iter = resources.values().iterator(); iter.hasNext();) {
      resource = (GISResource) iter.next();
      // resource activation is performed asynchronously
      getThreadPool().execute(new ResourceActivator(this, resource));
    }
    // wait until all resources have been activated
    getThreadPool().awaitTermination();
  }
  
  /**
   * Destroys each resource in the current thread.
   */
  private void destroyResources() {
    logger.fine(messages[34]);

    // destroy each resource in the current thread
    GISResource resource;
    for (Iterator iter = resources.values().iterator(); iter.hasNext();) {
      resource = (GISResource) iter.next();
      logger.fine(messages[32] + resource);
      try {
        resource.destroy();
      } catch (Exception e) {
        logger.log(Level.WARNING, messages[33] + resource);
      }
    }
    
    // wait for any pending tasks of the thread pool to complete
    if (threadPool != null)
      threadPool.awaitTermination();
  }
  
  /**
   * Calls passivate on each resource asynchronously.
   */
  private void passivateResources() {
    logger.fine(messages[64]);

    GISResource resource;
    for (Iterator iter = resources.values().iterator(); iter.hasNext();) {
      resource = (GISResource) iter.next();
      // passivation is done asynchronously
      getThreadPool().execute(new ResourcePassivator(this, resource));
    }
    // wait until all resources have been passivated
    getThreadPool().awaitTermination();
  }
  

  /**
   * Set temporary graphics state.
   * @param graphics Graphics state.
   */
  public void setWebGraphics(WebGraphics graphics) {
    if (null == graphics)
      throw new IllegalArgumentException(messages[67]);
    
    this.graphics = graphics;
  }

  /**
   * Get temporary graphics state.
   * @return Graphics state.
   */
  public WebGraphics getWebGraphics() {
    return graphics;
  }

  /**
   * Set results for the above web map.
   * @param results Results for the web map.
   */
  public void setWebResults(WebResults results) {
    if (results == null)
      throw new IllegalArgumentException(messages[18]);
    this.results = results;
  }

  /**
   * Get results for the current web map.
   * @return Results for the web map.
   */
  public WebResults getWebResults() {
    return results;
  }
  
  /**
   * Set query for the web context.
   * @param query Query for the web map.
   */
  public void setWebQuery(WebQuery query) {
    if (query == null)
      throw new IllegalArgumentException(messages[5]);
    this.query = query;
  }

  /**
   * Get query for the web context.
   * @return query for the web context.
   */
  public WebQuery getWebQuery() {
    return query;
  }
  
  /**
   * Get the spatial reference for the web context.
   * @return The spatial reference for the web context.
   * @see com.esri.adf.web.data.geometry.WebSpatialReference
   */
  public WebSpatialReference getSpatialReference() {
    return spatialReference;
  }

  /**
   * Set the spatial reference for the web context.
   * @param spatialReference The spatial reference for the web context.
   * @see com.esri.adf.web.data.geometry.WebSpatialReference
   */
  public void setSpatialReference(WebSpatialReference spatialReference) {
    this.spatialReference = spatialReference;
  }
  
  /**
   * Set the spatial reference id. This method will create a WebSpatialReference
   * object from the predefined spatial reference id.
   * 
   * @param spatialReferenceId  WKID of the spatial reference.
   * @see WebSpatialReference
   */
  public void setSpatialReferenceId(int spatialReferenceId) {
    this.spatialReference = WebSpatialReference.getWebSpatialReference(spatialReferenceId);
  }
  
  /**
   * Get the spatial reference id. If spatialReference is not set,
   * returns -1.
   * 
   * @return Well Known ID of the spatial reference.
   * @see WebSpatialReference
   */
  public int getSpatialReferenceId() {
    return (spatialReference != null) ? spatialReference.getId() : -1;
  }
  
  /**
   * Sets the serialized definition of the spatial reference of the context.
   * A WebSpatialReference will be established using
   * WebSpatialReference::getWebSpatialReference(String definition).
   * 
   * @param definition  The definition of the spatial reference.
   * @see WebSpatialReference
   */
  public void setSpatialReferenceDefinitionString(String definition) {
    spatialReference = WebSpatialReference.getWebSpatialReference(definition);
  }
  
  /**
   * Returns the serialized definition of the spatial reference of the
   * context, or null if no spatial reference is set.
   * 
   * @return Serialized WebSpatialReference.
   * @see WebSpatialReference
   */
  public String getSpatialReferenceDefinitionString() {
    return (spatialReference != null) ? spatialReference.getDefinitionString() : null;
  }
  
  /**
   * Should support for multiple spatial references be included in session.
   * Default is true.
   * 
   * @return true if multiple spatial reference supports included.
   */
  public boolean isSupportMultipleSRs() {
    return supportMultipleSRs;
  }

  /**
   * Include multiple spatial reference support. Default is true.
   * 
   * @param supportMultipleSRs indicates whether multiple spatial references
   * are supported.
   */
  public void setSupportMultipleSRs(boolean supportMultipleSRs) {
    this.supportMultipleSRs = supportMultipleSRs;
  }
  
  /**
   * Projects the WebExtent object to the spatial reference supplied by the
   * projectTo WebSpatialReference. If spatialReference in WebExtent is null, or
   * isSupportMultipleSRs is false, will return the passed in WebExtent.
   * 
   * @param extent  The WebExtent to convert.
   * @param projectTo WebSpatialReference to reproject to.
   * @return Reprojected WebExtent.
   * @see WebSpatialReference
   */
  public WebExtent projectExtent(WebExtent extent, WebSpatialReference projectTo) {
    return (WebExtent) project(extent, projectTo);
  }
  
  /**
   * Projects the WebExtent object to the state's spatial reference property.
   * 
   * @param extent  The WebExtent to convert.
   * @return Reprojected WebExtent.
   * @see WebSpatialReference
   */
  public WebExtent projectExtent(WebExtent extent) {
    return (WebExtent) project(extent, spatialReference);
  }
  
  /**
   * Projects the WebPoint object to the spatial reference supplied by the
   * projectTo WebSpatialReference. If spatialReference in WebPoint is null, or
   * isSupportMultipleSRs is false, will return the passed in WebPoint.
   * 
   * @param point  The WebPoint to convert.
   * @param projectTo WebSpatialReference to reproject to.
   * @return Reprojected WebPoint.
   * @see WebSpatialReference
   */
  public WebPoint projectPoint(WebPoint point, WebSpatialReference projectTo) {
    return (WebPoint) project(point, projectTo);
  }
  
  /**
   * Projects the WebPoint object to the state's spatial reference property.
   *  If spatialReference in WebPoint is null, or
   * isSupportMultipleSRs is false, will return the passed in WebPoint.
   * 
   * @param point  The WebPoint to convert.
   * @return Reprojected WebPoint.
   * @see WebSpatialReference
   */
  public WebPoint projectPoint(WebPoint point) {
    return (WebPoint) project(point, spatialReference);
  }
  
  /**
   * Project the passed in WebGeometry object to the supplied WebSpatialReference.
   * If the geometry or its spatialReference is null, projectTo is null, or
   * isSupportMultipleSRs is false, will return the passed in WebGeometry.
   * 
   * @param projectTo WebSpatialReference to reproject this geometry object to.
   * @return The reprojected WebGeometry object or the passed in geometry if
   * reprojection is not performed.
   * @see WebGeometry
   * @see WebSpatialReference
   */
  public WebGeometry project(WebGeometry geometry, WebSpatialReference projectTo) {
    return (geometry == null || geometry.getSpatialReference() == null || projectTo == null) ?
        geometry : (supportMultipleSRs) ? geometry.project(projectTo) : geometry;
  }
  
  /**
   * Project the passed in WebGeometry object to the state's WebSpatialReference
   * property. If spatialReference in WebGeometry is null, or
   * isSupportMultipleSRs is false, will return the passed in WebGeometry.
   * 
   * @return The reprojected WebGeometry object or the passed in geometry if
   * reprojection is not performed.
   * @see WebGeometry
   * @see WebSpatialReference
   */
  public WebGeometry project(WebGeometry geometry) {
    return project(geometry, spatialReference);
  }
  
  /**
   * Used by the resource tasks to access the logger.
   * <br>
   * @return the logger.
   **/
  static Logger getLogger() {
    return logger;
  }
   
  // first decoding step: strings shorter than two chars get their first char xor-ed
  private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2 && chars.length > 0) {
      chars[0] ^= 0x6a;
    }
    return chars;
  }

  // second decoding step: xor every char with a repeating five value key
  private static String decodeString(char[] buffer) {
    int i = 0;
    while (i < buffer.length) {
      int key;
      switch (i % 5) {
      case 0:
        key = 58;
        break;
      case 1:
        key = 1;
        break;
      case 2:
        key = 6;
        break;
      case 3:
        key = 120;
        break;
      default:
        key = 106;
      }
      buffer[i] = (char) (buffer[i] ^ key);
      i++;
    }
    return new String(buffer).intern();
  }
  //-----------------------------------------------------------------------
  // End of section that manages Logging string constants
  //-----------------------------------------------------------------------

  
}
