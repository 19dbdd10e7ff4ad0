package com.esri.adf.web.data;

import java.io.Serializable;

/**
 * A level of detail of a tile cache: its scale, its resolution (map units per
 * pixel) and the range of tile rows and columns that exist at the level.
 */
public class WebLodInfo implements Serializable {

  int levelId;
  double scale;
  double resolution;
  int startTileRow;
  int endTileRow;
  int startTileColumn;
  int endTileColumn;

  public WebLodInfo(int levelId, double scale, double resolution, int startTileRow, int endTileRow,
      int startTileColumn, int endTileColumn) {
    this.levelId = levelId;
    this.scale = scale;
    this.resolution = resolution;
    this.startTileRow = startTileRow;
    this.endTileRow = endTileRow;
    this.startTileColumn = startTileColumn;
    this.endTileColumn = endTileColumn;
  }

  public int getLevelId() {
    return levelId;
  }

  public double getResolution() {
    return resolution;
  }

  public int getStartTileRow() {
    return startTileRow;
  }

  public int getEndTileRow() {
    return endTileRow;
  }

  public int getStartTileColumn() {
    return startTileColumn;
  }

  public int getEndTileColumn() {
    return endTileColumn;
  }
}
