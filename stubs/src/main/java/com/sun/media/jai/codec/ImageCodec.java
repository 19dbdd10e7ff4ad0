// Stand-in for JAI's codec registry com.sun.media.jai.codec.ImageCodec. Every format name its callers pass is
// hidden (blank), so no codec is registered: like the real library with a name it has no codec for,
// createImageDecoder() returns null.
package com.sun.media.jai.codec;

import java.io.InputStream;

public abstract class ImageCodec {

    public static ImageDecoder createImageDecoder(String name, InputStream src, ImageDecodeParam param) {
        return null;
    }
}
