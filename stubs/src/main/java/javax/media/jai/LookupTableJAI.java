// Stand-in for JAI's javax.media.jai.LookupTableJAI: a byte lookup table, one array per band.
package javax.media.jai;

public class LookupTableJAI {

    public LookupTableJAI(byte[][] data) {
    }
}
