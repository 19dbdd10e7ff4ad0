// Stand-in for JAI's codec com.sun.media.jai.codec.BMPEncodeParam (BMP parameters, defaults only).
package com.sun.media.jai.codec;

public class BMPEncodeParam implements ImageEncodeParam {
}
