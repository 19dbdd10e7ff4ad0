package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebExtent;

/**
 * Projects an extent into the resource's default spatial reference and sets it as the current
 * extent of the functionality.
 */
class ExtentUpdateTask implements Runnable {

  private final MapFunctionality functionality;
  private final WebExtent extent;
  private final WebMap map;

  ExtentUpdateTask(WebMap map, MapFunctionality functionality, WebExtent extent) {
    this.map = map;
    this.functionality = functionality;
    this.extent = extent;
  }

  public void run() {
    WebExtent projectedExtent = map.context.projectExtent(extent, functionality.getResource()
        .getDefaultSpatialReference());
    functionality.setCurrentExtent(projectedExtent);
  }

}
