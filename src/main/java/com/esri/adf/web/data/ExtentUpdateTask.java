package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebExtent;

/**
 * Used when the current extent of a MapServer is updated.
 */
class ExtentUpdateTask implements Runnable
{
    /////////////////////////////////////////////////////////////
    // assign all variables used for threads
    private final MapFunctionality functionality;
    private final WebExtent extent;
    private final WebMap map;
    /////////////////////////////////////////////////////////////

    /**
     * Constructor used to assign all variables for this thread.
     * @param map web map instance
     * @param functionality map functionality instance
     * @param extent web extent
     */
    ExtentUpdateTask(WebMap map, MapFunctionality functionality, WebExtent extent)
    {
        this.map = map;
        this.functionality = functionality;
        this.extent = extent;
    }
    
    /**
     * Run method triggered by the thread pool.
     */
    public void run()
    {
        functionality.setCurrentExtent(map.context.projectExtent( extent, 
                functionality.getResource().getDefaultSpatialReference())); 
    }
}
