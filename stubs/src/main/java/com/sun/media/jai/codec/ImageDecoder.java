// Stand-in for JAI's codec com.sun.media.jai.codec.ImageDecoder: decodes one image.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageDecoder {

    RenderedImage decodeAsRenderedImage() throws IOException;
}
