/*
 * Static helpers that turn bytes or streams into images: ImageIO for streams and byte arrays, a
 * blank ARGB canvas for a given size, and JAI for a stream in a named format. The JAI path reads
 * the strings table, which the static block fills from decoded constants when the class is
 * initialized.
 */
package com.esri.adf.web.data.display;

import com.esri.adf.web.ADFException;
import com.esri.adf.web.util.ImageUtil;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.PNGDecodeParam;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

public class ImportImage
{
  private static String strings[];

  /**
   * ImageIO.read returns null when no installed reader accepts the data.
   */
  public static BufferedImage getImage(InputStream stream)
    throws Exception
  {
    return ImageIO.read(stream);
  }

  public static BufferedImage getImage(int width, int height)
    throws Exception
  {
    return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
  }

  /**
   * Null or empty input yields null. ImageIO is tried first; if it returns null, the bytes go to
   * ImageUtil.createBMPImage through a fresh stream, because ImageIO has already consumed the
   * first one.
   */
  public static BufferedImage getImage(byte[] bytes)
    throws Exception
  {
    BufferedImage image = null;
    if ((bytes != null) && (bytes.length > 0)) {
      ByteArrayInputStream input = new ByteArrayInputStream(bytes);
      image = ImageIO.read(input);
      if (image == null) {
        image = ImageUtil.createBMPImage(new ByteArrayInputStream(bytes));
      }
    }

    return image;
  }

  public static PlanarImage getImage(InputStream stream, String format)
  {
    // Wrapping with caching on lets the decoder seek backwards in a stream that cannot. The format
    // must be non-null, as equalsIgnoreCase is called on it.
    SeekableStream seekableStream = SeekableStream.wrapInputStream(stream, true);
    PlanarImage result;
    // Formats other than strings[2] go to JAI.create, with strings[0] as the operation name.
    if (!format.equalsIgnoreCase(strings[2])) { result = JAI.create(strings[0], seekableStream);
    } else {
      // Decodes through the codec named by format and expands palette indexes into full color
      // samples; a decode IOException becomes an ADFException with strings[1] as its message.
      PNGDecodeParam decodeParam = new PNGDecodeParam();
      decodeParam.setExpandPalette(true);
      ImageDecoder decoder = ImageCodec.createImageDecoder(format, seekableStream, decodeParam);
      try {
        result = PlanarImage.wrapRenderedImage(decoder.decodeAsRenderedImage());
      } catch (IOException e) {
        throw new ADFException(strings[1], e);
      }
    }

    return result;
  }

  // Reverses the XOR masking of the string constants of this class.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 102;
        break;
      case 1:
        key = 4;
        break;
      case 2:
        key = 116;
        break;
      case 3:
        key = 35;
        break;
      default:
        key = 113;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  static
  {
    strings = new String[3];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
  }
}
