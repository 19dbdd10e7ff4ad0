// Stand-in for JAI's javax.media.jai.operator.CompositeDescriptor: only its destination alpha constants
// (the composite operation itself is reached by a hidden name; see javax.media.jai.JAI).
package javax.media.jai.operator;

public class CompositeDescriptor {

    /** The composite has no alpha band. */
    public static final Integer NO_DESTINATION_ALPHA = new Integer(0);
    /** The composite's alpha is its last band. */
    public static final Integer DESTINATION_ALPHA_LAST = new Integer(1);

    private CompositeDescriptor() {
    }
}
