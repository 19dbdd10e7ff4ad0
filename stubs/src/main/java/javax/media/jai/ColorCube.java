// Stand-in for JAI's javax.media.jai.ColorCube: an RGB lookup table of evenly spaced levels per band.
package javax.media.jai;

public class ColorCube extends LookupTableJAI {

    /** 4 x 9 x 6 levels of the three bands (216 entries, first band varying fastest). */
    public static final ColorCube BYTE_496 = new ColorCube(new int[]{4, 9, 6});

    private ColorCube(int[] levels) {
        super(table(levels));
    }

    private static byte[][] table(int[] levels) {
        int size = 1;
        for (int b = 0; b < levels.length; b++) {
            size *= levels[b];
        }
        byte[][] t = new byte[levels.length][size];
        for (int i = 0; i < size; i++) {
            for (int b = 0, step = 1; b < levels.length; step *= levels[b], b++) {
                t[b][i] = (byte) Math.round((i / step % levels[b]) * 255.0 / (levels[b] - 1));
            }
        }
        return t;
    }
}
