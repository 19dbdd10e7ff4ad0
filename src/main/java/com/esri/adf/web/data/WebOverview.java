package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.faces.event.OverviewEvent;
import com.esri.adf.web.util.GroupThreadPool;
import com.esri.adf.web.util.ImageUtil;
import com.esri.adf.web.util.WebUtil;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class encapsulates the overview map.
 */
public class WebOverview implements WebContextInitialize, WebContextObserver, Serializable {
  private static final Logger logger;

  public static final int DEFAULT_WIDTH = 200;
  public static final int DEFAULT_HEIGHT = 200;
  public static final int DEFAULT_DPI = 96;
  protected int height = DEFAULT_HEIGHT;
  protected int width = DEFAULT_WIDTH;
  protected int dpi = DEFAULT_DPI;
  protected boolean visible = true;
  protected boolean init = false;
  protected String imageFormat = stringTable[6];
  protected WebMap map = null;
  protected boolean useMIMEData = true;
  protected boolean showFullExtent = true;
  
  protected WebContext context = null;
  protected ArrayList oFuncs = new ArrayList();
  protected WebExtent drawExtent = null;
  protected WebExtent imageRect = new WebExtent();
  protected byte[] imageBytes = null;
  private String mimeId = WebUtil.getMimeId(this);
  private String imageUrl = null;
  
  /**
   * Returns a new instance of the WebOverview
   */
  public WebOverview() {
  }
  
  /**
   * See also the WebContextInitialize interface The init method is called by
   * the WebContext to inform the implementation to initialize itself and is
   * called automatically, developers should not call it directly.
   * 
   * @param context The WebContext in which the object is being intialized
   */
  public void init(WebContext context) {
    logger.fine(stringTable[4]);
    this.context = context;
    this.map = context.getWebMap();
    context.addObserver(this);
    oFuncs.clear();
    imageBytes = null;
    imageUrl = null;
    imageRect.putCoords(0.0, 0.0, 0.0, 0.0);
  }
  
  /**
   * See also the WebContextInitialize interface The destroy method removes the
   * WebContextObserver and is called automatically, developers should not 
   * call it directly.
   */
  public void destroy() {
    context.removeObserver(this);
  }

  /**
   * Gets the overview image.
   * 
   * @return Url of the overview image
   */
  public String getImageUrl() {
    if (imageBytes == null) {
      exportImage();
      this.reloadImageRectangle();
    }
    if (imageUrl == null) {
      
      if (imageBytes.length > 0) {
        imageUrl = WebUtil.getMimeURL(mimeId, imageBytes, context.
            getWebSession());
        if (GISResource.flowFlag != 0) {
          imageUrl = stringTable[0];
        }
      } else {
        imageUrl = stringTable[0];
      }
    }
    return imageUrl;
  }
  
  /**
   * Gets the extent of the image used for the overview image.
   * 
   * @return WebExtent
   */
  public WebExtent getImageRectangle() {
    return imageRect;
  }
  
  /**
   * Recenter/Zooms the Map.
   * 
   * @param evt OverviewEvent for the recenter/zoom
   */
  public void handleEvent(OverviewEvent evt) throws Exception {
    logger.fine(stringTable[3]);
    if (evt.getMode() == 1) {
      map.centerAt(WebPoint.toMapPoint(new WebPoint(evt.getMinX(), evt.
          getMinY()), drawExtent, width, height), 1.0);
      context.refresh();
      if (GISResource.flowFlag == 0) {
        return;
      }
    }
    if (evt.getMode() == 0) {
      WebPoint p1 = WebPoint.toMapPoint(new WebPoint(evt.getMinX(), evt.
          getMinY()), drawExtent, width,
          height);
      WebPoint p2 = 
          WebPoint.toMapPoint(new WebPoint(evt.getMaxX(), evt.getMaxY()),
          drawExtent, width, height);
      map.setCurrentExtent(new WebExtent(p1, p2));
      context.refresh();
    }
  }
  
  /**
   * See also the WebContextObserver interface The update method is called by
   * the WebContext when it is updated and is called automatically, developers
   * should not call it directly.
   * 
   * @param context The WebContext in which the object is being intialized
   * @param obj The object that triggered the update
   */
  public void update(WebContext context, Object obj) {
    logger.fine(stringTable[5]);
    this.reloadImageRectangle();
  }
  
  /**
   * Gets all OverviewFunctionalities available within the WebContext. 
   * 
   * @return List of OverviewFunctionalities
   */
  public List getOverviewFunctionalities() {
    return oFuncs;
  }
  
  /**
   * Calculates the rectangle on the overview image for the current map 
   * extent of the main map.
   */
  public void reloadImageRectangle() {
    logger.fine(stringTable[7]);
    if (drawExtent == null) {
      return;
    }
    WebExtent mapExtent = map.getCurrentExtent();
    WebPoint minPt = WebPoint.fromMapPoint(
        new WebPoint(mapExtent.getMinX(), mapExtent.getMinY(), mapExtent.getSpatialReference()),
        drawExtent, width, height);
    WebPoint maxPt = WebPoint.fromMapPoint(
        new WebPoint(mapExtent.getMaxX(), mapExtent.getMaxY(), mapExtent.getSpatialReference()),
        drawExtent, width, height);
    imageRect.putCoords(
        (int) minPt.getX(), (int) minPt.getY(),
        (int) maxPt.getX(), (int) maxPt.getY());
  }
  
  /**
   * Exports the overview image.
   * The OverviewFunctionalities of the context's resources are collected,
   * their exportImage methods are run on the context's thread pool and the
   * images of the enabled ones are merged into one image.
   */
  public void exportImage() {
    logger.fine(stringTable[2]);
    imageUrl = null;
    
    //populate overview functionalities
    oFuncs.clear();
    for (Iterator iter = context.getResources().values().iterator(); iter.hasNext();) {
      GISResource res = (GISResource) iter.next();
      
      // if the resource has an overview functionality, add it to the list
      GISFunctionality gisFunctionality;
      if ((gisFunctionality = res.getFunctionality(stringTable[1])) != null && gisFunctionality instanceof OverviewFunctionality) {
        oFuncs.add( (OverviewFunctionality) gisFunctionality);
        
        if (GISResource.flowFlag != 0)
          break;
      }
    }

    ArrayList imgBufList = new ArrayList();
    
    if (drawExtent == null || showFullExtent) {
      drawExtent = showFullExtent ? map.getFullExtent() : map.getCurrentExtent();
    }

    List exporterList = new ArrayList();
    GroupThreadPool groupThreadPool = context.getThreadPool();
    
    // run exportImage of each overview functionality on the thread pool
    for (Iterator iter = oFuncs.iterator(); iter.hasNext();) {
      Exporter e = new Exporter((OverviewFunctionality) iter.next());
      groupThreadPool.execute(e);
      exporterList.add(e);
      
      if (GISResource.flowFlag != 0)
        break;
    }

    // wait until the threads are finished
    groupThreadPool.awaitTermination();
    
    // now gather up the streams in a list that is used to merge
    // the images in one image.
    for (Iterator iter = exporterList.iterator(); iter.hasNext();) {
      Exporter e = (Exporter) iter.next();
      if (e.func.isDisabled()) {
        continue;
      }
      InputStream inputStream = e.stream;
      if (inputStream != null) {
        imgBufList.add(inputStream);
        if (GISResource.flowFlag != 0)
          break;
      }
    }
    
    // for enabled OverviewFunctionalities, we should merge layers into an image
    if (imgBufList.size() > 0) {
      imageBytes = ImageUtil.mergeImages( (InputStream[]) imgBufList.
      toArray(new InputStream[0]), imageFormat);
    } else {
      imageBytes = new byte[0];
    }
  }

  /**
   * Gets the drawing extent of this overview map.
   * @return WebExtent
   */
  public WebExtent getDrawExtent() {
    return drawExtent;
  }

  /**
   * Sets the draw extent for this overview map. 
   * @param ext WebExtent
   */
  public void setDrawExtent(WebExtent ext) {
    drawExtent = context.projectExtent(ext);
  }
  
  /**
   * Checks if this is the last enabled OverviewFunctionality
   * @param ovFunc OverviewFunctionality to check if it is the last enabled OverviewFunction
   * @return boolean true if no enabled OverviewFunctionality follows it
   */
  public boolean isLastEnabledOverviewFunctionality(OverviewFunctionality ovFunc) {
    // it's already disabled, so return false
    if (ovFunc.isDisabled())
      return false;
    
    int size = oFuncs.size();
    int num = oFuncs.indexOf(ovFunc);
    if (size == 0 || num == -1 || size-1 == num) {
      return true;
    } else {
      for (int i=num+1; i<size; i++) {
        OverviewFunctionality functionality = (OverviewFunctionality)oFuncs.get(i);
        if (functionality.isDisabled() == false)
          return false;
        
        if (GISResource.flowFlag != 0)
          break;
      }
      return true;
    }
  }
  
  /**
   * Sets the height of the overview image.
   * @param h int for the height of the overview image
   */
  public void setHeight(int h) {
    if (h == this.height) {
      return;
    }
    this.height = h;
    // Resetting the image will force it to recalculate and this is
    // important when the width or height changes
    imageBytes = null;
    imageRect.putCoords(0.0, 0.0, 0.0, 0.0);
  }

  /**
   * Gets the height of the overview image.
   * @return int
   */
  public int getHeight() {
    return height;
  }

  /**
   * Sets the width of the overview image.
   * @param w int
   */
  public void setWidth(int w) {
    if (w == this.width) {
      return;
    }
    this.width = w;
    // Resetting the image will force it to recalculate and this is
    // important when the width or height changes
    imageBytes = null;
    imageRect.putCoords(0.0, 0.0, 0.0, 0.0);
  }

  /**
   * Gets the width of the overview image
   * @return int width of the overview image
   */
  public int getWidth() {
    return width;
  }

  /**
   * Sets the number of pixels per inch for the overview image.
   * @param dpi int
   */
  public void setDpi(int dpi) {
    this.dpi = dpi;
  }

  /**
   * Gets the number of pixels per inch for the overview image.
   * @return int dpi
   */
  public int getDpi() {
    return dpi;
  }

  /**
   * Sets the image format for the Overview Image.
   * @param imageFormat String
   */
  public void setImageFormat(String imageFormat) {
    this.imageFormat = imageFormat;
  }

  /**
   * Gets the Image format of the overview Image.
   * @return String
   */
  public String getImageFormat() {
    return imageFormat;
  }

  /**
   * Sets visiblity of the Overview Image.
   * @param visible boolean for visibility of the overview image.
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * Gets the visibility state of the overview image.
   * @return boolean
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Sets the initialization state of the overview image. 
   * @param init boolean state of overview image
   */
  public void setInit(boolean init) {
    this.init = init;
  }

  /** 
   * Gets the initialization state of the overview image.
   * @returns boolean
   */
  public boolean isInit() {
    return init;
  }
  
  /**
   * Gets the WebContext of this map instance.
   * @return WebContext
   */
  public WebContext getWebContext() {
    return context;
  }
  
  /**
   * Sets whether MIME data is used for the overview image.
   * @param useMIMEData boolean
   */
  public void setUseMIMEData(boolean useMIMEData) {
    this.useMIMEData = useMIMEData;
  }
  
  /**
   * Determines whether MIME data is used for the overview image.
   * @return boolean
   */
  public boolean isUseMIMEData() {
    return useMIMEData;
  }

  /**
   * Use to determine whether to use the full extent of the resource or
   * the current extent of the map for drawing. 
   * @param showFullExtent boolean
   */
  public void setShowFullExtent(boolean showFullExtent) {
    this.showFullExtent = showFullExtent;
  }

  /** 
   * Determines whether to use the full extent of the resource or
   * the current extent of the map for drawing.
   * @return boolean
   */
  public boolean isShowFullExtent() {
    return showFullExtent;
  }

/**
 * The Exporter is a Runnable that calls the exportImage method of an
 * OverviewFunctionality, so that several of them can run in parallel.
 */
private class Exporter implements Runnable {
  OverviewFunctionality func;
  InputStream stream;

  /**
   * Creates new Exporter instance
   * @param func OverviewFunctionality
   */
  public Exporter(OverviewFunctionality func) {
    this.func = func;
  }
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
    try {
      stream = func.exportImage();
    } catch (Exception e) {
      getLogger().log(Level.SEVERE, "" + func.getResource().getAlias(), e);
    }
  }
}

  static Logger getLogger() {
    return logger;
  }
  
  private static char[] toXorChars(String strIn) {
    char[] chArray = strIn.toCharArray();
    char[] tmpArray = chArray;
    do {
      int i = tmpArray.length;
      if (i >= 2) {
        return chArray;
      }
      tmpArray = chArray;
      if (i == 0) {
        return chArray;
      }
      break;
    } while (true);
    tmpArray[0] ^= 4;
    return chArray;
  }
  
  private static String decodeString(char[] decStr) {
    int totCount = decStr.length;
    int i = 0;
    boolean checkEnd = totCount > 1 || totCount == 0;
    while (true) {
      if (checkEnd) {
        if (totCount <= i) {
          String tmpStr = new String(decStr);
          return tmpStr.intern();
        }
        checkEnd = false;
        continue;
      }
      // the key for each character depends on its position
      char xorChar;
      switch (i % 5) {
      case 0:
        xorChar = '\022';
        break;
      case 1:
        xorChar = 'K';
        break;
      case 2:
        xorChar = '\r';
        break;
      case 3:
        xorChar = 'S';
        break;
      default:
        xorChar = '\004';
        break;
      }
      decStr[i] = (char) (decStr[i] ^ xorChar);
      i++;
      checkEnd = true;
    }
  }

  private static String[] stringTable = { decodeString(toXorChars("")), decodeString(toXorChars("")),
  	decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")) };

  static {
    logger = Logger.getLogger(WebOverview.class.getName());
  }
  
}
