// Stand-in for JAI's javax.media.jai.KernelJAI: a width x height array of weights.
package javax.media.jai;

public class KernelJAI {

    /** 4 x 4 ordered-dither (Bayer) thresholds in [0, 1), one kernel for each of three bands. */
    public static final KernelJAI[] DITHER_MASK_443 = {bayer4(), bayer4(), bayer4()};

    protected final int width;
    protected final int height;
    protected final float[] data;

    public KernelJAI(int width, int height, float[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    private static KernelJAI bayer4() {
        int[] order = {0, 8, 2, 10, 12, 4, 14, 6, 3, 11, 1, 9, 15, 7, 13, 5};
        float[] d = new float[16];
        for (int i = 0; i < 16; i++) {
            d[i] = (order[i] + 0.5f) / 16f;
        }
        return new KernelJAI(4, 4, d);
    }
}
