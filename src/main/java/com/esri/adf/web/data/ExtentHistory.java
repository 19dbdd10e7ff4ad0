package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebExtent;

import java.util.ArrayList;
import java.util.List;

/**
 * The previous and next extents of a context's map. Observes the context and
 * records each new map extent after a refresh; {@link #doPrevious()} and
 * {@link #doNext()} set a recorded extent on the map and refresh the context.
 */
public class ExtentHistory implements WebContextInitialize, WebContextObserver {

  private transient WebContext context;
  private List extents = new ArrayList();
  private int index = -1;
  private boolean navigating = false;

  public ExtentHistory() {
  }

  public void init(WebContext context) {
    this.context = context;
    context.addObserver(this);
    if (extents.isEmpty())
      record();
  }

  public void destroy() {
    if (context != null)
      context.removeObserver(this);
  }

  public void update(WebContext webContext, Object event) {
    if (navigating) {
      // the map may have adjusted the recorded extent: keep the one it shows
      WebExtent current = getMapExtent();
      if (current != null && index >= 0)
        extents.set(index, new WebExtent(current));
      return;
    }
    record();
  }

  /**
   * Goes back to the previous extent, if any.
   */
  public void doPrevious() {
    if (isCanUndo())
      go(index - 1);
  }

  /**
   * Goes forward to the next extent, if any.
   */
  public void doNext() {
    if (isCanRedo())
      go(index + 1);
  }

  public boolean isCanUndo() {
    return index > 0;
  }

  public boolean isCanRedo() {
    return index >= 0 && index < extents.size() - 1;
  }

  private void go(int newIndex) {
    WebMap map = context.getWebMap();
    if (map == null)
      return;
    index = newIndex;
    navigating = true;
    try {
      map.setCurrentExtent(new WebExtent((WebExtent) extents.get(index)));
      context.refresh();
    } finally {
      navigating = false;
    }
  }

  // adds the map's extent after the current position, dropping the next extents
  private void record() {
    WebExtent current = getMapExtent();
    if (current == null)
      return;
    if (index >= 0 && current.equals((WebExtent) extents.get(index), 0))
      return;
    while (extents.size() > index + 1)
      extents.remove(extents.size() - 1);
    extents.add(new WebExtent(current));
    index = extents.size() - 1;
  }

  private WebExtent getMapExtent() {
    WebMap map = (context == null) ? null : context.getWebMap();
    return (map == null) ? null : map.getCurrentExtent();
  }
}
