// Stand-in for JAI's codec com.sun.media.jai.codec.ImageDecodeParam: marker of decoding parameters.
package com.sun.media.jai.codec;

import java.io.Serializable;

public interface ImageDecodeParam extends Serializable {
}
