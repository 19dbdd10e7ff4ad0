package com.esri.adf.web.data;

import java.io.Serializable;

/**
 * This interface is supposed to be implemented by classes intended to observe
 * <CODE>WebContext</CODE>.
 *
 */
public interface WebContextObserver extends Serializable
{
  
  /**
   * Notifies this observer about an event raised by the <CODE>WebContext</CODE> it is observing.
   *
   * @param webContext <CODE>WebContext</CODE> which raised the event.
   * @param event Event descriptor object.
   */
  public void update(WebContext webContext, Object event);
  
}
