// Stand-in for JAI's javax.media.jai.PlanarImage: a RenderedImage with the conveniences its callers use, on Java2D.
package javax.media.jai;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

public abstract class PlanarImage implements RenderedImage {

    /** The image itself if it is a PlanarImage, else an adapter around it. */
    public static PlanarImage wrapRenderedImage(RenderedImage image) {
        return image instanceof PlanarImage ? (PlanarImage) image : new RenderedImageAdapter(image);
    }

    public int getNumBands() {
        return getSampleModel().getNumBands();
    }

    /** A copy of the whole image as a BufferedImage. */
    public BufferedImage getAsBufferedImage() {
        ColorModel cm = getColorModel();
        WritableRaster raster = Raster.createWritableRaster(
                getSampleModel().createCompatibleSampleModel(getWidth(), getHeight()), new Point(getMinX(), getMinY()));
        copyData(raster);
        return new BufferedImage(cm, raster.createWritableTranslatedChild(0, 0), cm.isAlphaPremultiplied(), null);
    }
}
