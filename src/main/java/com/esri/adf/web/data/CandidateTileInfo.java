package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebExtent;

import java.io.Serializable;

/**
 * A candidate choice of tiles for a map extent: the level of detail, the tile
 * containing the extent's top left corner and the extent aligned to the level.
 */
public class CandidateTileInfo implements Serializable {

  WebLodInfo lod;
  WebExtent extent;

  public CandidateTileInfo(ContainingTile tile, WebLodInfo lod, WebExtent extent) {
    this.lod = lod;
    this.extent = extent;
  }

  public WebLodInfo getLod() {
    return lod;
  }
}
