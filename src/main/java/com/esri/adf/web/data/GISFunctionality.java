package com.esri.adf.web.data;

/**
 * A functionality of a {@link GISResource} (map, overview, table of contents,
 * query, geocode, ...). Functionalities that also implement
 * {@link WebLifecycle} are activated and passivated with their resource.
 */
public interface GISFunctionality {

  /**
   * Called by the resource when it is initialized or when the functionality is
   * added to an initialized resource.
   * @param resource the owning resource
   */
  public void initFunctionality(GISResource resource);

  /**
   * Called by the resource when it is destroyed.
   */
  public void destroyFunctionality();

  /**
   * Returns the owning resource.
   */
  public GISResource getResource();
}
