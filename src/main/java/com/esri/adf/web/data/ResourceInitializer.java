package com.esri.adf.web.data;

import java.util.logging.Level;

/**
 * Task that can be asynchronous initialized by the context
 */
class ResourceInitializer implements Runnable {

  private final GISResource resource;
  private final String key;
  private final WebContext context;
  
  /**
   * Constructor to setup initialization task
   * @param context the owning context
   * @param resource the resource to initialize
   * @param key the key of the resource in the context
   */
  ResourceInitializer(WebContext context, GISResource resource, String key) {
    this.context = context;
    this.resource = resource;
    this.key = key;
  }

  /**
   * Initialize resource with the context and if an exception
   * is raised release the resource
   */
  public void run() {
    if (WebContext.getLogger().isLoggable(Level.FINE)) WebContext.getLogger().fine("Initializing resource: " + resource);

    try {
      resource.init(context);
    } catch (Exception e) {
      WebContext.getLogger().log(Level.SEVERE, "Unable to initialize resource '" + key + "'. This resource will be removed", e);
      try {
        resource.destroy();
      } catch (Exception de) {
        WebContext.getLogger().log(Level.WARNING, "Exception destroying resource '" + key + "'.", de);
      } finally {
        context.resources.remove(key);
      }
    }
  }

}
