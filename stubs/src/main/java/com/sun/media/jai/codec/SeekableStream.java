// Stand-in for JAI's codec com.sun.media.jai.codec.SeekableStream: an InputStream the codecs read from.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableStream extends InputStream {

    /** A SeekableStream reading the given stream (which it does not close). */
    public static SeekableStream wrapInputStream(final InputStream in, boolean canSeekBackwards) {
        return new SeekableStream() {
            public int read() throws IOException {
                return in.read();
            }

            public int read(byte[] b, int off, int len) throws IOException {
                return in.read(b, off, len);
            }

            public int available() throws IOException {
                return in.available();
            }
        };
    }
}
