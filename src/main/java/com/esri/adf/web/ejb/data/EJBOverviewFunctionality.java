package com.esri.adf.web.ejb.data;

import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.OverviewFunctionality;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebOverview;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.ejb.ADFEJBException;
import com.esri.adf.web.ejb.util.EJBUtil;
import com.esri.adf.web.util.ImageUtil;
import com.esri.arcgisws.EnvelopeN;
import com.esri.arcgisws.EsriImageReturnType;
import com.esri.arcgisws.ImageDescription;
import com.esri.arcgisws.ImageDisplay;
import com.esri.arcgisws.ImageType;
import com.esri.arcgisws.MapDescription;
import com.esri.arcgisws.MapImage;
import com.esri.arcgisws.PointN;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The <code>EJBOverviewFunctionality</code> class represents the overview
 * functionality for an {@link EJBMapResource}. It exports the overview image
 * and converts points between map and overview image coordinates.
 */
public class EJBOverviewFunctionality implements OverviewFunctionality {

    private static final Logger logger;
    // private instance variables
    private EJBMapResource mapResource = null;
    private MapDescription mapDescription = null;
    private boolean disabled = false;

    /**
     * Default constructor.
     */
    public EJBOverviewFunctionality() {
    }

    /**
     * Initializes the overview functionality. The default <code>MapDescription</code>
     * of the map is retrieved in order to create the overview image.
     */
    public void initFunctionality(GISResource resource) {
        if (resource instanceof EJBMapResource) {
            mapResource = (EJBMapResource) resource;
            if (!EJBMapResource.debugMode) {
                try {
                    mapDescription = mapResource.getMapEJB().getServerInfo(mapResource.getDefaultMapName()).getDefaultMapDescription();
                    return;
                } catch (RemoteException e) {
                    throw new ADFEJBException(strings[3], e);
                }
            }
        }
        throw new IllegalArgumentException(strings[4]);
    }

    /**
     * Nothing needs to be done here.
     */
    public void destroyFunctionality() {
    }

    /**
     * Returns the GISResource associated with this functionality.
     *
     * @return The GISResource associated with this functionality.
     */
    public GISResource getResource() {
        return mapResource;
    }

    /**
     * Exports the map to an image and returns a stream from which the input
     * stream of the image to display in the resultant page can be created.
     *
     * @return The stream from which the input stream of the image is created
     * in order to display in the resultant page.
     */
    public InputStream exportImage() {
        WebContext webContext = mapResource.getWebContext();

        WebOverview webOverview = webContext.getWebOverview();
        WebExtent drawExtent = webOverview.getDrawExtent();
        EnvelopeN drawEnvelope = (EnvelopeN) mapDescription.getMapArea().getExtent();
        drawEnvelope.setXMax(drawExtent.getMaxX());
        drawEnvelope.setYMax(drawExtent.getMaxY());
        drawEnvelope.setXMin(drawExtent.getMinX());
        drawEnvelope.setYMin(drawExtent.getMinY());

        ImageDescription imageDesc = new ImageDescription();
        ImageType imageType = new ImageType();
        ImageDisplay imageDisplay = new ImageDisplay();
        imageDesc.setImageDisplay(imageDisplay);
        imageDesc.setImageType(imageType);
        imageDisplay.setImageDPI(webOverview.getDpi());
        imageDisplay.setImageHeight(webOverview.getHeight());
        imageDisplay.setImageWidth(webOverview.getWidth());
        imageType.setImageFormat(EJBUtil.getImageFormat(webOverview.getImageFormat()));
        imageType.setImageReturnType(EsriImageReturnType.esriImageReturnMimeData);

        try {
            MapImage mapImage = mapResource.getMapEJB().exportMapImage(mapDescription, imageDesc);
            // set map area's new extent
            mapDescription.getMapArea().setExtent(mapImage.getExtent());
            return new ByteArrayInputStream(mapImage.getImageData());
        }
        catch (Exception e) {
            // return a blank image if there are other resources and this is
            // the last enabled overview functionality
            if ((webContext.getResources().size() > 1) &&
                       webOverview.isLastEnabledOverviewFunctionality(this))
                return new ByteArrayInputStream(
                        ImageUtil.createBlankImage(webOverview.getWidth(),
                                                   webOverview.getHeight(),
                                                   1.0d,
                                                   webOverview.getImageFormat()));
            else
                throw new ADFEJBException(strings[2], e);
        }
    }

    /**
     * Indicates whether or not this functionality is disabled.
     *
     * @return Whether or not the functionality is disabled.
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Disables or enables this functionality.
     *
     * @param disabled If <code>true</code>, the functionality is disabled.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Transforms a <code>WebPoint</code> from map coordinates to overview image
     * coordinates. (See also <code>toMapPoint</code>.)
     *
     * @param webPoint A map point in map coordinates.
     * @return A map point in image coordinates, or <code>null</code> if the
     * transformation failed.
     */
    public WebPoint fromMapPoint(WebPoint webPoint) {
        PointN pointN = new PointN();
        pointN.setX(webPoint.getX());
        pointN.setY(webPoint.getY());
        WebOverview webOverview = mapResource.getWebContext().getWebOverview();
        EnvelopeN envelopeN = new EnvelopeN();
        envelopeN.setXMax(webOverview.getImageRectangle().getMaxX());
        envelopeN.setXMin(webOverview.getImageRectangle().getMinX());
        envelopeN.setYMax(webOverview.getImageRectangle().getMaxY());
        envelopeN.setYMin(webOverview.getImageRectangle().getMinY());

        PointN drawnPoint = null;
        try {
            drawnPoint = (PointN) mapResource.getMapEJB().fromMapPoint(pointN, envelopeN,
                                                                 webOverview.getHeight(), webOverview.getWidth());
        } catch (Exception e) {
            logger.log(Level.SEVERE, strings[1], e);
            return null;
        }
        webPoint = new WebPoint();
        webPoint.putCoords(drawnPoint.getX(), drawnPoint.getY());
        return webPoint;
    }

    /**
     * Transforms a <code>WebPoint</code> from overview image coordinates to map
     * coordinates. (See also <code>fromMapPoint</code>.)
     *
     * @param webPoint A map point in image coordinates.
     * @return A map point in map coordinates, or <code>null</code> if the
     * transformation failed.
     */
    public WebPoint toMapPoint(WebPoint webPoint) {
        PointN pointN = new PointN();
        pointN.setX(webPoint.getX());
        pointN.setY(webPoint.getY());
        WebOverview webOverview = mapResource.getWebContext().getWebOverview();
        EnvelopeN envelopeN = new EnvelopeN();
        envelopeN.setXMax(webOverview.getImageRectangle().getMaxX());
        envelopeN.setXMin(webOverview.getImageRectangle().getMinX());
        envelopeN.setYMax(webOverview.getImageRectangle().getMaxY());
        envelopeN.setYMin(webOverview.getImageRectangle().getMinY());

        PointN drawnPoint = null;
        try {
            drawnPoint = (PointN) mapResource.getMapEJB().toMapPoint(pointN, envelopeN, webOverview.getHeight(),
                                                               webOverview.getWidth());
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, strings[0], e);
            return null;
        }
        webPoint = new WebPoint();
        webPoint.putCoords(drawnPoint.getX(), drawnPoint.getY());
        return webPoint;
    }

    private static String[] strings;

    static {

        strings = new String[] {
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars(""))
        };
        logger = Logger.getLogger(EJBOverviewFunctionality.class.getName());
    }
    private static String decodeString(char[] xorString) {
        int length = xorString.length;
        int index = 0;
        char[] s = xorString;
        while (index < length) {
            s[index] ^= ((index % 5 == 0) ? 32 :
                    ((index % 5 == 1) ? 60 :
                            ((index % 5 == 2) ? 42 :
                                    ((index % 5 == 3) ? 64 : 82))));
            index++;
        }
        return new String(s).intern();
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        char[] result = chars;
        int len;
        do {
            len = result.length;
            if (len >= 2 || len == 0) {
                return result;
            }
        } while (len == 0);
        // a single character is xored with the key
        result[0] ^= 82;
        return result;
    }
}
