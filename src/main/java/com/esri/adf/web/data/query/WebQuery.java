package com.esri.adf.web.data.query;

import com.esri.adf.web.data.GISFunctionality;
import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.GraphicElement;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebContextInitialize;
import com.esri.adf.web.data.WebGraphics;
import com.esri.adf.web.data.WebLayerInfo;
import com.esri.adf.web.data.display.SimpleMarkerSymbol;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.geometry.WebMultiPoint;
import com.esri.adf.web.data.geometry.WebPath;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.geometry.WebPolygon;
import com.esri.adf.web.data.geometry.WebPolyline;
import com.esri.adf.web.data.symbol.WebSimpleLineSymbol;
import com.esri.adf.web.data.symbol.WebSimpleMarkerSymbol;
import com.esri.adf.web.data.symbol.WebSimplePolygonSymbol;
import com.esri.adf.web.util.GroupThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 This class is the main entry point to the query functionality of the <code>WebContext</code>.
 It collects the <code>QueryFunctionality</code> objects of the resources of the <code>WebContext</code>,
 queries them and displays geometries as graphics on the map.
 @see com.esri.adf.web.data.query.QueryFunctionality
*/
public class WebQuery implements WebContextInitialize {
  private static String[] encodedStrings = {
    fromXorChars(toXorChars("")), 
    fromXorChars(toXorChars("")), 
    fromXorChars(toXorChars("")), 
    fromXorChars(toXorChars("")), 
    fromXorChars(toXorChars("")), 
    fromXorChars(toXorChars("")), 
    fromXorChars(toXorChars("")), 
    fromXorChars(toXorChars("")), 
    fromXorChars(toXorChars("")), 
    fromXorChars(toXorChars("")), 
    fromXorChars(toXorChars("")), 
    fromXorChars(toXorChars(""))
  };

  private static final Logger logger = Logger.getLogger(WebQuery.class.getName());
  
  // The id of the all layers option returned by the getQueryLayers() method.
  /**
   The id of the option to query all layers.
  */
  public static final int ALL_LAYERS_OPTION_ID = -1;
  
  // The all layers option returned in the getQueryLayers() method.
  /**
   The option to query all layers.
   @see #getQueryLayers()
  */
  public static final WebLayerInfo allLayersOption = new WebLayerInfo(ALL_LAYERS_OPTION_ID, encodedStrings[11], null);

  // The WebContext that this object was initialized with
  protected WebContext context = null;
  
  // The point graphic.
  protected GraphicElement pointGraphic = null;
  
  // The point geometry.
  protected WebMultiPoint point = null;
  
  // The point graphic symbol.
  protected WebSimpleMarkerSymbol pointSymbol = null;
  
  // The line graphic.
  protected GraphicElement lineGraphic = null;

  // The line geometry.
  protected WebPolyline line = null;
  
  // The line graphic symbol.
  protected WebSimpleLineSymbol lineSymbol = null;
  
  // The list of polygon graphics added to the display.
  protected ArrayList polygonGraphics = null;
  
  // The polygon graphic
  protected GraphicElement polygonGraphic = null;

  // The polygon graphic symbol
  protected WebSimplePolygonSymbol polygonSymbol = null;
  
  // The list of query functions
  protected ArrayList funcs = new ArrayList();
  
  // The list of query layers.
  protected ArrayList layers = new ArrayList();
 
  /**
   publicly accessible noarg constructor
  */
  public WebQuery()
  {
  }

  /**
   This method is intended to for internal use by the ADF.
  */
  public void init(WebContext context)
  {
    logger.fine(encodedStrings[2]);
    
    // the specified context
    this.context = context;
     
    // Initialize the list of query functions in this query object.
    funcs.clear();

    // look at all the resources
    Iterator iter = context.getResources().values().iterator();
    while(iter.hasNext()) {
      GISResource res = (GISResource)iter.next();
      
      // get the query functions of this resource (if any)
      GISFunctionality obj = res.getFunctionality(encodedStrings[4]);
      
      // if non null, add it to the function list.
      if ((obj != null) && (obj instanceof QueryFunctionality)) {
        funcs.add(obj);
        
        if (logger.isLoggable(Level.FINE)) {
          logger.fine((new StringBuffer()).append(encodedStrings[3]).append(obj).toString());
        }
      }
    }

    // Generate the list of query layers.
    generateQueryLayers();

    // Initialize the point graphic.
    if (this.pointGraphic == null) {
      this.pointGraphic = new GraphicElement();
      
      // Initialize the symbol and set it on the graphic before setting the geometry
      if (this.pointSymbol == null) {
        this.pointSymbol = new WebSimpleMarkerSymbol();
        pointSymbol.setMarkerType(SimpleMarkerSymbol.CIRCLE);
        pointSymbol.setWidth(15);
        pointSymbol.setColor(encodedStrings[5]);
      }
      pointGraphic.setSymbol(this.pointSymbol);

      point = new WebMultiPoint(context.getSpatialReference());
      pointGraphic.setGeometry(point); 
    }
    
    // Initialize the line graphic
    if (this.lineGraphic == null) {
      this.lineGraphic = new GraphicElement();
      
      // Initialize the symbol and set it on the graphic before setting the geometry
      if (this.lineSymbol == null) {
        this.lineSymbol = new WebSimpleLineSymbol();
        lineSymbol.setWidth(5);
        lineSymbol.setColor(encodedStrings[5]);
      }
      lineGraphic.setSymbol(this.lineSymbol);
      
      line = new WebPolyline(context.getSpatialReference());
      lineGraphic.setGeometry(line);

      // The polygon graphic group is not initialized in this stage. It is only initialized
      // if a geometry is added to this web object.
    }
  }

  /**
   This method is intended to for internal use by the ADF.
  */
  public void destroy()
  {
  }

  /**
   This method adds the given geometry to this and the client side display. If value is 
   not in the client-side SpatialReference, it will be projected to the client-side 
   SpatialReference before it is added to this and possibly the client side display.
   @param geometry The geometry to add to this and the display.
   @return The geometry used to draw on the display. This may be different than the input 
   geometry in the case where input geometry is not in the client-side SpatialReference.
   In this case, the input geometry is projected to the client-side SpatialReference 
   before being added to the client-side display as well as this.
   @see com.esri.adf.web.data.WebContext#getSpatialReference
  */
  public WebGeometry addDisplayGeometry(WebGeometry geometry)
  {
    if (logger.isLoggable(Level.FINE)) {
      logger.fine((new StringBuffer()).append(encodedStrings[8]).append(geometry).append("").toString());
    }
    
    // Project the geometry to the spatial ref of the display, if it is defined.
    if (geometry != null) {
      geometry = context.project(geometry);
    }
    
    // Add the geometry to this.
    WebGraphics graphics = context.getWebGraphics();
    boolean addDisplayGraphics = false;
    if (geometry instanceof WebPoint) {
      point.addPoint((WebPoint)geometry);
      if (graphics != null) {
        addDisplayGraphics = true;
        graphics.addGraphics(pointGraphic); 
      }
    }
    else if (geometry instanceof WebPolyline) {
      line.addPaths(((WebPolyline)geometry).getPaths());
      if (graphics != null) {
        addDisplayGraphics = true;
        graphics.addGraphics(lineGraphic); 
      }
    }
    else if (geometry instanceof WebPolygon) {
      
      // Initialize the list of polygon graphics
      if (polygonGraphics == null) {
        polygonGraphics = new ArrayList();
      }

      polygonGraphic = new GraphicElement();
      
      // Initialize the symbol.
      if (polygonSymbol == null) {
        polygonSymbol = new WebSimplePolygonSymbol();
        polygonSymbol.setBoundaryColor(encodedStrings[5]);
        polygonSymbol.setBoundaryWidth(2);
        polygonSymbol.setFillType(encodedStrings[7]);
      }
      
      // Set the symbol on the polygon graphic and set the geometry. Set the polygon graphic in the list of polygon graphics.
      polygonGraphic.setSymbol(polygonSymbol);
      polygonGraphic.setGeometry((WebPolygon)geometry);
      
      if (graphics != null) {
        addDisplayGraphics = true;
        graphics.addGraphics(polygonGraphic);
        
        // Add the polygon graphic to the list of display polygons
        polygonGraphics.add(polygonGraphic);
      }
    }

    // Apply the changes to the display graphics
    if (addDisplayGraphics && context.getWebMap().isFuseGraphics()) {
      context.refresh();
    }
    
    return geometry;
  }
  
  /**
   This method checks to see if the display geometry has been added to the display.
   @param geometry The geometry to check.
   @return Returns true if value has been added to the display, otherwise false.
  */
  public boolean containsDisplayGeometry(WebGeometry geometry)
  {
    // if the geometry is null, then it is not on the display
    if (geometry == null) {
      return false;
    }
    
    // If the web graphics are null, then the geometry has not been added to the display
    WebGraphics graphics = context.getWebGraphics();
    if (graphics == null) {
      return false;
    }

    // Check to see if the geometry is a point. If it is, then
    // test it against the list of points.
    if (geometry instanceof WebPoint) {
      List points = point.getPoints();
      return points.contains(geometry);
    }

    // Check to see if the geometry is a polyline. If it is, then
    // test its first path against the list of paths.
    if (geometry instanceof WebPolyline) {
      List paths = line.getPaths();
      return paths.contains(((WebPolyline)geometry).getPaths().get(0));
    }

    // Check to see if the geometry is a polygon. If it is, then
    // test it against the polygon graphics of the display.
    if (geometry instanceof WebPolygon) {
      List polygonGraphics = graphics.getPolygonGraphics();
      Iterator it = polygonGraphics.iterator();
      while (it.hasNext()) {
        GraphicElement gr = (GraphicElement)it.next();
        if (geometry.equals(gr.getGeometry())) {
          return true;
        }
      }
    }
    
    // Not found, or not a WebPoint, WebPolyline or WebPolygon.
    return false;
  }
  
  /**
   This method removes the geometry from this object and the display geometry if the geometry exists on 
   the display. 
   @param geometry The geometry to remove from this and the display, if it is on the display.
   @see #containsDisplayGeometry(WebGeometry)
  */
  public void clearGraphic(WebGeometry geometry)
  {
    if (logger.isLoggable(Level.FINE)) {
      logger.fine((new StringBuffer()).append(encodedStrings[9]).append(geometry).append("").toString());
    }
    
    // Project the geometry to the spatial ref of the display, if it is defined.
    if (geometry != null) {
      geometry = context.project(geometry);
    }
    
    // Remove the geometry from this.
    WebGraphics graphics = context.getWebGraphics();
    boolean reDraw = false;
    if (geometry instanceof WebPoint) {
      List presentPoints = point.getPoints();
      for(int x=0, size = presentPoints.size(); x<size; x++) {
        WebPoint p = (WebPoint)presentPoints.get(x);
        if (p.equals((WebPoint)geometry)) {
          // The display has to be redrawn.
          reDraw = true;
            
          // Remove the point from the list of points.
          presentPoints.remove(x);
          
          // if the number of points is 0 , clean the display graphics,
          // otherwise re-add the cleared graphic (if there are display graphics).
          if (graphics != null) {
            if (presentPoints.size() == 0) {
              graphics.removeGraphics(pointGraphic);
            } else {
              graphics.addGraphics(pointGraphic);
            }
          }
          break;
        }
      }
    }
    else if (geometry instanceof WebPolyline) {
      List presentPaths = line.getPaths();
      for(int x=0, size = presentPaths.size(); x<size; x++) {
        WebPath p = (WebPath)presentPaths.get(x);
        if (p.equals((WebPath)((WebPolyline)geometry).getPaths().get(0))) {
          // The display has to be redrawn.
          reDraw = true;
          
          // Remove the path from the list of paths.
          presentPaths.remove(x);
          
          // if the number of paths is 0 , clean the display graphics,
          // otherwise re-add the cleared graphic (if there are display graphics).
          if (graphics != null) {
            if (presentPaths.size() == 0) {
              graphics.removeGraphics(lineGraphic);
            } else {
              graphics.addGraphics(lineGraphic);
            }
          }
          break;
        }
      }
    }
    else if (geometry instanceof WebPolygon && graphics != null) {
      List polygonGraphics = graphics.getPolygonGraphics();
      Iterator it = polygonGraphics.iterator();
      GraphicElement ge = null;
      GraphicElement match = null;
      while (it.hasNext()) {
        ge = (GraphicElement)it.next();
        
        // If the geometry of this graphic is the same as the given geometry
        // then set the match variable and break out of the loop.
        if (ge.getGeometry() instanceof WebPolygon) {
          if (ge.getGeometry().equals(geometry)) {
            match = ge;
            break;
          }
        }
      }
      
      // Remove the graphic on the display. Note that this is not initializing this graphics.
      // Just removing the graphic. So there is no need to set any geometry or symbol on the
      // graphic element.
      if (match != null) {
        graphics.removeGraphics(match);
      }
      
      reDraw = true;
    }
    if (reDraw && context.getWebMap().isFuseGraphics()) {
      context.refresh();
    }
  }

  /**
   This method removes all geometries from this and the display.
  */
  public void clearGraphics()
  {
    logger.fine(encodedStrings[10]);
    // Clean the points and paths of this.
    this.point.getPoints().clear();
    this.line.getPaths().clear();
    
    // if the display graphics are non null, clean them as well
    WebGraphics graphics = context.getWebGraphics();
    if (graphics != null) {
      graphics.removeGraphics(this.pointGraphic);
      graphics.removeGraphics(this.lineGraphic);
      if (polygonGraphics != null) {
        for(int x=0;x<polygonGraphics.size();x++) {
          
          // Get the polygon graphic from the list of polygon graphics. Then erase
          // it from the map.
          GraphicElement graphic = (GraphicElement)polygonGraphics.get(x);

          // Remove the graphic element from the map.
          graphics.removeGraphics(graphic);
        }
        
        // Set the polygon graphics variable to null.
        polygonGraphics = null;
      }
      
      // Redraw the display graphics.
      if (context.getWebMap().isFuseGraphics()) {
        context.refresh();
      }
    }
  }

  /**
   This method queries the specified layers (or functions) using the specified search criteria.
   @param criteria The search criteria.
   @param selectedLayers The selected layers.
   @return The list of query results, or null if there are no criteria or layers.
   @see com.esri.adf.web.data.query.QueryCriteria
   @see #getQueryLayers()
  */
  public List query(QueryCriteria criteria, List selectedLayers)
  {
    if (logger.isLoggable(Level.FINE)) {
      logger.fine((new StringBuffer()).append(encodedStrings[0]).append(criteria).append(encodedStrings[1]).append(selectedLayers).append("").toString());
    }
    
    // if there are no search criteria or layers, then return null
    if ((criteria == null) || (selectedLayers == null) || (selectedLayers.isEmpty())) {
      return null;
    }

    // Get the list of functions that this query object can query, the associated layer ids for each function
    // and then query that function.
    List result;

    // If the all layers option is not set, then map the selected layers to query functions.
    // and then query those layers.
    if (!selectedLayers.contains(allLayersOption)) {
      Map layers = new HashMap();
      
      // Create map of layers, grouped by resource.
      Iterator it = selectedLayers.iterator();
      while (it.hasNext()) {
        WebLayerInfo l = (WebLayerInfo)it.next();
        GISResource rs = l.getResource();
        
        // If the map does not have a list for this resource then add a new list
        // to the map for that resource.
        if (layers.get(rs) == null) {
          layers.put(rs, new ArrayList());
        }
        
        // Add the layer to the list of layers for the specified resource
        ((ArrayList)layers.get(rs)).add(l);
      }
      
      // Query the layers.
      result = queryByLayers(criteria, layers);
    }

    // The all layers option is set, so just query on the entire function.
    else {
      
      // Query the functions.
      result = queryByFunctions(criteria);
    }
    
    return result;
  }
  
  /**
   This method is a convenience method for querying the layers represented by the map.
   @param criteria
   @param layers A map with values as the list of layers of the key resource.
   @return the list of query results. 
  */
  private List queryByLayers(QueryCriteria criteria, Map layers)
  {
    // Create the empty result object, filled by the query threads at once.
    List result = Collections.synchronizedList(new ArrayList());
    
    // Get the thread pool.
    GroupThreadPool threadPool = context.getThreadPool();
    Iterator it = layers.keySet().iterator();
    while (it.hasNext()) {
      
      // Get the resource that the layers belong to.
      GISResource rs = (GISResource)it.next();

      // Get the functionality.
      QueryFunctionality f = (QueryFunctionality)rs.getFunctionality(encodedStrings[4]);
      
      // If the function is null, then go to the next function.
      if (f == null) {
        continue;
      }
      
      // Retrieve the layers to query.
      List selectedLayers = (List)layers.get(rs);
      
      // Defer execution of Query function to thread pool.
      threadPool.execute(new LayerQueryTask(this, result, f, criteria, selectedLayers));
    }
    
    // Wait for all query threads to finish.
    threadPool.awaitTermination();

    return result;
  }
  
  /**
   This method queries the specified query functions using the specified search criteria.
   @param criteria The search criteria.
   @return the list of query results.
  */
  private List queryByFunctions(QueryCriteria criteria)
  {
    // Create the empty result list, filled by the query threads at once.
    List result = Collections.synchronizedList(new ArrayList());

    // Get the thread pool.
    GroupThreadPool threadPool = context.getThreadPool();
    
    // Query the function. 
    Iterator it = funcs.iterator();
    while (it.hasNext()) {
      QueryFunctionality f = (QueryFunctionality)it.next();

      // Defer execution of Query function to thread pool.
      threadPool.execute(new DefaultLayersQueryTask(this, result, f, criteria));
    }
    
    // Wait for all query threads to finish.
    threadPool.awaitTermination();

    return result;
  }
    
  /**
   This method returns the <code>WebContext</code> that this query functionality is operating over.
   @see com.esri.adf.web.data.WebContext
  */
  public WebContext getWebContext()
  {
    return context;
  }

  /**
   This method returns the list of layers that may be query.
   @return List
  */
  public List getQueryLayers()
  {
    return layers;
  }

  /**
   This method constructs the list of <code>WebLayerInfo</code> objects that represent the
   layers that this object can query. This list starts with the <code>allLayersOption</code>
   property. This property represents the option to query all the layers maintained by this query functionality object.
   @see WebLayerInfo
  */
  protected void generateQueryLayers()
  {
    logger.fine(encodedStrings[6]);
    
    // Initialize the query layers list.
    layers.clear();
    
    // Add the "all layers" option.
    layers.add(allLayersOption);

    // Iterate over each of the functionalities
    Iterator it = funcs.iterator();
    while(it.hasNext()) {
      // get the query layers
      QueryFunctionality fx = (QueryFunctionality)it.next();
      List queryLayers = fx.getQueryLayers();
      if (queryLayers != null && queryLayers.size() > 0) {
        layers.addAll(queryLayers);
      }
    }
  }
  
  /**
   This method returns the reference to the current point graphic being used when adding geometry to the display. 
   @return GraphicElement
   @see #setPointGraphicSymbol(WebSimpleMarkerSymbol)
   @see #setLineGraphicSymbol(WebSimpleLineSymbol)
   @see #setPolygonGraphicSymbol(WebSimplePolygonSymbol)
  */
  public GraphicElement getPointGraphic() {
    return pointGraphic;
  }
  
  /**
   This method sets the display symbol used for point display graphics.
   @see #getPointGraphicSymbol()
   @see #getLineGraphicSymbol()
   @see #getPolygonGraphicSymbol()
  */
  public void setPointGraphicSymbol(WebSimpleMarkerSymbol symbol) {
    pointSymbol = symbol;
    if (pointGraphic != null) {
      pointGraphic.setSymbol(pointSymbol);
    }
  }
  
  /**
   This method returns the display symbol used for point display graphics.
   @return WebSimpleMarkerSymbol
   @see #setPointGraphicSymbol(WebSimpleMarkerSymbol)
   @see #setLineGraphicSymbol(WebSimpleLineSymbol)
   @see #setPolygonGraphicSymbol(WebSimplePolygonSymbol)
  */
  public WebSimpleMarkerSymbol getPointGraphicSymbol() {
    return pointSymbol;
  }

  /**
   This method returns the reference to the current line graphic being used when adding geometry to the display. 
   @return GraphicElement
   @see #setPointGraphicSymbol(WebSimpleMarkerSymbol)
   @see #setLineGraphicSymbol(WebSimpleLineSymbol)
   @see #setPolygonGraphicSymbol(WebSimplePolygonSymbol)
  */
  public GraphicElement getLineGraphic() {
    return lineGraphic;
  }
  
  /**
   This method sets the display symbol used for line display graphics.
   @see #getPointGraphic()
   @see #getLineGraphic()
   @see #getPolgonGraphic()
  */
  public void setLineGraphicSymbol(WebSimpleLineSymbol symbol) {
    lineSymbol = symbol;
    if (lineGraphic != null) {
      lineGraphic.setSymbol(lineSymbol);
    }
  }
  
  /**
   This method returns the display symbol used for line display graphics.
   @return WebSimpleLineSymbol
   @see #getPointGraphic()
   @see #getLineGraphic()
   @see #getPolgonGraphic()
  */
  public WebSimpleLineSymbol getLineGraphicSymbol() {
    return lineSymbol;
  }

  /**
   This method returns the reference to the current polygon graphic being used when 
   adding geometry to the display. 
   @return GraphicElement
   @see #setPolygonGraphicSymbol(WebSimplePolygonSymbol)
   @see #getPointGraphic()
   @see #getLineGraphic()
  */
  public GraphicElement getPolgonGraphic() {
    return polygonGraphic;
  }
  
  /**
   This method sets the display symbol used for polygon display graphics.
   @see #getPointGraphic()
   @see #getLineGraphic()
   @see #getPolgonGraphic()
  */
  public void setPolygonGraphicSymbol(WebSimplePolygonSymbol symbol) {
    polygonSymbol = symbol;
    if (polygonGraphic != null) {
      polygonGraphic.setSymbol(polygonSymbol);
    }
  }

  /**
   This method returns the display symbol used for polygon display graphics.
   @return WebSimplePolygonSymbol
   @see #getPointGraphic()
   @see #getLineGraphic()
   @see #getPolgonGraphic()
  */
  public WebSimplePolygonSymbol getPolygonGraphicSymbol() {
    return polygonSymbol;
  }

  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    // Only a single character string is masked here.
    if (chars.length == 1)
      chars[0] = (char)(chars[0] ^ '#');
    return chars;
  }

  private static String fromXorChars(char[] chars) {
    char key;
    for (int i = 0; i < chars.length; ++i) {
      switch (i % 5) {
      case 0:
        key = 36; break;
      case 1:
        key = 'i'; break;
      case 2:
        key = ']'; break;
      case 3:
        key = '`'; break;
      default:
        key = '#';
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
