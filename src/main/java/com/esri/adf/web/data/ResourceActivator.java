package com.esri.adf.web.data;

import java.util.logging.Level;

/**
 * Task that can be asynchronous activated by the context
 */
class ResourceActivator implements Runnable {

  private final GISResource resource;
  private final WebContext context;

  /**
   * Constructor to setup activation task
   * @param context the owning context
   * @param resource the resource to activate
   */
  ResourceActivator(WebContext context, GISResource resource) {
    this.context = context;
    this.resource = resource;
  }

  /**
   * Activate the GISResource. Logs a warning if problem
   * activating resource.
   */
  public void run() {
    if (WebContext.getLogger().isLoggable(Level.FINE)) WebContext.getLogger().fine("Activating: " + resource);
    try {
      resource.activate();
    } catch (Exception e) {
      WebContext.getLogger().log(Level.WARNING, "Unable to activate resource cleanly: " + resource, e);
    }
  }

}
