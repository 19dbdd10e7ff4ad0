package com.esri.adf.web.ejb.data;

import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.MapFunctionality;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.ejb.ADFEJBException;
import com.esri.adf.web.ejb.util.EJBUtil;
import com.esri.arcgisws.Color;
import com.esri.arcgisws.Envelope;
import com.esri.arcgisws.EnvelopeN;
import com.esri.arcgisws.EsriImageReturnType;
import com.esri.arcgisws.ImageDescription;
import com.esri.arcgisws.ImageDisplay;
import com.esri.arcgisws.ImageType;
import com.esri.arcgisws.MapDescription;
import com.esri.arcgisws.MapImage;
import com.esri.arcgisws.MapServerInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The <code>EJBMapFunctionality</code> class is the implementation of a 
 * {@link com.esri.adf.web.data.MapFunctionality} backed by a map EJB. This
 * class provides the extents, the scale and the exported images of the map
 * served by an {@link EJBMapResource}.
 */
public class EJBMapFunctionality implements MapFunctionality
{
    private static final Logger logger;

    // private instance variables
    private EJBMapResource mapResource = null;
    private WebExtent initialExtent = null;
    private WebExtent fullExtent = null;
    protected boolean disabled = false;
    protected double mapScale = 0;
    protected MapServerInfo serverInfo = null;
    protected ImageDescription imageDesc = null;
    private WebMap webMap = null;
    private int lastWidth = 0;  // caching last size of image
    private int lastHeight = 0;
    private String lastImageFormat = null;
    protected double transparency = 1.0d;
    private static String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    static
    {
        logger = Logger.getLogger(EJBMapFunctionality.class.getName());
    }

    /**
     * <code>EJBMapFunctionality</code> default contructor.
     */
    public EJBMapFunctionality() 
    {
    }

    /**
     * Initializes the map functionality. Initial and full extent are pulled
     * from the service initially for easy reference later.
     */
    public void initFunctionality(GISResource resource)
    {
        if (logger.isLoggable(Level.FINE))
        {
            logger.fine(strings[5] + resource + "");
        }
        try
        {
            mapResource = (EJBMapResource) resource;
            webMap = resource.getWebContext().getWebMap();
     
            serverInfo = mapResource.getMapEJB().getServerInfo(mapResource.getDefaultMapName());
            EnvelopeN extent = (EnvelopeN) serverInfo.getExtent();
            initialExtent = new WebExtent(extent.getXMin(), extent.getYMin(),
                                          extent.getXMax(), extent.getYMax(), 
                                          mapResource.getDefaultSpatialReference());
            if (logger.isLoggable(Level.FINE))
                logger.fine(strings[6] + initialExtent);

            EnvelopeN fullExtentEnv  = (EnvelopeN) serverInfo.getFullExtent();
         
            fullExtent = new WebExtent(fullExtentEnv.getXMin(), fullExtentEnv.getYMin(),
                                       fullExtentEnv.getXMax(), fullExtentEnv.getYMax(), 
                                       mapResource.getDefaultSpatialReference());
            if (logger.isLoggable(Level.FINE))
                logger.fine(strings[4] + fullExtent);
        }
        catch (Exception e)
        {
            throw new ADFEJBException(strings[3], e);
        }
        if (EJBMapResource.debugMode)
            WebGeometry.debugCounter++;
    }

    /**
     * Nothing needs to be done here.
     */
    public void destroyFunctionality()
    {
    }

    /**
     * Returns the GISResource associated with this functionality.
     *
     * @return The GISResource associated with this functionality.
     */
    public GISResource getResource()
    {
        return mapResource;
    }

    /**
     * Returns the current extent of the map, taken from the default map
     * description of the service.
     *
     * @return The current extent of the map.
     */
    public WebExtent getCurrentExtent()
    {
        EnvelopeN extent = (EnvelopeN) serverInfo.getDefaultMapDescription().getMapArea().getExtent();
        return new WebExtent(extent.getXMin(), extent.getYMin(), extent.getXMax(), extent.getYMax());
    }

    public void setCurrentExtent(WebExtent extent)
    {
        EnvelopeN gisExtent = (EnvelopeN) serverInfo.getDefaultMapDescription().getMapArea().getExtent();
        gisExtent.setXMin(extent.getMinX());
        gisExtent.setYMin(extent.getMinY());
        gisExtent.setXMax(extent.getMaxX());
        gisExtent.setYMax(extent.getMaxY());
    }

    /**
     * Returns the full extent of the map. This is set when the functionality
     * is initialized.
     *
     * @return The full extent of the map.
     */
    public WebExtent getFullExtent()
    {
        return fullExtent;
    }

    /**
     * Returns the initial extent of the map. This is set when the functionality
     * is initialized.
     *
     * @return The initial extent of the map.
     */
    public WebExtent getInitialExtent()
    {
        return initialExtent;
    }

    /**
     * Returns the scale of the area in the map currently being viewed, as
     * computed by the map EJB for the size and resolution of the web map.
     *
     * @return The current scale of the map, or 0 if it could not be computed.
     */
    public double getMapScale()
    {
        WebMap webMap = mapResource.getWebContext().getWebMap();
        ImageDisplay imageDisplay = new ImageDisplay();
        imageDisplay.setImageDPI(webMap.getDpi());
        imageDisplay.setImageHeight(webMap.getHeight());
        imageDisplay.setImageWidth(webMap.getWidth());
        MapDescription mapDesc = getMapDescription();
        try
        {
            return mapResource.getMapEJB().computeScale(mapDesc, imageDisplay);
        }
        catch (RemoteException e)
        {
            logger.log(Level.SEVERE, strings[7], e);
            return 0;
        }
    }

    /**
     * Exports the map to an image and returns a stream from which the image
     * can be read to display in the resultant page.
     *
     * @return The stream of the image data, or <code>null</code> if the export
     * failed.
     */
    public InputStream exportImage()
    {
        logger.fine(strings[2]);
        WebMap webMap = mapResource.getWebContext().getWebMap();
        // a couple of things need to be set up prior to calling exportImage
        MapDescription mapDesc = getMapDescription();
        Color currentTransparentColor = mapDesc.getTransparentColor();
        if (!webMap.isLastEnabledMapFunctionality(this))
        {
            // if we are not the last map functionality, use the background color as transparent color
            logger.fine(strings[0]);
            mapDesc.setTransparentColor(serverInfo.getBackgroundColor());
        }

        try
        {
            MapImage mapImage = mapResource.getMapEJB().exportMapImage(mapDesc, getImageDescription());
            Envelope currentExtent = mapImage.getExtent();
            this.getMapDescription().getMapArea().setExtent(currentExtent); // change the current extent;
            mapDesc.setTransparentColor(currentTransparentColor); // set the transparent color back
            return new ByteArrayInputStream(mapImage.getImageData());
        }
        catch (RemoteException e)
        {
            mapDesc.setTransparentColor(currentTransparentColor); // set the transparent color back
            logger.log(Level.SEVERE, strings[1], e);
            return null;
        }
    }

    /**
     * Sets the disabled state of this functionality.
     *
     * @param disabled The disabled state of this functionality. If the state
     * is <code>true</code> then the functionality is disabled and should not
     * be invoked. If the state is <code>false</code> then the functionality is
     * enabled and can be invoked.
     */
    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    /**
     * Returns the disabled state of the functionality.
     *
     * @return The disabled state of the functionality. If it returns
     * <code>true</code> then the functionality is disabled and should
     * not be invoked. If it returns <code>false</code>
     * then the functionality is enabled and can be invoked.
     */
    public boolean isDisabled()
    {
        return disabled;
    }

    public MapDescription getMapDescription()
    {
        return serverInfo.getDefaultMapDescription();
    }

    public ImageDescription getImageDescription()
    {
        int currWidth = webMap.getWidth();
        int currHeight = webMap.getHeight();
        String imageFormat = webMap.getImageFormat();
        if (null != imageDesc)
        {
            if (lastWidth != currWidth ||
                lastHeight != currHeight ||
                lastImageFormat != imageFormat)
            {
                ImageDisplay imageDisplay = imageDesc.getImageDisplay();
                imageDisplay.setImageWidth(currWidth);
                imageDisplay.setImageHeight(currHeight);
                imageDesc.getImageType().setImageFormat(EJBUtil.getImageFormat(imageFormat));
                lastWidth = currWidth;
                lastHeight = currHeight;
                lastImageFormat = imageFormat;
            }
        }
        else  // need to create it
        {
            ImageType imageType = new ImageType();
            imageType.setImageFormat(EJBUtil.getImageFormat(imageFormat));
            imageType.setImageReturnType(EsriImageReturnType.esriImageReturnMimeData);
            ImageDisplay imgDisplay = new ImageDisplay();
            imgDisplay.setImageWidth(currWidth);
            imgDisplay.setImageHeight(currHeight);
            imgDisplay.setImageDPI(webMap.getDpi());
            imageDesc = new ImageDescription();
            imageDesc.setImageType(imageType);
            imageDesc.setImageDisplay(imgDisplay);
            lastWidth = currWidth;
            lastHeight = currHeight;
            lastImageFormat = imageFormat;
        }
        return imageDesc;
    }

    /**
     * Sets the transparency to apply to this functionality when viewing all
     * GIS resources associated with a WebContext.
     *
     * @param transparency The amount of transparency to apply to this
     * functionality. The default is 1.0.
     */
    public void setTransparency(double transparency)
    {
        this.transparency = transparency;
    }

    /**
     * Returns the current transparency applied to this functionality.
     *
     * @return The current transparency applied to this functionality.
     */
    public double getTransparency()
    {
        return transparency;
    }

    private static char[] xorChars(String s)
    {
        char[] chars = s.toCharArray();
        char[] result = chars;
        int len;
        do
        {
            len = result.length;
            if (len >= 2 || len == 0)
            {
                return result;
            }
        }
        while (len == 0);
        // a single character is xored with the key
        result[0] ^= 92;
        return result;
    }
    private static String decodeString(char[] xorString)
    {
        int len = xorString.length;
        char[] s = xorString;
        int i = 0;
        while (i < len)
        {
            s[i] ^= i % 5 == 0 ? 75 :
                    i % 5 == 1 ? 74 :
                    i % 5 == 2 ? 1 :
                    i % 5 == 3 ? 104 :
                    92;
            i++;
        }
        return new String(s).intern();
    }
}
