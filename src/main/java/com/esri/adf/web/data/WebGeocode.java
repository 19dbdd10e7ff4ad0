/*
 * Collects the geocode functionalities offered by the context's resources and draws geocoded
 * locations as one labelled marker graphic on the map. init must run first, since it sets the
 * context and creates the shared graphic, marker symbol and multipoint that the drawing and
 * clearing methods use. addDisplayGeometry appends a point and label, then moves the map only when
 * needed and refreshes. clearGraphics empties the points and labels together and takes the graphic
 * off the map. Points and labels are always appended and cleared as a pair, so the n-th label
 * belongs to the n-th point.
 */
package com.esri.adf.web.data;

import com.esri.adf.web.data.display.FontSymbol;
import com.esri.adf.web.data.display.SimpleMarkerSymbol;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.geometry.WebMultiPoint;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.symbol.WebTrueTypeMarkerSymbol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Draws geocoded results on the map.
 */
public class WebGeocode implements WebContextInitialize {
    private static final Logger logger = Logger.getLogger(WebGeocode.class.getName());
    protected WebContext context;
    /**
     * Rebuilt on every init call, holding only functionalities that are GeocodeFunctionality
     * instances.
     */
    protected ArrayList geoFuncs = new ArrayList();
    protected GraphicElement graphic;
    protected WebMultiPoint drawPoints;
    protected WebTrueTypeMarkerSymbol symbol;
    
    /**
     * Initiates the object.
     *
     * @param context WebContext to which this object is initialized.
     */
    public void init(WebContext context) {
        // Read once so the whole loop uses the same value.
        int flag = GISResource.controlFlag;
        logger.fine(strings[2]);
        this.context = context;
        geoFuncs.clear();
        Iterator it = context.getResources().values().iterator();
        while (it.hasNext()) {
            GISResource res = (GISResource) it.next();
            GISFunctionality func = res.getFunctionality(strings[5]);
            // Resources without this functionality, or with one of another type, are skipped.
            if ((func != null) &&
                    (func instanceof GeocodeFunctionality)) {
                geoFuncs.add(func);
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine(strings[6] + func);
                    if (flag != 0) {
                        break;
                    }
                }
            }
        }
        
        // Built only on the first init, so a later init keeps the points and labels already drawn.
        // A symbol set through setMarkerSymbol beforehand is kept instead of the default star
        // marker.
        if (graphic == null) {
            graphic = new GraphicElement();
            if (symbol == null) {
                symbol = new WebTrueTypeMarkerSymbol();
                symbol.setMarkerType(SimpleMarkerSymbol.STAR);
                symbol.setFontStyle(strings[4]);
                symbol.setFontSize(12);
                symbol.setWidth(20);
                symbol.setFontColor(strings[3]);
                symbol.setTextPosition(FontSymbol.RIGHT);
            }
            graphic.setSymbol(symbol);
            
            // Created with the context's spatial reference as it is at this first init.
            drawPoints = new WebMultiPoint(context.getSpatialReference());
            graphic.setGeometry(drawPoints);
        }
    }
    
    public void destroy() {
    }
    
    /**
     * Draws geocoded geometry in the form of WebPoint or WebExtent onto the context.
     *
     * @param geometry  Geocoded geometry.
     * @param text  A title to be drawn along with the geocoded result.
     */
    public void addDisplayGeometry(WebGeometry geometry, String text) {
        WebMap map = context.getWebMap();
        if (geometry instanceof WebPoint) {
            WebPoint geocodePoint = (WebPoint) geometry;
            // Goes through the context's WebGeocode rather than this object, so the point lands in
            // that instance's graphic.
            context.getWebGeocode().addDisplayPoint(geocodePoint, text);
            // When the point is already visible, the map is neither moved nor refreshed.
            if (map.getCurrentExtent().contains(geocodePoint)) {
                return;
            }
            map.centerAt(geocodePoint, 1.0);
            context.refresh();
            if (GISResource.controlFlag == 0) {
                return;
            }
        }
        if (geometry instanceof WebExtent) {
            WebExtent geocodeExtent = (WebExtent) geometry;
            // The marker goes at the extent's centre; for example minX 10, maxX 20, minY 0, maxY 4
            // gives the point (15, 2).
            WebPoint geocodePoint = new WebPoint(
                    ((geocodeExtent.getMinX()) + (geocodeExtent.getMaxX())) /
                    2, ((geocodeExtent.getMinY()) + (geocodeExtent.getMaxY())) /
                    2);
            context.getWebGeocode().addDisplayPoint(geocodePoint, text);
            // Unlike a point, an extent always replaces the current map extent and triggers a
            // refresh.
            map.setCurrentExtent(geocodeExtent);
            context.refresh();
        }
    }
    
    private void addDisplayPoint(WebPoint point, String text) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(strings[1] + point + "" + text + "");
        }
        
        // The point is passed through context.projectPoint before it is stored, and its label is
        // appended to the symbol in the same call to keep both lists paired.
        drawPoints.addPoint(context.projectPoint(point));
        symbol.addTextValue(text);
        
        WebGraphics webGraphics = context.getWebGraphics();
        // Without a WebGraphics in the context, the point and label are still recorded but nothing
        // is handed over for display.
        if (webGraphics != null) {
            webGraphics.addGraphics(graphic);
        }
    }
    
    /**
     * Clear all the drawn result on the map.
     */
    public void clearGraphics() {
        logger.fine(strings[0]);
        
        // Points and labels are cleared together so that later additions stay paired.
        drawPoints.getPoints().clear();
        symbol.getTextValues().clear();
        
        WebGraphics webGraphics = context.getWebGraphics();
        if (webGraphics != null) {
            webGraphics.removeGraphics(graphic);
            // A refresh happens only when there was a WebGraphics to remove the graphic from.
            context.refresh();
        }
    }
    
    /**
     * Returns geocoded graphic element.
     *
     * @return GraphicElement
     */
    public GraphicElement getGraphics() {
        return graphic;
    }
    
    /**
     * Sets the markerSymbol for geocoded graphic.
     *
     * @param symbol WebTrueTypeMarkerSymbol
     */
    public void setMarkerSymbol(WebTrueTypeMarkerSymbol symbol) {
        // If graphic does not exist yet, init later attaches this symbol instead of creating its
        // default one.
        this.symbol = symbol;
        if (graphic != null) {
            graphic.setSymbol(symbol);
        }
    }
    
    /**
     * Returns markerSymbol for geocoded graphic.
     *
     * @return WebTrueTypeMarkerSymbol
     */
    public WebTrueTypeMarkerSymbol getMarkerSymbol() {
        return symbol;
    }
    
    /**
     * Returns geocode functionality list(List of GeocodeFunctionality).
     *
     * @return List
     */
    public List getGeocodeFunctionalities() {
        // Returns the list held by this object, which the next init clears and refills.
        return geoFuncs;
    }
    
    /**
     * Returns the context to which this object is initialized.
     *
     * @return WebContext to which this object is initialized.
     */
    public WebContext getWebContext() {
        return this.context;
    }

    	/**
    	 * Arrays of length 0 or at least 2 come back unchanged; a single character is masked once
    	 * more before decodeString.
    	 */
    	private static char[] decodeChars(java.lang.String s)
    	{
    		char[] chars = s.toCharArray();
    		int length;
    		do
    		{
    			length = chars.length;
    			if (length >= 2 || length == 0)
    			{
    				return chars;
    			}
    		}
    		while (length == 0);
    		// A single character gets an extra mask
    		chars[0] ^= 0x11;
    		return chars;
    	}
    
    	/**
    	 * Each character is XORed with a key picked by its index modulo 5, and the result is
    	 * interned.
    	 */
    	private static java.lang.String decodeString(char[] chars)
    	{
    		int index = 0;
    		while (index < chars.length)
    		{
    			int key;
    			switch (index % 5)
    			{
    				case 0:
    					key = 123;
    					break;
    				case 1:
    					key = 110;
    					break;
    				case 2:
    					key = 123;
    					break;
    				case 3:
    					key = 69;
    					break;
    				default:
    					key = 17;
    					break;
    			}
    			chars[index] = (char) (chars[index] ^ key);
    			index++;
    		}
    	
    		return (new java.lang.String(chars)).intern();
    	}
    
    	private static java.lang.String[] strings = {
    	decodeString(decodeChars("")), 
    	decodeString(decodeChars("")), decodeString(decodeChars("")), 
    	decodeString(decodeChars("")), decodeString(decodeChars("")), 
    	decodeString(decodeChars("")), decodeString(decodeChars(""))};
}
