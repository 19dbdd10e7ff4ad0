package com.esri.adf.web.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.CandidateTileInfo;
import com.esri.adf.web.data.ContainingTile;
import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.TileFunctionality;
import com.esri.adf.web.data.WebLodInfo;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.WebSession;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebPoint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tile choice of a cache whose origin (top left) is (500000, 5010000) with
 * 256 x 256 px tiles and levels of 10, 5 and 2.5 map units per pixel; the tile
 * servlet on a request whose parameters all read "1" (so every hidden parameter
 * name reads the same), serving a tile from a cache folder or none without a session bean.
 */
public class TileUtilsTest {

  @Rule
  public TemporaryFolder cacheFolder = new TemporaryFolder();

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

  /** Runs the tile servlet on a session holding the given bean; returns what it wrote. */
  private static byte[] serveTile(WebSession bean, List calls) throws Exception {
    final ByteArrayOutputStream written = new ByteArrayOutputStream();
    Map sessionAnswers = new HashMap();
    sessionAnswers.put("getAttribute", bean);
    Map requestAnswers = new HashMap();
    requestAnswers.put("getSession", Fixtures.fake(HttpSession.class, sessionAnswers, calls));
    requestAnswers.put("getParameter", "1");
    Map responseAnswers = new HashMap();
    responseAnswers.put("getOutputStream", new ServletOutputStream() {
      public void write(int b) {
        written.write(b);
      }
    });
    new ADFTileServlet().doGet((HttpServletRequest) Fixtures.fake(HttpServletRequest.class, requestAnswers, calls),
        (HttpServletResponse) Fixtures.fake(HttpServletResponse.class, responseAnswers, calls));
    return written.toByteArray();
  }

  @Test
  public void tileRequestWithoutSessionBeanGetsNoTile() throws Exception {
    List calls = new ArrayList();
    assertEquals(0, serveTile(null, calls).length);
    assertEquals(1, calls.size()); // only the content type is set
  }

  @Test
  public void tileFromCacheFolderIsServedAndItsFileClosed() throws Exception {
    File tile = new File(cacheFolder.getRoot(), TileUtils.getMapTilePath(1, 1, 1, "1"));
    byte[] data = {1, 2, 3};
    Files.write(tile.toPath(), data);
    WebSession bean = new WebSession();
    bean.setAttribute("1", cacheFolder.getRoot().toURI().toString());

    assertArrayEquals(data, serveTile(bean, new ArrayList()));
    File[] open = new File("/proc/self/fd").listFiles(); // this process's open files (Linux)
    for (int i = 0; i < open.length; i++) {
      assertFalse(tile.getCanonicalFile().equals(open[i].getCanonicalFile()));
    }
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
