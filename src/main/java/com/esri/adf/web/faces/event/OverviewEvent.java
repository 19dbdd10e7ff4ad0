package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.WebContext;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * The event an overview control queues when the user works on the overview
 * image: mode 0 zooms the map to the box (minX, minY)-(maxX, maxY), mode 1
 * recentres the map on (minX, minY). Coordinates are overview image pixels.
 */
public class OverviewEvent extends ADFEvent {

    private int mode;
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;

    public OverviewEvent(UIComponent src, FacesContext facesContext, WebContext webContext,
                         int mode, int minX, int minY, int maxX, int maxY) {
        super(src, facesContext, webContext);
        this.mode = mode;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public int getMode() {
        return mode;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }
}
