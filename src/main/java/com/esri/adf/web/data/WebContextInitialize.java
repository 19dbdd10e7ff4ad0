package com.esri.adf.web.data;

/**
 * Objects that are initialized with a {@link WebContext} and destroyed with it.
 */
public interface WebContextInitialize {

  public void init(WebContext context);

  public void destroy();
}
