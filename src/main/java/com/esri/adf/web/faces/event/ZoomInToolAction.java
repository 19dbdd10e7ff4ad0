package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.geometry.WebExtent;

/**
 * This class implements a MapToolAction.
 * 
 * This implementation of a MapToolAction will assign the MapEvent's WebGeometry, converted
 * to map coordinates, as the new current WebExtent for the WebMap and then call
 * WebContext.refresh().
 *  
 */
public class ZoomInToolAction implements MapToolAction {

    public void execute(MapEvent event) throws Exception {
        WebContext webContext = event.getWebContext();
        WebMap webMap = webContext.getWebMap();
        WebExtent extent = (WebExtent)event.getWebGeometry().toMapGeometry(webMap);
        webMap.setCurrentExtent(extent);
        webContext.refresh();
    }
}
