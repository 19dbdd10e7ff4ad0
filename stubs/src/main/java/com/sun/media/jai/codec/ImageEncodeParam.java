// Stand-in for JAI's codec com.sun.media.jai.codec.ImageEncodeParam: marker of encoding parameters.
package com.sun.media.jai.codec;

public interface ImageEncodeParam extends ImageDecodeParam {
}
