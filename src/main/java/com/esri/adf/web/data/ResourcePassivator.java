package com.esri.adf.web.data;

import java.util.logging.Level;

/**
 * Task that can be asynchronous passivated by the context
 */
class ResourcePassivator implements Runnable {

  private final GISResource resource;
  private final WebContext context;

  /**
   * Constructor to setup passivation task
   * @param context the owning context
   * @param resource the resource to passivate
   */
  ResourcePassivator(WebContext context, GISResource resource) {
    this.context = context;
    this.resource = resource;
  }

  /**
   * Passivate the GISResource. Logs a warning if problem
   * passivating resource.
   */
  public void run() {
    if (WebContext.getLogger().isLoggable(Level.FINE)) WebContext.getLogger().fine("Passivating: " + resource);

    try {
      resource.passivate();
    } catch (Exception e) {
      WebContext.getLogger().log(Level.WARNING, "Unable to passivate resource cleanly: " + resource, e);
    }
  }
}
