package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.util.GroupThreadPool;
import com.esri.adf.web.util.ImageUtil;
import com.esri.adf.web.util.TileUtils;
import com.esri.adf.web.util.WebUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stores the state information for ArcGIS Server Map Services which are part 
 * of the application's GIS Resources collection.  Resources may provide GIS 
 * data in an image, graphic or both form.  The image output is the composite 
 * of all image graphics exported from all GIS resources in the application.
 * 
 */

public class WebMap implements WebContextInitialize, WebContextObserver,
        Serializable
{
    private static final Logger logger;
    
    // Application Wide Defaults
    public static final int DEFAULT_WIDTH = 400;
    public static final int DEFAULT_HEIGHT = 400;
    public static final int DEFAULT_DPI = 96;
    public static final String DEFAULT_IMAGE_FORMAT = "png"; //$NON-NLS-1$
    
    protected WebContext context = null;
    protected int height = DEFAULT_HEIGHT;
    protected int width = DEFAULT_WIDTH;
    protected boolean visible = true;
    protected boolean useMIMEData = true;
    protected boolean init = false;
    protected int dpi = DEFAULT_DPI;
    protected String imageFormat = DEFAULT_IMAGE_FORMAT;
    protected ArrayList mapFuncs = new ArrayList();
    protected byte[] imageBytes = null;
    protected Map imageDataBytes = new LinkedHashMap();
    protected WebExtent fullExtent = null;
    protected WebExtent initExtent = null;
    protected WebExtent currExtent = null;
    
    // should WebGraphics be included into a single image
    protected boolean fuseGraphics = false;
    
    private String mimeId = WebUtil.getMimeId(this);
    private String imageUrl = null;
    private Map imageUrls = new LinkedHashMap();
    
    private ArrayList streams = new ArrayList();
    private ArrayList transparencies = new ArrayList();
    
    private double rotation = 0.0d;
    
    /**
     * Layer list whose size decides whether graphics are reset when a
     * tile is selected.
     */
    private List layerList = new ArrayList();
    
    /**
     * Stores a reference to all available tile functionalities on the
     * current context.
     */
    private List tileFunctionalities = new ArrayList();
    
    /**
     * Store the available tile scales from tile functionalities.
     */
    private List tileLevels = new ArrayList();
    
    /**
     * Used to map off a MapService to determine if a standard export
     * or a tile export should be performed.
     */
    private Map availableFunctionalities = new LinkedHashMap();
    
    // store the tile level most appropriate to the current extent
    private CandidateTileInfo currentTileInfo = null;
    
    // used to determine if the map scale has changed
    private double mapScale = Double.NaN;
    
    /**
     * Constructs the WebMap object
     */
    public WebMap()
    {
    }
    
    /**
     * Invoked by the ADF Web API when the WebContext is initialized.
     * Iterates over the GIS Resources provided by the WebContext object and 
     * extracts the initial sizing information necessary to make MapService
     * calls.
     * @param ctx WebContext GIS Resource Provider
     */
    public void init(WebContext ctx)
    {
        logger.fine(strings[20]);
        
        context = ctx;
        context.addObserver(this);

        fullExtent = null;
        mapFuncs.clear();

        // walk the resources from the bottom up
        GISResource resources[] = (GISResource[])ctx.getResources()
                .values().toArray(new GISResource[0]);
        
        for(int i = resources.length - 1; i >= 0; i--)
        {
            GISResource resource = resources[i];
            
            GISFunctionality mapServiceFunc = 
                     resource.getFunctionality(strings[8]);
            
            // ignore resources without map functionality
            if ( mapServiceFunc == null  || 
                 !(mapServiceFunc instanceof MapFunctionality) )
            {
                continue;
            }
            
            MapFunctionality msFunc = (MapFunctionality)mapServiceFunc;
            mapFuncs.add(0, msFunc); 
            
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine(strings[16] + msFunc);
            }
                
            // project the current extent coming from the MapService
            WebExtent currMSExt = null;
            if(this.currExtent != null)
            {
                currMSExt = ctx.projectExtent( this.currExtent, 
                        msFunc.getResource().getDefaultSpatialReference());
                
                // check for NaN in current extent
                if ( Double.isNaN(currMSExt.getMinX())   ||
                     Double.isNaN(currMSExt.getMinY())   ||
                     Double.isNaN(currMSExt.getMaxX())   ||
                     Double.isNaN(currMSExt.getMaxY()) )
                {                    
                    // re-project the initial extent from the MapService
                    this.currExtent = ctx.projectExtent(msFunc.getInitialExtent());
                }
            }
            
            //
            // Define initial extent of all coordinates coming from MapService
            //
            if (this.initExtent == null)
            {
                this.initExtent = ctx.projectExtent(msFunc.getInitialExtent());
            }
            
            //
            // Define current extent of all coordinates coming from MapService
            //
            if(this.currExtent == null)
            {
                this.currExtent = this.initExtent;
            }
            
            // project the full extent from the MapService
            WebExtent fullMSExt = ctx.projectExtent(msFunc.getFullExtent());
            
            //
            // Define full extent of all coordinates coming from MapService
            //
            if (this.fullExtent == null)
            {
                this.fullExtent = new WebExtent(fullMSExt);
            }
            else
            {
                double minX = this.fullExtent.getMinX();
                double nextMinX = fullMSExt.getMinX();

                this.fullExtent.setMinX( Double.isNaN(minX) ? nextMinX : 
                                         Double.isNaN(nextMinX) ? minX  : 
                                         Math.min(minX, nextMinX) );

                double minY = this.fullExtent.getMinY();
                double nextMinY = fullMSExt.getMinY();

                this.fullExtent.setMinY( Double.isNaN(minY) ? nextMinY : 
                                         Double.isNaN(nextMinY) ? minY  :
                                         Math.min(minY, nextMinY) );

                double maxX = this.fullExtent.getMaxX();
                double nextMaxX = fullMSExt.getMaxX();

                this.fullExtent.setMaxX( Double.isNaN(maxX) ? nextMaxX :  
                                         Double.isNaN(nextMaxX) ? maxX  :
                                         Math.max(maxX, nextMaxX) );

                double maxY = this.fullExtent.getMaxY();
                double nextMaxY = fullMSExt.getMaxY();

                this.fullExtent.setMaxY( Double.isNaN(maxY) ? nextMaxY : 
                                         Double.isNaN(nextMaxY) ? maxY  : 
                                         Math.max(maxY, nextMaxY) );
            }       
        }
        
        // Must set the map scale based on the previously picked current extent
        setCurrentExtent(currExtent);
        
        if (logger.isLoggable(Level.FINE))
        {
            logger.fine(strings[19] + this.initExtent);
            logger.fine(strings[18] + this.fullExtent);
            logger.fine(strings[17] + this.currExtent);
        }
        
        refreshAvailableFunctionalities();
        
        // reset the image
        this.imageBytes = null;
        this.imageUrl = null;
    }
    
    /**
     * Called by API just before this object's lifecycle ends
     */
    public void destroy()
    {
        context.removeObserver(this);
    }
    
    /**
     * Run whenever an option of the context has been changed
     * @param ctx WebContext
     * @param prop Optional string representing which property changed
     */
    public void update(WebContext ctx, Object prop)
    {
        logger.fine(strings[14]);
        
        // refresh available functionalities
        if (prop != null && (prop.equals(strings[13]) || prop.equals(strings[12])))
        {
            refreshAvailableFunctionalities();
        }
        
        // Check if tiling functionality is available. If so no merged image
        // is exported from the map functionalities.
        if (tileFunctionalities.isEmpty() == false)
        {
            // controls all tile activations and deactivations
            selectCandidateTile();

            // generate image tiles from all tile enabled MapServices
            generateTileImages();
        }
        else
        {
            exportMapImage();
        }
    }

    /**
     * Refresh the list of available tacking MapServices internally called
     * when a tile is activated / deactivated.
     */
    private void refreshAvailableFunctionalities()
    {
        // gather all available functionalities
        availableFunctionalities.clear();
        
        Iterator iter = context.resources.keySet().iterator();
        while (iter.hasNext())
        {
            GISResource gisRes = (GISResource)context.resources.get(iter.next());
            MapFunctionality mapServer = (MapFunctionality)gisRes.getFunctionality(strings[8]);
            
            // skip resources without map functionality
            if (mapServer == null)
            {
                continue;
            }
            
            // check if this MapService is tiling
            TileFunctionality tileService = (TileFunctionality)gisRes.getFunctionality(strings[7]);
            
            if(tileService != null && tileService.isTilingAvailable())
            {
                // put tiling MapService as appropriate functionality
                availableFunctionalities.put(gisRes, tileService);
            }
            // if tiling not available then use MapService
            else
            {
                // put raw MapService as appropriate functionality
                availableFunctionalities.put(gisRes, mapServer);    
            }
        }
        
        // gather all available tile functionalities
        this.tileFunctionalities.clear();

        // create temporary list of scale information
        List tempTileLevels = new ArrayList();
        
        iter = availableFunctionalities.values().iterator();
        while (iter.hasNext())
        {
            // skip all non tile functionalities
            Object o = iter.next();
            
            if (o instanceof TileFunctionality == false)
            {
                continue;
            }
            
            // record tile information
            TileFunctionality tile = (TileFunctionality)o;
            tileFunctionalities.add(tile);
            
            // collect levels of detail 
            tempTileLevels.addAll(tile.getLodInfos());
        }
    
        // sort levels of detail
        Collections.sort( tempTileLevels, 
                          new LodScaleComparator(this) );
        
        // remove duplicate scales from tiling services
        this.tileLevels.clear();
        Iterator tempTileLevelsIter = tempTileLevels.iterator();
        while (tempTileLevelsIter.hasNext())
        {
            WebLodInfo temp = (WebLodInfo)tempTileLevelsIter.next();
            
            // record all non duplicate scales
            if(tileLevels.isEmpty() || 
               temp.scale != ((WebLodInfo)tileLevels.get(tileLevels.size() - 1)).scale)
            {
                tileLevels.add(temp);
            }
        }    

        logger.info(strings[6] + tileLevels);
    }
    
    /**
     * Returns the single TileFunctionality enabled for tiling or null if
     * no tiling enabled.
     * @return Single TileFunctionality that is tiled or null if no tiling
     */
    public TileFunctionality getAvailableTileFunctionality()
    {
        // tiling functionality not available
        if (tileFunctionalities == null || tileFunctionalities.isEmpty())
        {
            return null;
        }
        
        Map containingTiles = getContainingTiles();
        Iterator iter = containingTiles.keySet().iterator();
        
        while(iter.hasNext())
        {
            TileFunctionality tf = (TileFunctionality)iter.next();
            
            ContainingTile ct = (ContainingTile)containingTiles.get(tf);
            
            // return the first available tile service
            if(ct != null)
            {
                return tf;
            }
        }
    
        // no tiles within current extent
        return null;
    }
    
    /**
     * Returns Available TileServices configured.
     * @return List of all available TileServices
     */
    public List getAvailableTileFunctionalities()
    {
        return tileFunctionalities;
    }

    /**
     * Retrieve the number of levels of detail.
     * @return Returns the number of levels of detail.
     */
    public int getTileLevelCount()
    {
        return this.tileLevels.size();
    }
    
    /**
     * Retrieve the level of detail information given the map scale.  It is 
     * possible that this will return -1 when the map scale matches none of
     * the tile level scales exactly.
     * @return Returns the level of detail information given the map scale.
     */
    public int getCurrentTileLevel()
    {
        if(this.tileLevels.isEmpty())
        {
            return -1;
        }
        
        // retrieve the current map scale
        double mapScale = getMapScale();
        
        int rv = -1;
        for(int i = 0; i < tileLevels.size(); i++)
        {
            double scale = ((WebLodInfo)tileLevels.get(i)).scale;
            if(mapScale == scale)
            {
                return i;
            }
        }
        
        return rv;
    }
    
    /**
     * Zooming in and out of the map based on the mapping scale
     * of a tiling MapService.  This method will zoom to any level between
     * 0 and tileLevels - 1.  Where 0 is the furthest out level and 
     * the most zoomed in is up getTileLevelCount() - 1.  Note that this 
     * functionality will not work with non tiled MapServices. 
     * @param zoomLevel tile level
     */
    public void zoomToTileLevel(int zoomLevel)
    {
        // return if no tileLevels exist
        if(this.tileLevels.isEmpty())
        {
            return;
        }
        
        // calculate array bounds using number of levels of detail
        int tileLevelsSize = tileLevels.size();
        
        // ensure that the zoom level is within bounds
        if(zoomLevel < 0 || zoomLevel > (tileLevelsSize - 1))
        {
            return;
        }

        // retrieve information from the tile level
        WebLodInfo lod = (WebLodInfo)tileLevels.get(zoomLevel);

        // calculate the delta from the center of the map to the edge
        double deltaX = ((double)this.width * lod.getResolution()) / 2.0d;
        double deltaY = ((double)this.height * lod.getResolution()) / 2.0d;
        
        // calculate the center of the current extent
        double cx = (currExtent.getMinX() + currExtent.getMaxX()) / 2.0d;
        double cy = (currExtent.getMinY() + currExtent.getMaxY()) / 2.0d;
        
        // shrink the current extent to show surrounding tile info
        currExtent.putCoords( cx - deltaX, cy - deltaY,
                              cx + deltaX, cy + deltaY);
        
        // set the current extent
        this.setCurrentExtent(currExtent);
    }
    
    /**
     * Returns a list of tiles that the current extent lies within.  This can
     * be used by applications to determine what tile image is currently
     * being export by the web server.
     * @return List of tiles that the current extent is within.
     */
    public Map getContainingTiles()
    {
        if(currentTileInfo == null)
        {
            selectCandidateTile();
        }
        
        Map map = new LinkedHashMap();
        
        Iterator iter = tileFunctionalities.iterator();
        while(iter.hasNext())
        {
            // retrieve the next functionality
            TileFunctionality func = (TileFunctionality)iter.next();
            
            MapFunctionality mapServer = (MapFunctionality)func.getResource().
                    getFunctionality(strings[8]);
            
            // is the MapService enabled
            if(mapServer.isDisabled())
            {
                continue;
            }
            
            // is tiling enabled
            map.put(func, func.getCurrentOriginContainingTile());
        }
        
        return map;            
    }
    
    /**
     * Controls all tile selection activity which involves sending the 
     * currently active tile info to all enabled MapServices.
     */
    private void selectCandidateTile()
    {
        logger.info(strings[1]);
        
        // clear previous tile information
        currentTileInfo = null;
        
        // populate list with all available candidates
        Map candidates = new LinkedHashMap();
        
        Iterator iter = tileFunctionalities.iterator();
        while(iter.hasNext())
        {
            TileFunctionality tileService = (TileFunctionality)iter.next();

            // get best fit candidate tile
            CandidateTileInfo candidateTile = 
                    TileUtils.getCandidateTileInfo( currExtent, 
                                               tileService, this);

            candidates.put(tileService, candidateTile);
        }
        
        // get the width and height of the current extent
        double currWidth = currExtent.getWidth();
        double currHeight = currExtent.getHeight();
        
        // determine the best screen delta for the current extent
        double screenDelta = -1.0;

        iter = candidates.keySet().iterator();
        while(iter.hasNext())
        {
            // determine tile scaling information
            TileFunctionality tileServer = (TileFunctionality)iter.next();
            
            CandidateTileInfo cdt = 
                (CandidateTileInfo)candidates.get(tileServer);
            logger.info(strings[2] + 
                    tileServer.getResource().alias + 
                    strings[3] + cdt);
            
            if(cdt == null)
            {
                continue;
            }
            
            int tileHeight = tileServer.getTileHeight();
            int tileWidth = tileServer.getTileWidth();
            
            double widthScaler = (double)this.width / (double)tileWidth;
            if(widthScaler < 1)
            {
                widthScaler = 1;
            }
            
            double heightScaler = (double)this.height / (double)tileHeight;
            if(heightScaler < 1)
            {
                heightScaler = 1;
            }
            
            // calculate the screen resolution delta
            WebLodInfo lod = cdt.getLod();
            double delta = 0.0d;              
            
            // compare along the longer side of the current extent
            if(currHeight > currWidth)
            {
                delta = Math.abs( currHeight - 
                        (heightScaler * (double)tileHeight * lod.getResolution()));
            }
            else
            {
                delta = Math.abs( currWidth - 
                        (widthScaler * (double)tileWidth * lod.getResolution()));
            }
            
            if((currentTileInfo == null) || (delta <= screenDelta))
            {                
                // set current tile information
                currentTileInfo = cdt;
                
                // remember the smallest delta so far
                screenDelta = delta;
            }
        }

        logger.info(strings[0] + currentTileInfo);
        
        // no tile service yields a candidate tile: nothing to align or apply
        if(currentTileInfo == null)
        {
            return;
        }
        
        // align current extent to the available tile for this zoom level
        setCurrentExtent(currentTileInfo.extent);

        // set the current tile for each tiling service
        iter = tileFunctionalities.iterator();
        while(iter.hasNext())
        {
            TileFunctionality tileServer = (TileFunctionality)iter.next();

            // apply tile choice to each service
            tileServer.applyCandidateTileInfo(currentTileInfo);
        }

        // clear graphics if not drawing remaining base maps
        WebGraphics webGraphics = context.getWebGraphics();
        if(webGraphics != null && layerList.size() > 1)
        {
            webGraphics.resetWebGraphics();
        }
    }
    
    /**
     * Generates all tiling image information from all tiled MapServices.
     */
    private void generateTileImages()
    {
        logger.fine(strings[4]);
        
        // base of the mime id for each tile image url
        String urlBase = mimeId;
        int count = 0;
        
        // clear previous urls
        imageDataBytes.clear();
        imageUrls.clear();
        
        ArrayList exportTasks = new ArrayList();
        GroupThreadPool tp = context.getThreadPool();
        
        Iterator iter = this.availableFunctionalities.values().iterator();
        while(iter.hasNext())
        {
            Object o = iter.next();
            
            // .isDisabled is a MapFunctionality method
            if(o instanceof MapFunctionality == false)
            {
                continue;
            }

            MapFunctionality func = (MapFunctionality)o;
            
            if(func.isDisabled())
            {
                continue;
            }
            
            Exporter exporter = new Exporter( func );
            
            tp.execute(exporter);
            exportTasks.add(exporter);
        }
        
        // wait for all readers to complete
        tp.awaitTermination();
        
        byte[] tempBytes = null;
        iter = exportTasks.iterator();
        while(iter.hasNext())
        {
            Exporter exportToMemory = (Exporter)iter.next();

            if(exportToMemory.stream != null)
            {
                // read data into a byte[]
                tempBytes = ImageUtil.readInputStream( exportToMemory.stream );
                
                // record the data for later interpretation by the application
                imageDataBytes.put(exportToMemory.func, tempBytes);

                // generate base url for tile images
                urlBase = mimeId + strings[5] + (++count);
                
                // record the url for easy retrieval later in page
                imageUrls.put( exportToMemory.func,
                        WebUtil.getMimeURL(urlBase, tempBytes, 
                        context.getWebSession()));
            }
        }
    }
    
    /**
     * Returns the Map Functionality or Tile Functionality that is used for
     * the respective resources.
     * @return Map Functionality or Tile Functionality of GIS Resources
     */
    public Map getAvailableFunctionalities()
    {
        return this.availableFunctionalities;
    }
    
    /**
     * Returns a list of urls that point to the tile image generated by each of
     * the Tile Functionalities.
     * @return Map of tile image urls
     */
    public Map getImageURLs()
    {
        if (imageUrls.isEmpty() && imageDataBytes.isEmpty())
        {
            update(context, null);
        }
        
        return imageUrls;
    }
    
    /**
     * Returns a list of bytes that point to the tile image generated by each of
     * the TileFunctionalities.
     * @return Map of tile image bytes
     */
    public Map getImageDataBytes()
    {
        if (imageUrls.isEmpty() && imageDataBytes.isEmpty())
        {
            update(context, null);
        }
        
        return this.imageDataBytes;
    }
    
    /**
     * Request all MapServices to generate their image output to local memory
     * and merge together into a single image for easy transport to the client
     * application.
     */
    public void exportMapImage()
    {
        logger.fine(strings[15]);
        
        // reset current image url (if any) so it always refreshes
        this.imageUrl = null;
        this.mapScale = Double.NaN;
        
        // clear all previous images
        streams.clear();
        transparencies.clear();
        
        // retrieve images from gis resources
        ArrayList exportTasks = new ArrayList();
        GroupThreadPool tp = context.getThreadPool();
        for (Iterator pos = mapFuncs.iterator(); pos.hasNext();)
        {
            Exporter exporter = new Exporter(
                    (MapFunctionality)pos.next() );
            tp.execute(exporter);
            exportTasks.add(exporter);
        }
        
        // wait for all readers to complete
        tp.awaitTermination();
        
        for(Iterator pos = exportTasks.iterator(); pos.hasNext();)
        {
            Exporter exporter = (Exporter)pos.next();
            
            // skip this resource if disabled
            if (exporter.func.isDisabled())
            {
                continue;
            }
            
            // add images that exist
            if (exporter.stream != null)
            {
                streams.add(exporter.stream);
                transparencies.add( new Double(
                        exporter.func.getTransparency() ));
            }
            // add a blank image for the last available functionality
            else
            {
                // if last Map Functionality available in resource list
                if (!isLastEnabledMapFunctionality(exporter.func))
                {
                    continue;
                }
                
                // create a blank image to return as last layer when drawing
                // subsequent base maps
                streams.add( new ByteArrayInputStream(ImageUtil.createBlankImage(
                        this.width, this.height, 1.0, imageFormat)));  
                transparencies.add( new Double(1.0) );
            }
        }
        
        // align internal extent with MapService
        if(!mapFuncs.isEmpty())
        {
            currExtent = context.projectExtent( ((MapFunctionality)mapFuncs.get(
                      mapFuncs.size() - 1)).getCurrentExtent());
        }

        int sz = streams.size();
        
        // get web graphics if this tile is enabled
        WebGraphics webGraphics = this.context.getWebGraphics();
       
        // convert graphics to byte form with equal length to streams
        byte graphicsBytes[] = null;
        if(this.fuseGraphics && webGraphics != null)
        {
            graphicsBytes = webGraphics.exportGraphics();
        }
        
        // reset internal opacities array for use below
        double opacities[] = null;
        
        // graphics finds it way into image
        if (graphicsBytes == null)
        {
            opacities = new double[sz];
            
            // convert opacities to proper type
            for (int i=0; i < sz; i++)
            {
                opacities[i] = ((Double)transparencies.get(i)).doubleValue();
            }
        }
        // graphics located as top layer
        else
        {
            // insert graphics as topmost layer
            streams.add(0, new ByteArrayInputStream(graphicsBytes));
            
            // resize opacity array to include graphics layer
            opacities = new double[sz + 1];
            
            // give topmost layer full opacity
            opacities[0] = 1.0d;
            
            // update opacities to reflect extra graphics layer
            for (int i=0; i < sz; i++)
            {
                opacities[i+1] = ((Double)transparencies.get(i)).doubleValue();
            }
        }
        
        // create default blank image
        if (streams.size() <= 0)
        {
            imageBytes = ImageUtil.createBlankImage(this.width, this.height,
                    1.0, this.imageFormat);
        }
        else
        {
            // merge the images generated into a single image
            imageBytes = ImageUtil.mergeImages((InputStream[])streams.
                    toArray(new InputStream[0]), imageFormat, opacities);
        }
    }
    
    /**
     * Returns the URL for the final image
     * @return URL for the image
     */
    public String getImageUrl()
    {
        // force image export if non-existent
        if (imageBytes == null)
        {
            update(context, null);
        }
        
        // convert to image url if not done already
        if(imageBytes != null && imageUrl == null)
        {
            // register the image bytes as a mime resource
            imageUrl = WebUtil.getMimeURL(mimeId, imageBytes, 
                    context.getWebSession());
        }
        
        // finally return null if no image bytes exist
        return imageBytes == null ? null : imageUrl;
    }
    
    /**
     * Returns the bytes representing the final image
     * @return image bytes
     */
    public byte[] getImageBytes()
    {
        return this.imageBytes;
    }
    
    /**
     * Returns the collection of the WebMap's internal MapService
     * Resources.
     * @return Collection map services
     **/
    public Collection getMapFunctionalities()
    {
        return mapFuncs;
    }
    
    /**
     * Returns the full extent that the current set of MapService resources
     * envelope.
     * @return Full extent of all MapServices
     */
    public WebExtent getFullExtent()
    {
        return this.fullExtent;
    }
    
    /**
     * Sets the full extent.
     * @param fullExtent Full extent
     */
    public void setFullExtent(WebExtent fullExtent)
    {
        this.fullExtent = fullExtent;
    }
    
    /**
     * Returns the first set extent or the first MapService added to the 
     * context.
     * @return Initial extent of map service
     */
    public WebExtent getInitExtent()
    {
        return this.initExtent;
    }
    
    /**
     * Sets the initial extent of the first added MapServce
     * @param initialExtent Initial extent of Map Service output
     */
    public void setInitExtent(WebExtent initialExtent)
    {
        this.initExtent = initialExtent;
    }
    
    /**
     * Returns the current extent of the map
     * @return Current extent of Map Service output
     */
    public WebExtent getCurrentExtent()
    {
        return this.currExtent;
    }
    
    /**
     * Sets the current extent of the map and applies it to every MapService
     * @param extent Current extent of Map Service output
     */
    public void setCurrentExtent(WebExtent extent)
    {
        if (logger.isLoggable(Level.FINE))
        {
            logger.fine(strings[11] + extent + "");
        }
        
        currExtent = context.projectExtent(extent);
        
        // applies the new extent to the map service
        GroupThreadPool tp = context.getThreadPool();
        for(Iterator iter = mapFuncs.iterator(); iter.hasNext();)
        {
            MapFunctionality curr = (MapFunctionality) iter.next();
            
            // distribute the thread
            tp.execute( new ExtentUpdateTask( this, curr, extent));
        }
        
        // wait for the threads to complete
        tp.awaitTermination();
    }
    
    /**
     * Redirects the map to a new location and zooms by a value.
     * @param location Goto WebPoint
     * @param factor Factor to zoom by, between 0 and 2
     */
    public void centerAt(WebPoint location, double factor)
    {
        // invalid factor outside of [0, 2]
        if(factor < 0.0 || factor > 2.0)
        {
            logger.warning(strings[10] + factor);
            return;
        }
        
        if (logger.isLoggable(Level.FINE))
        {
            logger.fine(strings[9] + location + "" + factor + "");
        }
        
        // project the point based on the context information
        location = context.projectPoint(location);
        
        double minX = currExtent.getMinX();
        double maxX = currExtent.getMaxX();
        double minY = currExtent.getMinY();
        double maxY = currExtent.getMaxY();

        // Calculate center of extent
        double cx = (minX + maxX) / 2.0d;
        double cy = (minY + maxY) / 2.0d;

        // calculate deltas
        double dx = location.getX() - cx;
        double dy = location.getY() - cy;

        // scalar is a function of the screen edges too the current extent
        double screenDX = (1.0d - factor) * currExtent.getWidth() / 2.0d;
        double screenDY = (1.0d - factor) * currExtent.getHeight() / 2.0d;
        
        // set extent
        currExtent.putCoords( minX + dx + screenDX, 
                              minY + dy + screenDY, 
                              maxX + dx - screenDX, 
                              maxY + dy - screenDY);

        // set the current extent
        setCurrentExtent(currExtent);
    }
    
    /**
     * Returns the map scale being displayed.  If there are multiple MapService
     * serving the map then the map scale of the last available MapFunctionality
     * will be returned.
     * @return Map scale
     */
    public double getMapScale()
    {
        if (!Double.isNaN(mapScale))
        {
            return this.mapScale;
        }
        
        if (mapFuncs.size() > 0)
        {
            return ((MapFunctionality)mapFuncs.get(mapFuncs.size() - 1)).getMapScale();
        }
        
        return 0.0d;
    }
    
    /**
     * Sets the map scale and does not send the value back to the ArcGIS Server
     * MapServices.  This method is used to improve the common
     * practice of calling getMapScale when a property is not changed.
     * @param mapScale map scale
     */
    public void setMapScale(double mapScale)
    { 
        this.mapScale = mapScale;
    }
    
    /**
     * Returns true if the last enabled MapFunctionality object is passed as 
     * an input.
     * @param currentMapFunc Current map function
     * @return true if the map functionality is the last enabled else false
     */
    public boolean isLastEnabledMapFunctionality(MapFunctionality currentMapFunc)
    {
        // ignore disabled map functionalities
        if (currentMapFunc.isDisabled())
        {
            return false;
        }
        
        int size = mapFuncs.size();
        int i = mapFuncs.indexOf(currentMapFunc);
        
        boolean rv = false;
        if( size-1 == i)
        {
            rv = true;
        }
        else
        {
            // ensure that all following resources are disabled
            //  too adjust return value
            for(i++; i<size; i++)
            {
                MapFunctionality mf = (MapFunctionality)mapFuncs.get(i);
                if(!mf.isDisabled())
                {
                    return false;
                }
                
                rv = true;
            }
        }
        
        return rv;
    }
    
    /**
     * Returns the WebContext applied to this object.
     * @return WebContext applied to object.
     */
    public WebContext getWebContext()
    {
        return context;
    }
    
    /**
     * Sets the height of the exported image.  This does not affect what the 
     * MapService is currently drawing.
     * @param height Height in pixels of an image
     */
    public void setHeight(int height)
    {
        this.height = height;
    }
    
    /**
     * Returns the height of the web image in pixels.
     * @return Height of web image in pixels
     */
    public int getHeight()
    {
        return this.height;
    }
    
    /**
     * Sets the width of the exported image.  This does not affect what the 
     * MapService is currently drawing.
     * @param width Width in pixels of an image
     */
    public void setWidth(int width)
    {
        this.width = width;
    }
    
    /**
     * Returns the width of the web image in pixels.
     * @return Width of the current web image in pixels
     */
    public int getWidth()
    {
        return this.width;
    }
    
    /**
     * <b>ADF Only</b><br/>
     * Sets whether the web image will export an image.
     * @param b Is Visible
     */
    public void setVisible(boolean b)
    {
        this.visible = b;
    }
    
    /**
     * Returns whether the WebImage will export an image.
     * @return true if image will export an image
     **/
    public boolean isVisible()
    {
        return this.visible;
    }
    
    /**
     * <b>ADF Only</b><br/>
     * Sets whether the WebImage has completed loading its properties.
     * @param init true if object is initialized
     */
    public void setInit(boolean init)
    {
        this.init = init;
    }
    
    /**
     * Returns whether the ADF WebImage object has completed initialization.
     * @return true if the Web Map object is initialized
     */
    public boolean isInit()
    {
        return this.init;
    }
    
    /**
     * Sets the DPI of the image being exported.
     * @param dpi DPI of exported image
     */
    public void setDpi(int dpi)
    {
        this.dpi = dpi;
    }
    
    /**
     * Returns the DPI of the image currently being output.
     * @return DPI of exported image
     */
    public int getDpi()
    {
        return this.dpi;
    }
    
    /**
     * Sets the image format of the exported image.
     * @param imageFormat Format of the exported image, e.g. "png"
     */
    public void setImageFormat(String imageFormat)
    {
        this.imageFormat = imageFormat;
    }
    
    /**
     * Returns the image format exported.
     * @return Format of the exported image, e.g. "png"
     **/
    public String getImageFormat()
    {
        return this.imageFormat;
    }

    /**
     * Set this to true if you want the image bytes to be specified with 
     * the internal client url parameter else false
     * @param b use mime data
     */
    public void setUseMIMEData(boolean b)
    {
        this.useMIMEData = b;
    }
    
    /**
     * Returns whether the image bytes are specified with the internal
     * client url parameter.
     * @return true if mime data is used
     **/
    public boolean isUseMIMEData()
    {
        return this.useMIMEData;
    }
    
    /**
     * True will include graphics into a single image.
     * @param fuseGraphics indicates if graphics should included into a single image
     */
    public void setFuseGraphics(boolean fuseGraphics)
    {
        this.fuseGraphics = fuseGraphics;
    }
    
    /**
     * Returns true if graphics should be included into a single image.
     * @return indicates whether graphics should be included into a single image
     */
    public boolean isFuseGraphics()
    {
        return this.fuseGraphics;
    }
    
    /**
     * Sets the rotation angle of the image.
     * @param degrees Angle of image in degrees
     */
    public void setRotation(double degrees)
    {
        this.rotation = degrees;
    }
    
    /**
     * Returns the current angle of the image.
     * @return Returns the current angle of the Image
     */
    public double getRotation()
    {
        return rotation;
    }
    
    public boolean isWebMapAvailable()
    {
      return ((this.mapFuncs != null) && (!this.mapFuncs.isEmpty()));
    }
    
    static Logger getLogger()
    {
        return logger;
    }
    
    private static String[] strings = new String[]
    {
        decodeStrings(xorChars("")),  //0
        decodeStrings(xorChars("")),  //1
        decodeStrings(xorChars("")),  //2
        decodeStrings(xorChars("")),  //3
        decodeStrings(xorChars("")),  //4
        decodeStrings(xorChars("")),  //5
        decodeStrings(xorChars("")),  //6
        decodeStrings(xorChars("")),  //7
        decodeStrings(xorChars("")),  //8
        decodeStrings(xorChars("")),  //9
        decodeStrings(xorChars("")),  //10
        decodeStrings(xorChars("")),  //11
        decodeStrings(xorChars("")),  //12
        decodeStrings(xorChars("")),  //13
        decodeStrings(xorChars("")),  //14
        decodeStrings(xorChars("")),  //15
        decodeStrings(xorChars("")),  //16
        decodeStrings(xorChars("")),  //17
        decodeStrings(xorChars("")),  //18
        decodeStrings(xorChars("")),  //19
        decodeStrings(xorChars(""))   //20
    };
    
    static
    {
      logger = Logger.getLogger(WebMap.class.getName());
    }
    
    // single character strings get their first character masked
    private static char[] xorChars(String input)
    {
      char[] carr = input.toCharArray();
      int length;
      
      do
      {
        length = carr.length;
        if (length >= 2 || length == 0)
        {
          return carr;
        }
      } while (length == 0);
      
      carr[0] ^= 0x1b;
      return carr;
    }
    
    // xor every character with a five entry rolling key
    private static String decodeStrings(char[] carr)
    {
      int length = carr.length;
      int i = 0;
      while (i < length)
      {
        int key;
        switch (i % 5)
        {
        case 0: 
          key = 56;
          break;
        case 1: 
          key = 121;
          break;
        case 2: 
          key = 67;
          break;
        case 3: 
          key = 64;
          break;
        default: 
          key = 27;
        }
        carr[i] = ((char)(carr[i] ^ key));
        i++;
      }
      return new String(carr).intern();
    }
    
    /**
     * Exports the image of one map functionality on a pool thread.
     */
    private class Exporter implements Runnable
    {
        MapFunctionality func = null;
        InputStream stream = null;

        public Exporter(MapFunctionality func)
        {
            this.func = func;
        }

        public void run()
        {
            if(func != null)
            {
                try
                {
                    stream = func.exportImage();
                }
                catch(Exception ex)
                {
                    // log the failure instead of propagating it
                    WebMap.logger.log( Level.SEVERE, ""
                                       + func.getResource().getAlias(), ex);
                    stream = null;
                }
            }       
        }
    }
}
