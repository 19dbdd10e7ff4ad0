/*
 * Wraps one call to exportImage so that it can run on a worker thread. The caller reads the
 * resulting stream from the image field once run() has returned. A failed export is logged at
 * SEVERE with the resource alias, and image is set to null.
 */
package com.esri.adf.web.data;

import java.io.InputStream;
import java.util.logging.Level;

/**
 * Exports the image of a map functionality.
 */
class ImageExportTask implements Runnable {

  MapFunctionality functionality;

  /**
   * Stream returned by exportImage. It stays unassigned when functionality is null.
   */
  InputStream image;

  private final WebMap map;
  private static String logPrefix;

  public ImageExportTask(WebMap map, MapFunctionality functionality) {
    this.map = map;
    this.functionality = functionality;
  }

  public void run() {
    if (functionality != null) {
      try {
        image = functionality.exportImage();
      } catch (Exception e) {
        WebMap.getLogger().log(Level.SEVERE, new StringBuffer().append(logPrefix).append(functionality.getResource().getAlias()).toString(), e);
        image = null;
      }
    }
  }

  // XOR-decoded message string
  static {
    // The log prefix is built at class load by XORing each character with a key picked by its
    // index modulo 5.
    char[] s = "".toCharArray();
    for (int i = 0; i < s.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 106;
          break;
        case 1:
          key = 34;
          break;
        case 2:
          key = 99;
          break;
        case 3:
          key = 43;
          break;
        default:
          key = 96;
          break;
      }
      s[i] = (char) (s[i] ^ key);
    }

    logPrefix = (new String(s)).intern();
  }
}
