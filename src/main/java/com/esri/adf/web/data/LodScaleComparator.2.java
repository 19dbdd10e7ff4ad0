package com.esri.adf.web.data;

import java.util.Comparator;

/**
 * Comparator for sorting tile levels of detail by descending map scale.
 */
class LodScaleComparator implements Comparator {

  private final WebMap map;

  LodScaleComparator(WebMap map) {
    this.map = map;
  }

  /**
   * Compare the supplied objects, which are of type {@link WebLodInfo}. The {@link WebLodInfo}
   * type contains the map scale associated with a pyramid level.
   * 
   * @param o a {@link WebLodInfo} object
   * @param p another {@link WebLodInfo} object
   * @return -1 if the first object represents a tile pyramid level with a larger map scale, 0 if
   *         the objects have the same map scale, or 1 if the first object
   *         represents a tile pyramid level with a smaller map scale
   */
  public int compare(Object o, Object p) {
    double scale1 = ((WebLodInfo) o).scale;
    double scale2 = ((WebLodInfo) p).scale;
    int result;
    if (scale1 == scale2) {
      result = 0;
    } else if (scale1 > scale2) {
      result = -1;
    } else {
      result = 1;
    }
    return result;
  }

}
