// Stand-in for JAI's javax.media.jai.KernelJAI: the dither masks the library names.
package javax.media.jai;

public class KernelJAI {

    /** One dither kernel for each of three bands. */
    public static final KernelJAI[] DITHER_MASK_443 = {new KernelJAI(), new KernelJAI(), new KernelJAI()};
}
