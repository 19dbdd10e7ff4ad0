// Stand-in for JAI's codec com.sun.media.jai.codec.PNGDecodeParam: PNG decoding parameters.
package com.sun.media.jai.codec;

public class PNGDecodeParam implements ImageDecodeParam {

    /** Whether a palette image is decoded to RGB(A) bands. */
    public void setExpandPalette(boolean expandPalette) {
    }
}
