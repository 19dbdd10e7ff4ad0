/*
 * Draws a decoded picture centred on each point of a MultiPoint. draw decodes the stored bytes
 * with ImportImage.getImage on every call, offsets by half the image size, and stamps the image at
 * each point of the collection. It disposes the passed Graphics2D on every normal return.
 */
package com.esri.adf.web.data.display;

import com.esri.adf.web.data.display.geometry.Geometry;
import com.esri.adf.web.data.display.geometry.MultiPoint;
import com.esri.adf.web.data.display.geometry.PointCollection;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Iterator;

public class PictureMarkerSymbol extends BaseSymbol {

  private byte[] picture = null;
  private static String errorMessage;

  public void draw(Graphics2D graphics, Geometry geometry) throws Exception {
	    int loopFlag = BaseSymbol.loopFlag;
    // A missing picture, a null geometry or a geometry that is not a MultiPoint draws nothing, but
    // the graphics is still disposed, so the caller cannot keep drawing on it.
    if ((this.picture == null) || (geometry == null)) {
      graphics.dispose();
      return;
    }
    if (!(geometry instanceof MultiPoint)) {
      graphics.dispose();
      return;
	 }
    BufferedImage image = ImportImage.getImage(this.picture);
    if (image == null)
      throw new Exception(errorMessage);
    // Half-size offsets centre the image: a 16x10 picture at point (100,50) is drawn with its
    // top-left corner at (92,45).
    int xOffset = (int)(0.5 * image.getWidth());
    int yOffset = (int)(0.5 * image.getHeight());
    if ((geometry instanceof MultiPoint)) {
      PointCollection pointCollection = ((MultiPoint)geometry).getPointCollection();
      if (pointCollection == null) {
        graphics.dispose();
        return;
      }
      if (pointCollection.getPointCount() > 0) {
        Iterator iterator = pointCollection.pointCollectionIterator();
        do {
          if (!iterator.hasNext())
            break;
          // Each element must be a java.awt.Point or the cast throws. A nonzero loopFlag ends the
          // loop after the first point.
          Point point = (Point)iterator.next();
          graphics.drawImage(image, null, (int)point.getX() - xOffset, (int)point.getY() - yOffset);        
        } while (loopFlag == 0);
      }
    }
    graphics.dispose();
  }

  public void setPicture(byte[] picture) {
    this.picture = picture;
  }

  public byte[] getPicture() {
    return this.picture;
  }

  static
  {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int i = 0;
    while (i < length)
    {
      int key;
      switch (i % 5) {
        case 0:
          key = 65;
          break;
        case 1:
          key = 64;
          break;
        case 2:
          key = 110;
          break;
        case 3:
          key = 63;
          break;
        default:
          key = 10;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    errorMessage = new String(chars).intern();
  }
}
