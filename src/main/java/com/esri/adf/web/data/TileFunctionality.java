package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebPoint;

import java.util.List;

/**
 * Representation of functionality to obtain tiling information.
 * <p>
 * Represents tiling information such as the tiles and their levels of detail.
 * </p>
 */
public interface TileFunctionality extends GISFunctionality {

  String FUNCTIONALITY_NAME = "tile";

  /**
   * Determines if the tiling functionality is 'available'.
   *
   * @return boolean, true for available
   */
  boolean isTilingAvailable();

  /**
   * Determines if the 'cache directory' pattern is virtual.
   *
   * @return boolean, true for virtual
   */
  boolean isUseVirtualCacheDirectory();

  /**
   * Computes current origin containing tile (tile id)
   */
  void computeCurrentOriginContainingTile();

  /**
   * Returns current origin containing tile (tile id)
   *
   * @return ContainingTile current origin containing tile (tile id)
   */
  ContainingTile getCurrentOriginContainingTile();

  /**
   * Gets the tile lods.
   *
   * @return List of {@link WebLodInfo}
   */
  List getLodInfos();

  /**
   * Gets the current lod.
   *
   * @return WebLodInfo
   */
  WebLodInfo getCurrentLodInfo();

  /**
   * Zoom to level for the current map resource.
   *
   * @param levelIndex index of the level to zoom to
   */
  void zoomToLevel(int levelIndex);

  /**
   * The tile origin.
   *
   * @return WebPoint
   */
  WebPoint getOrigin();

  /**
   * The tile base URL.
   *
   * @return String base URL
   */
  String getBaseUrl();

  /**
   * The tile width in pixels.
   *
   * @return int pixel width
   */
  int getTileWidth();

  /**
   * The tile height in pixels.
   *
   * @return int pixel height
   */
  int getTileHeight();

  /**
   * The tile image format.
   *
   * @return String tile image format
   */
  String getTileImageFormat();

  /**
   * Applies a candidate tile info.
   *
   * @param tileInfo candidate tile info to apply
   */
  void applyCandidateTileInfo(CandidateTileInfo tileInfo);
}
