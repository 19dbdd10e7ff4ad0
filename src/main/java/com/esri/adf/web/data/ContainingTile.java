package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebPoint;

import java.io.Serializable;

/**
 * The tile of a cache level that contains a point: its row and column, and
 * the pixel offset of the point from the tile's top left corner.
 */
public class ContainingTile implements Serializable {

  private int tileRow;
  private int tileColumn;
  private int offsetX;
  private int offsetY;

  public ContainingTile() {
  }

  public void setContainedPoint(WebPoint point) {
  }

  public void setTileCoords(int row, int column) {
    this.tileRow = row;
    this.tileColumn = column;
  }

  public void setTileOffsets(int x, int y) {
    this.offsetX = x;
    this.offsetY = y;
  }

  public int getTileRow() {
    return tileRow;
  }

  public int getTileColumn() {
    return tileColumn;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }
}
