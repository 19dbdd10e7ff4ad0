// Stand-in for JAI's javax.media.jai.JAI operation factory. Every operation name its callers pass is hidden
// (blank), so no operation is registered: like the real library with a name it does not know, create() throws
// IllegalArgumentException.
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

public final class JAI {

    private JAI() {
    }

    public static RenderedOp create(String opName, ParameterBlock args, RenderingHints hints) {
        throw new IllegalArgumentException("JAI.create: operation \"" + opName + "\" is not registered");
    }

    public static RenderedOp create(String opName, ParameterBlock args) {
        return create(opName, args, null);
    }

    public static RenderedOp create(String opName, Object param) {
        return create(opName, new ParameterBlock().add(param), null);
    }

    public static RenderedOp create(String opName, RenderedImage source, Object param) {
        return create(opName, new ParameterBlock().addSource(source).add(param), null);
    }

    public static RenderedOp create(String opName, RenderedImage source, Object param1, Object param2) {
        return create(opName, new ParameterBlock().addSource(source).add(param1).add(param2), null);
    }
}
