package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebGeometry;

/**
 * 
 * This class implements a MapToolAction.
 * 
 * This implementation of a MapToolAction will enlarge the current WebExtent of the WebMap
 * so that the current extent fits into the MapEvent's WebGeometry, and then call
 * WebContext.refresh().
 * 
 *  This implementation will also ensure that the new WebExtent is not greater than
 *  the full WebMap extent.
 */

public class ZoomOutToolAction implements MapToolAction {
    
    public void execute(MapEvent event) throws Exception {
        boolean debug = ADFEvent.breakAfterFirst;
        WebContext webContext = event.getWebContext();
        WebMap webMap = webContext.getWebMap();
        WebExtent extent = webMap.getCurrentExtent();

        // get the extent minimum coordinates
        double xMin = extent.getMinX();
        double yMin = extent.getMinY();
        
        // get the base extent dimension
        double width = extent.getWidth();
        double height = extent.getHeight();
        
        // convert the event geometry to map coordinates
        WebGeometry geom = event.getWebGeometry();
        WebExtent zoomExtent = (WebExtent)geom.toMapGeometry(webMap);

        // get the geometry dimensions
        double zoomWidth = zoomExtent.getWidth();
        double zoomHeight = zoomExtent.getHeight();
        
        // get the ratio value of the geometry dimension to the map extent
        double ratioWidth = width / zoomWidth;
        double ratioHeight = height / zoomHeight;
        
        // get the difference between the zoom extent minimum coordinates and the map extent minimum.
        double diffX = zoomExtent.getMinX() - xMin;
        double diffY = zoomExtent.getMinY() - yMin;
    
        // calculate the actual x,y of the new extent
        xMin = xMin - (diffX * width / zoomWidth);
        yMin = yMin - (diffY * height / zoomHeight);
        
        // multiply the extent width/height by the corresponding ratio
        width = width * ratioWidth;
        height = height * ratioHeight;
        
        // x,y max value of new zoom out extent
        double zoomXMax = xMin + width;
        double zoomYMax = yMin + height;
        
        // place the corresponding x,y minimum and maximum values into an extent
        zoomExtent.putCoords(xMin,yMin,zoomXMax,zoomYMax);

        // ensure extent is not larger than full extent; a geometry of no width or height
        // (a click) has no finite ratio, so it zooms out to the full extent
        WebExtent fullExtent = webMap.getFullExtent();
        double fullWidth = fullExtent.getWidth();
        double fullHeight = fullExtent.getHeight();

        if (zoomWidth == 0 || zoomHeight == 0 || (zoomExtent.getWidth() > fullWidth) || zoomExtent.getHeight() > fullHeight) {
            zoomExtent = fullExtent;
        }
        webMap.setCurrentExtent(zoomExtent);
        webContext.refresh();
        if (debug) WebGeometry.count++;
    }
}
