package com.esri.adf.web.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.esri.adf.web.data.display.ImportImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Job 14, image work, as far as it goes without a hidden format or operation name: a single map image
 * is merged/overlaid as its raw data, and imported image bytes are decoded.
 */
public class ImageUtilTest {

  @Test
  public void singleImageIsMergedAsItsRawDataAndImported() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
    byte[] data = png.toByteArray();

    assertArrayEquals(data, ImageUtil.mergeImages(new InputStream[] {new ByteArrayInputStream(data)}, "png"));
    assertArrayEquals(data, ImageUtil.overlayImages(new InputStream[] {new ByteArrayInputStream(data)}, "png"));

    BufferedImage imported = ImportImage.getImage(data);
    assertEquals(3, imported.getWidth());
    assertEquals(2, imported.getHeight());
  }
}
