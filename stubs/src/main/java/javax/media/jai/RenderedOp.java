// Stand-in for JAI's javax.media.jai.RenderedOp, the image an operation yields (the type of every JAI.create).
// The stand-in JAI registers no operation (see JAI), so no RenderedOp is ever made.
package javax.media.jai;

public abstract class RenderedOp extends PlanarImage {
}
