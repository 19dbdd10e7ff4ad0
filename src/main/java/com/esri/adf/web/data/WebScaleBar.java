package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebPath;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.geometry.WebPolyline;
import com.esri.adf.web.data.geometry.WebSpatialReference;
import com.esri.adf.web.util.MeasureUtil;
import com.esri.adf.web.util.WebUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class encapsulates the Map's scale bar. It contains methods that
 * get and set the width, height and position of the scale bar. The scale 
 * bar uses a ScaleBarFunctionality to get the scale bar image; without one
 * it calculates the scale bar distances itself.
 */
public class WebScaleBar implements WebContextInitialize, WebContextObserver {
  private static final Logger logger;
  /** Units constant for meters.*/
  public final static int UNITS_METERS = 0;
  /** Units constant for kilometers. */
  public final static int UNITS_KILOMETERS = 1;
  /** Units constant for feet. */
  public final static int UNITS_FEET = 2;
  /** Units constant for miles. */
  public final static int UNITS_MILES = 3;
  
  // scale bar style:
  /** Constant for an alternating division scale bar.*/
  public static final String TYPE_ALTERNATING =
      "Alternating";
  /** Constant for a double-alternating division scale bar.*/
  public static final String TYPE_DOUBLE_ALTERNATING =
      "DoubleAlternating";
  /** Constant for a non-divided scale line with division marks.*/
  public static final String TYPE_SINGLE_DIVISION =
      "SingleDivision";
  /** Constant for a numbered scale line with stepped division marks. */
  public static final String TYPE_STEPPED_SCALE_LINE =
      "SteppedScaleLine";
  
  // scale bar position:
  /** Constant for lower-left corner.*/
  public static final String POSITION_BOTTOM_LEFT =
      "bottom-left";
  /** Constant for lower-right corner.*/
  public static final String POSITION_BOTTOM_RIGHT =
      "bottom-right";
  /** Constant for upper-right corner.*/
  public static final String POSITION_TOP_RIGHT =
      "top-right";
  /** Constant for upper-left corner.*/
  public static final String POSITION_TOP_LEFT =
      "top-left";
  /** Constant for no position silencing the scalebar.*/
  public static final String POSITION_NONE =
      "none";
  
  
  WebContext context;
  String position = POSITION_BOTTOM_LEFT;
  
  private int width  = 200;
  private int height = 40;
  
  private int units = UNITS_METERS;
  private int maxPrecision = 10;
  private String type = TYPE_ALTERNATING;
  
  // scale bar length in pixels and in the selected units
  private double screenDistance;
  private double mapDistance; 
    
  ScaleBarFunctionality scaleBarFunctionality;
  String resourceId;
  byte[] imageBytes;
  private String mimeId = WebUtil.getMimeId(this);
  private String imageUrl = null;
  
  /**
   * Defines a new WebScaleBar.
   */
  public WebScaleBar() {    
  }

  /* (non-Javadoc)
   * @see com.esri.adf.web.data.WebContextInitialize
   */
  public void init(WebContext context) {
    if (logger.isLoggable(Level.FINE)) {
      logger.fine(stringTable[2] + context + ")");
    }
    
    this.context = context;
    context.addObserver(this);
    
    // Find the ScaleBarFunctionality. If it exists, use it
    // if it doesn't exist, we have to calculate the scale ourselves.
    if (resourceId != null) {
      GISResource res =
          (GISResource)context.getResources().get(resourceId);
      if (res != null) {
        GISFunctionality gisFunctionality;
        gisFunctionality = res.getFunctionality(stringTable[1]);
        if (gisFunctionality != null && gisFunctionality instanceof ScaleBarFunctionality) {
          scaleBarFunctionality = (ScaleBarFunctionality)gisFunctionality;
        }
      }
    }
    if (scaleBarFunctionality == null) {
      updateScale();
      if (GISResource.flowFlag == 0)
        return;
    }
    clearImage();
  }
  
  /* (non-Javadoc)
   * @see com.esri.adf.web.data.WebContextObserver
   */
  public void update(WebContext context, Object obj) {
    logger.fine(stringTable[3]);

    if (scaleBarFunctionality == null) {
      updateScale();
    } else {
    clearImage();
    refreshImage();
    }
  }
  
  /** 
   * Destroys all dependencies to other parts of the map framework.
   */
  public void destroy() {
    context.removeObserver(this);
  }
  
  /**
   * Return a Url for the scale bar image.
   * @return A String.
   */
  public String getImageUrl() {
    if (scaleBarFunctionality == null) {
      return null;
    } else if (imageUrl != null) {
      return imageUrl;
    }
    
    refreshImage();
    return imageUrl;
  }
  
  // Calculates the scale bar distances when no ScaleBarFunctionality is available.
  private void updateScale() {
    logger.fine(stringTable[4]);
        
    WebSpatialReference srs = context.getSpatialReference();
    if (srs == null) {
      return;
    }
      
    WebMap wMap = context.getWebMap();
    
    double mapWidth;
    double esriUnits;
    
    double ap;
    double offset;
    double maxAP;
    double minAP;
    double deltaAP;
    double bap;
    double acceptDiv;
    double labelLen;
    
    mapWidth  = wMap.getWidth();
    double mapHight = wMap.getHeight();
    
    List points = new ArrayList();
    
    WebPoint minWP = (WebPoint)new WebPoint(0, mapHight/2).toMapGeometry(wMap);
    WebPoint maxWP = (WebPoint)new WebPoint(mapWidth, mapHight/2).toMapGeometry(wMap);
    
    // geographic coordinates: keep the measured span within 180 degrees
    if (srs.getType() == WebSpatialReference.GEOG_CS) {
      double minX = Math.min(minWP.getX(), maxWP.getX());
      if (Math.abs(minWP.getX() - maxWP.getX()) > 180.0) {
        minWP.setX(minX);
        maxWP.setX(minX + 180.0);
        WebPoint minWPS = (WebPoint)minWP.fromMapGeometry(wMap);
        WebPoint maxWPS = (WebPoint)maxWP.fromMapGeometry(wMap);
        mapWidth = Math.abs(minWPS.getX() - maxWPS.getX());
      }
    }
    
    points.add(minWP);
    points.add(maxWP);
    
    List paths = new ArrayList();
    paths.add(new WebPath(points));
    
    esriUnits = MeasureUtil.getDistance(new WebPolyline(paths), srs);
    esriUnits /= mapWidth;
    esriUnits = MeasureUtil.convertUnits(esriUnits, UNITS_METERS, units);
    
    ap = width / 2;
    ap *= (2.0 / 3.0);
    ap = ap - MeasureUtil.getUnitsLabel(units).length() / 2;
    ap  = Math.floor(ap);
    acceptDiv = 10.0;
    // offsets in pixels tried around the base length
    maxAP = acceptDiv * 0.3;
    minAP = -acceptDiv * 1.5;
    deltaAP = 1.0;
    
    bap = 1.0;
    
    screenDistance = -1;
    mapDistance = -1;
    
    int loops = 1;
    while (mapDistance <= 0) {
      for (offset = maxAP; offset >= minAP; offset -= deltaAP) {
        // Calculate screen unit...
        labelLen = Math.round((ap + offset) * esriUnits * bap);
        
        if (labelLen % acceptDiv == 0) {
          mapDistance = labelLen / bap;
          screenDistance = mapDistance / esriUnits;
          if (GISResource.flowFlag == 0)
            break;
        }
        if (GISResource.flowFlag != 0)
          break;
      }
      
      if (mapDistance < 0) {
        for (offset = maxAP; offset >= minAP; offset -= deltaAP) {
          // Calculate screen unit...
          labelLen = Math.round((ap + offset) * esriUnits * bap);
          
          if (labelLen % (acceptDiv / 2) == 0) {
            mapDistance = labelLen / bap;
            screenDistance = mapDistance / esriUnits;
            if (GISResource.flowFlag == 0)
              break;
          }
          if (GISResource.flowFlag != 0)
            break;
        }          
      }

      if (loops == this.maxPrecision) {
        mapDistance = Math.round(ap * esriUnits * bap) / bap;          
        screenDistance = mapDistance / esriUnits;
        break;
      }
      
      bap *= 10;
      loops++;
      if (GISResource.flowFlag != 0)
        break;
    }    
    
  }
  
  private void refreshImage() {
    logger.fine(stringTable[0]);

    if (scaleBarFunctionality == null) {
      return;
    }    
    imageBytes = scaleBarFunctionality.exportImage();
    this.imageUrl = WebUtil.getMimeURL(mimeId, imageBytes, context
        .getWebSession());
  }
  
  private void clearImage() {
    this.imageBytes = null;
    this.imageUrl = null;
  }
  
  /**
   * Sets the ScaleBarFunctionality associated with this scale bar.
   * @param scaleBarFunctionality a ScaleBarFunctionality.
   */
  public void setScaleBarFunctionality(ScaleBarFunctionality scaleBarFunctionality) {
    this.scaleBarFunctionality = scaleBarFunctionality;
    clearImage();
  }

  /**
   * Return the ScaleBarFunctionality associated with this scale bar.
   * @return a ScaleBarFunctionality.
   */
  public ScaleBarFunctionality getScaleBarFunctionality() {
    return scaleBarFunctionality;
  }
  
  /**
   * Set the resource ID of the scale bar, so that its associated
   * ScaleBarFunctionality can be retrieved when init() is called.
   * @param resourceId The String representing the scale bar resourceId.
   */
  public void setResourceId(String resourceId) {
    this.resourceId = resourceId;
  }
  
  /**
   * Returns the scale bar width in pixels.
   * @return The width in pixels.
   */
  public int getWidth() {
    return width;
  }
  
  /**
   * Sets the scale bar width in pixels.
   * @param width The width in pixels.
   */
  public void setWidth(int width) {
    this.width = width;
  }
  
  /**
   * Returns the scale bar height in pixels.
   * @return The height in pixels.
   */
  public int getHeight() {
    return height;
  }
  
  /**
   * Sets the scale bar height in pixels.
   * @param height The height in pixels.
   */
  public void setHeight(int height) {
    this.height = height;
  }

  /**
   * Gets the WebScaleBar position. The default position is POSITION_BOTTOM_LEFT.
   * @return A String representing the position.
   */
  public String getPosition() {
    return position;
  }

  /**
   * Sets the WebScaleBar position.
   * @param position A String representing the position.
   */
  public void setPosition(String position) {
    this.position = position;
  }
  
  /**
   * Returns the distance represented by the scale bar.
   * @return The distance represented by the scale bar.
   */
  public double getMapDistance() {
    return mapDistance;
  }
  
  /**
   * Returns the distance represented by the scale bar in pixels.
   * @return The distance represented by the scale bar in pixels.
   */
  public double getScreenDistance() {
    return screenDistance;
  }
  
  /**
   * Returns the maximum precision level used when calculating the
   * scale bar length. The default value is 10.
   * @return The maximum precision level.
   */
  public int getMaxPrecision() {
    return maxPrecision;
  }
  
  /**
   * Sets the maximum precision level used when calculating the
   * scale bar length.
   * @param maxPrecision The maximum precision level.
   */
  public void setMaxPrecision(int maxPrecision) {
    this.maxPrecision = maxPrecision;
  }

  /**
   * Returns the type of the scale bar.
   * @return A String.
   */
  public String getType() {
    return type;
  }

  /**
   * Set the type of the scale bar.
   * @param type A String.
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Gets the units the user will use to indicate the length of the scale bar. 
   * @return An int.
   */
  public int getUnits() {
    return units;
  }
  
  /**
   * Sets the units the user will use to indicate the length of the scale bar. 
   * @param unit An int.
   */
  public void setUnits(int unit) {
    this.units = unit;
  }
  
/**
 * Ensures that the scale bar is only available if the WebMap has set either
 * a ScaleBarFunctionality or a SpatialReference so that it can be drawn. 
 * @return boolean true if the scalebar can be generated, false otherwise
 */
public boolean isScaleBarAvailable() {
    return scaleBarFunctionality != null 	// if we have a scale bar functionality or
    	   ||									// if there is a spatial reference
    	   context.getSpatialReference() != null;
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
    tmpArray[0] ^= 75;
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
        xorChar = '\023';
        break;
      case 1:
        xorChar = 'G';
        break;
      case 2:
        xorChar = '2';
        break;
      case 3:
        xorChar = '\002';
        break;
      default:
        xorChar = 'K';
        break;
      }
      decStr[i] = (char) (decStr[i] ^ xorChar);
      i++;
      checkEnd = true;
    }
  }

  private static String[] stringTable = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
  	decodeString(toXorChars("")), decodeString(toXorChars(""))};

  static {
    logger = Logger.getLogger(WebScaleBar.class.getName());
  }
}
