package com.esri.adf.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.esri.adf.web.data.CandidateTileInfo;
import com.esri.adf.web.data.ContainingTile;
import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.TileFunctionality;
import com.esri.adf.web.data.WebLodInfo;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebPoint;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Tile choice of a cache whose origin (top left) is (500000, 5010000) with
 * 256 x 256 px tiles and levels of 10, 5 and 2.5 map units per pixel.
 */
public class TileUtilsTest {

  private final WebLodInfo level0 = new WebLodInfo(0, 37795.2, 10.0, 0, 3, 0, 3);
  private final WebLodInfo level1 = new WebLodInfo(1, 18897.6, 5.0, 0, 7, 0, 7);
  private final WebLodInfo level2 = new WebLodInfo(2, 9448.8, 2.5, 0, 15, 0, 15);

  @Test
  public void containingTileOfPointAtCurrentLevel() {
    // 2560 m per tile: the point lies 5200 m east and 6000 m south of the origin
    ContainingTile tile = TileUtils.getContainingTile(new WebPoint(505200, 5004000), new Cache(level0));
    assertEquals(2, tile.getTileRow());
    assertEquals(2, tile.getTileColumn());
    assertEquals(8, tile.getOffsetX());
    assertEquals(88, tile.getOffsetY());
  }

  @Test
  public void candidateTileTakesTheLevelClosestToTheExtentWidth() {
    WebMap map = new WebMap();
    map.setWidth(512);
    map.setHeight(512);
    // a 512 px wide map shows two tiles across: 2600 m is closest to 2 x 256 x 5.0 = 2560 m
    CandidateTileInfo info = TileUtils.getCandidateTileInfo(
        new WebExtent(502000, 5005000, 504600, 5007600), new Cache(level0), map);
    assertSame(level1, info.getLod());
  }

  /** A tile cache layout as an application's tile functionality reports it. */
  private class Cache implements TileFunctionality {
    private final WebLodInfo current;

    Cache(WebLodInfo current) {
      this.current = current;
    }

    public List getLodInfos() {
      return Arrays.asList(new WebLodInfo[] {level0, level1, level2});
    }

    public WebLodInfo getCurrentLodInfo() {
      return current;
    }

    public WebPoint getOrigin() {
      return new WebPoint(500000, 5010000);
    }

    public int getTileWidth() {
      return 256;
    }

    public int getTileHeight() {
      return 256;
    }

    public boolean isTilingAvailable() {
      return true;
    }

    public boolean isUseVirtualCacheDirectory() {
      return false;
    }

    public void computeCurrentOriginContainingTile() {
    }

    public ContainingTile getCurrentOriginContainingTile() {
      return null;
    }

    public void zoomToLevel(int levelIndex) {
    }

    public String getBaseUrl() {
      return null;
    }

    public String getTileImageFormat() {
      return null;
    }

    public void applyCandidateTileInfo(CandidateTileInfo tileInfo) {
    }

    public void initFunctionality(GISResource resource) {
    }

    public void destroyFunctionality() {
    }

    public GISResource getResource() {
      return null;
    }
  }
}
