// Stand-in for JAI's javax.media.jai.ColorCube: the colour cube lookup table the library names.
package javax.media.jai;

public class ColorCube extends LookupTableJAI {

    /** The cube of 4 x 9 x 6 levels of the three bands. */
    public static final ColorCube BYTE_496 = new ColorCube();

    private ColorCube() {
        super(null);
    }
}
