/*
 * Makes a context's attribute table double as a view of its seven component fields: get and put on
 * a field key read or assign the matching WebContext field, and any other key uses ordinary
 * Hashtable storage. Only get, put and putAll are overridden, so keySet, remove and iteration see
 * just the stored entries; field keys never show up there, and removing one leaves the field
 * unchanged.
 */
package com.esri.adf.web.data;

import com.esri.adf.web.data.query.WebQuery;
import com.esri.adf.web.data.results.WebResults;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Adds the ability to lookup WebMap, WebOverview, WebToc, WebQuery,
 * WebGeocode, WebGraphics and WebResults directly from the supplied context.
 **/
class WebContextFieldMap extends Hashtable {

  /**
   * Holds the context whose fields back the field keys; get reads them live, so later setter calls
   * show through.
   */
  private final WebContext context;

  WebContextFieldMap(WebContext context) {
    this.context = context;
  }

  public synchronized Object get(Object key) {
    if (key == null)
      return super.get(key);
    if (WebContext.WEB_MAP_KEY.equals(key)) {
      return context.map;
    }
    if ("geocode".equals(key)) {
      return context.geocode;
    }
    if ("overview".equals(key)) {
      return context.overview;
    }
    if (WebContext.WEB_TOC_KEY.equals(key)) {
      return context.toc;
    }
    if ("graphics".equals(key)) {
      return context.graphics;
    }
    if ("results".equals(key)) {
      return context.results;
    }
    if ("query".equals(key)) {
      return context.query;
    }

    return super.get(key);
  }

  public synchronized Object put(Object key, Object value) {
    if (key == null)
      return super.put(key, value);

    // the field of a context key returns its previous value as super.put does
    Object previous = get(key);
    // A value of the wrong type fails the cast with ClassCastException; a null value clears the
    // field instead of being stored.
    if (WebContext.WEB_MAP_KEY.equals(key)) {
      context.map = (WebMap) value;
      return previous;
    }
    if ("geocode".equals(key)) {
      context.geocode = (WebGeocode) value;
      return previous;
    }
    if ("overview".equals(key)) {
      context.overview = (WebOverview) value;
      return previous;
    }
    if (WebContext.WEB_TOC_KEY.equals(key)) {
      context.toc = (WebToc) value;
      return previous;
    }
    if ("graphics".equals(key)) {
      context.graphics = (WebGraphics) value;
      return previous;
    }
    if ("results".equals(key)) {
      context.results = (WebResults) value;
      return previous;
    }
    if ("query".equals(key)) {
      context.query = (WebQuery) value;
      return previous;
    }

    return super.put(key, value);
  }

  public synchronized void putAll(Map map) {
    if (map == null) {
      super.putAll(map);
    } else {
      // Each entry goes through put, so field keys assign the context fields instead of landing in
      // the table.
      for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
        Object key = iter.next();
        put(key, map.get(key));
      }
    }
  }

}
