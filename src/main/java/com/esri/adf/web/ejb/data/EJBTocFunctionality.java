package com.esri.adf.web.ejb.data;

import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.SimpleTocNodeContent;
import com.esri.adf.web.data.TocFunctionality;
import com.esri.adf.web.data.TocNode;
import com.esri.adf.web.data.TocNodeContent;
import com.esri.adf.web.data.WebSession;
import com.esri.adf.web.data.WebToc;
import com.esri.adf.web.util.WebUtil;
import com.esri.arcgisws.EsriImageFormat;
import com.esri.arcgisws.EsriImageReturnType;
import com.esri.arcgisws.ImageType;
import com.esri.arcgisws.LayerDescription;
import com.esri.arcgisws.MapLayerInfo;
import com.esri.arcgisws.MapServerLegendClass;
import com.esri.arcgisws.MapServerLegendGroup;
import com.esri.arcgisws.MapServerLegendInfo;
import com.esri.arcgisws.MapServerLegendPatch;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * EJBTocFunctionality provides information about MapResource layers. This EJB specific
 * TOC functionality controls layer visibilities and  retrieves legend information 
 * from the map EJB. 
 */
public class EJBTocFunctionality implements TocFunctionality {
  
  private static final Logger logger;
  
    // legend default properties
  private double legendWidth = 10;
  private double legendHeight = 10;
  private double imageDPI = 96;
   
  EJBMapResource mapResource;  
  EJBMapFunctionality mapFunctionality;
  WebToc toc;

  Hashtable layerContents = new Hashtable();

  protected String customLayerContentClassName;

  //parsed version of customLayerContentClassName
  protected Class customLayerContentClass;

  protected static final TocNodeContent placeHolderNodeContent;
  
  /**
   * Creates the TOC tree structure.
   * Delegates to the addRootLayers subroutine. 
   */
  public void createTocHierarchy(TocNode toc) {
    if(logger.isLoggable(Level.FINE))
      logger.fine(strings[14] + toc + "");

    try {
      addRootLayers(toc);
    } catch(Exception ex) {
      throw new RuntimeException(strings[15], ex);
    }
  }

  public void initFunctionality(GISResource resource) {
    if(logger.isLoggable(Level.FINE))
      logger.fine(strings[12] + resource + "");

    this.mapResource = (EJBMapResource)resource;

    //get toc and map functionality
    this.toc = mapResource.getWebContext().getWebToc();
    mapFunctionality = (EJBMapFunctionality) resource.
      getFunctionality(strings[13]);
      
    if(toc == null || mapFunctionality == null) {
      throw new IllegalArgumentException(strings[11]);
    }
  }

  public EJBMapFunctionality getMapFunctionality() {
    return mapFunctionality;
  }

  public String getCustomLayerContentClassName() {
    return customLayerContentClassName;
  }

  public void setCustomLayerContentClassName(String customClassName) {
    //check if className is a class known to the system
    Class clsCustom = null;

    try {
      clsCustom = Class.forName(customClassName);
    } catch(Exception ex) {
      IllegalArgumentException iae = 
        new IllegalArgumentException(strings[8] 
          + customClassName);
      iae.initCause(ex);
      throw iae;
    }

    //check if the class is the layer content base class or a subclass of it 
    if(!EJBTocLayerContent.class.isAssignableFrom(clsCustom)) {
      throw new IllegalArgumentException(strings[6] + customClassName 
        + strings[7]);
    }

    //all is ok at this point
    this.customLayerContentClassName = customClassName;
    this.customLayerContentClass = clsCustom;
  }

  public GISResource getResource() {
    return mapResource;
  }

  /*
   * Adds all root layers in the map as children of the given TocNode
   * @param toc the node to which the layers will be added
   */
  private void addRootLayers(TocNode toc) throws Exception {
    boolean doDebug = EJBMapResource.debugMode;

    //get server info for the current map
    String mapName = mapResource.getDefaultMapName();

    //get all MapLayerInfo
    MapLayerInfo[] mapLegendInfos = 
      mapResource.getMapEJB().getServerInfo(mapName).getMapLayerInfos();

    //clear earlier contents
    layerContents.clear();
    
    for(int i = 0; i < mapLegendInfos.length; i++) {
      MapLayerInfo mapLegendInfo = mapLegendInfos[i];

      if(-1 == mapLegendInfo.getParentLayerID()) { //if it is root node

        //create TocLayerContent
        EJBTocLayerContent layerContent = createLayerContent();
        layerContent.initLayerContent(this, mapLegendInfo);

        //create TocNode using content
        TocNode root = toc.addChild( layerContent );

        //store layerContent for further usage
        layerContents.put(new Integer(layerContent.getLayerId()), layerContent);

        //add children of the root
        addLayerChildren(root, mapLegendInfo, mapLegendInfos);
      }
      if(doDebug) break;
    }
  }

  public void updateLayerVisibilities() {
    boolean doDebug = EJBMapResource.debugMode;
    try {
      LayerDescription[] layerInfo = mapFunctionality.
        getMapDescription().getLayerDescriptions();
      for(int i = 0; i < layerInfo.length; i++ ) {
        LayerDescription layerDescr = layerInfo[i];

        //get content for this layer
        EJBTocLayerContent content = (EJBTocLayerContent) 
          layerContents.get( new Integer(layerDescr.getLayerID()) );

        if(null != content) {
          content.setLayerVisible(layerDescr.isVisible());
        }
        if(doDebug) break;
      }
    } catch ( Exception e ) {
      throw new RuntimeException(strings[10], e);
    }
  }

  /*
   * Adds all children layers of the given layer as children ot the given TocNode
   * @param toc the node to which the layers will be added
   * @param parentLayerInfo the layer of which children will be added
   * @param mapLegendInfos all MapLayerInfos in the map
   */
  private 
  void addLayerChildren(TocNode toc, MapLayerInfo parentLayerInfo, MapLayerInfo[] mapLegendInfos)
    throws Exception {
    boolean doDebug = EJBMapResource.debugMode;
    if(logger.isLoggable(Level.FINER)) 
      logger.finer(strings[0] 
        + (parentLayerInfo == null ? null : strings[3] + parentLayerInfo.getLayerID() + strings[2] 
          + parentLayerInfo.getName() + ""));

    toc.setExpanded(false);
    
    //get subLayerIDs of the parent
    int[] subs = parentLayerInfo.getSubLayerIDs();
    int subLength = 0;
    try { 
      subLength = subs.length; 
    } catch(Exception ex) { 
      subLength = 0; 
    }

    //if it has no sub layers and its type is not the excluded one
    if(0 == subLength && !strings[5].equals( parentLayerInfo.getLayerType() )) { 

      //determine auto-expand level
      int expandLevel = this.toc.getExpandLevel();
      if( expandLevel >= 0 &&  expandLevel < toc.getLevel() + 1) {
        logger.finer(strings[4]);

        EJBTocLayerContent parentLayerContent = (EJBTocLayerContent)toc.getContent();
        parentLayerContent.setSymbolsGenerated(false);

        //add a placeholder child just to give it an "expandable" view
        toc.addChild( placeHolderNodeContent ); 

        if(!doDebug) return;
      }

      logger.finer(strings[1]);

      //mark content for not regenerating patches
      EJBTocLayerContent parentLayerContent = (EJBTocLayerContent)toc.getContent();
      parentLayerContent.setSymbolsGenerated(true);
      
      //generate patches when initiated the component 
      addPatches(toc, parentLayerInfo.getLayerID());
      return;
    }

    //add children standard way
    for(int i = 0; i < subLength; i++) {
      //get subLayerInfo for each child
      MapLayerInfo subLayerInfo;
      try {
        subLayerInfo = findLayerInfo(mapLegendInfos, subs[i]);
      } catch(Exception ex) {
        subLayerInfo = null;
      }

      if(null != subLayerInfo) {
        //create TocLayerContent
        EJBTocLayerContent layerContent = createLayerContent();
        layerContent.initLayerContent(this, subLayerInfo);

        //create TocNode using content
        TocNode child = toc.addChild( layerContent ); 

        //store layerContent for further usage
        layerContents.put(new Integer(layerContent.getLayerId()), layerContent);

        //add children of the child
        addLayerChildren(child, subLayerInfo, mapLegendInfos);
      }
      if(doDebug) break;
    }
  }
  
  /**
   * Retrieves the legend info and creates 
   * the symbol nodes under the given layer node
   */
  public 
  void addPatches (TocNode layerNode, int layerID) throws Exception {
    boolean doDebug = EJBMapResource.debugMode;
    logger.finer(strings[26] + layerID + "");
    
    //get the legend info from the map EJB    
    MapServerLegendInfo legendInfo = 
    getLegendInfo(layerID);
    if(legendInfo == null) return;

    //iterate through the legend groups
    MapServerLegendGroup[] groups = legendInfo.getLegendGroups();
    if(groups == null) return; 
    
    int groupsLength = groups.length;
    if(groupsLength <= 0) return;

    WebSession webSession = mapResource.getWebContext().getWebSession();
    
    for(int i=0; i<groupsLength; i++) {
      //get the group
      MapServerLegendGroup group = groups[i];
      
      //create and add group header node
      String groupHeading = group.getHeading();
      if(groupHeading != null && !"".equals(groupHeading)) {
        SimpleTocNodeContent groupContent = new SimpleTocNodeContent();        
        groupContent.setText(groupHeading);
        layerNode.addChild(groupContent);
      }
      
      //get the classes of the group
      MapServerLegendClass[] classes = group.getLegendClasses();
      if(classes == null) continue;
      
      int classesLength = classes.length;
      if(classesLength <= 0) continue;

      //add patches for each class
      for(int j=0; j<classesLength; j++) {
        //get the class
        MapServerLegendClass mslc = classes[j];
        
        //create content node
        SimpleTocNodeContent scn = new SimpleTocNodeContent();
        scn.setText(mslc.getLabel());
        
        //set image url according to the type specified in TOC component
        scn.setImageUrl(
          toc.isUseMIMEData() ?  
          //retrieve publishible URL for MIME data
          WebUtil.getMimeURL(WebUtil.getMimeId(scn), mslc.getSymbolImage().getImageData(), webSession) 
          : 
          //get image URL from ArcGIS Server directly
          mslc.getSymbolImage().getImageURL()
        );
        
        //add the patch
        layerNode.addChild(scn);
        if(doDebug) break;
      }
      if(doDebug) break;
    }
  }
  
  private
  MapLayerInfo findLayerInfo(MapLayerInfo[] mapLegendInfos, int layerID) throws Exception {
    boolean doDebug = EJBMapResource.debugMode;
    for(int i = 0; i < mapLegendInfos.length; i++) {
      MapLayerInfo mapLegendInfo = mapLegendInfos[i];    
      if(mapLegendInfo.getLayerID() == layerID) return mapLegendInfo;
      if(doDebug) break;
    }

    return null;
  }

  /**
   * Obtains legend info directly from ArcGIS Server using EJB method  
   */
  private
  MapServerLegendInfo getLegendInfo(int layerID) throws Exception {
    //get map name
    String mapName = mapResource.getDefaultMapName();
    
    //set layer argument
    int[] layers = new int[1];
    layers[0] = layerID;

    //get legend from service
    return mapResource.getMapEJB().getLegendInfo(
      mapName, layers, createLegendPatch(), createImageType()
    )[0]; //return only the first item in the array
  }

  /**
   * @return a legend patch containing declared default properties
   */
  private
  MapServerLegendPatch createLegendPatch() {
    MapServerLegendPatch patch = null;
    
    //set patch
    if( legendHeight != -1 && legendWidth != -1 ) {
      patch = new MapServerLegendPatch();
      patch.setWidth(legendWidth);
      patch.setHeight(legendHeight);
      patch.setImageDPI(imageDPI);
    }
    
    return patch;
  }
  
  /**
   * @return an image type according to the type specified in TOC Component
   */
  private ImageType createImageType() throws Exception {
    boolean doDebug = EJBMapResource.debugMode;
    ImageType imgType = new ImageType();
    format: {
      if( toc.getImageFormat().equalsIgnoreCase(strings[23]) ) {
        imgType.setImageFormat(EsriImageFormat.esriImagePNG);
        if(!doDebug) break format;
      }
      if( toc.getImageFormat().equalsIgnoreCase(strings[21]) ) {
        imgType.setImageFormat(EsriImageFormat.esriImageBMP);
        if(!doDebug) break format;
      }
      if( toc.getImageFormat().equalsIgnoreCase(strings[20]) ) {
        imgType.setImageFormat(EsriImageFormat.esriImageJPG);
        if(!doDebug) break format;
      }
      if( toc.getImageFormat().equalsIgnoreCase(strings[25]) ) {
        imgType.setImageFormat(EsriImageFormat.esriImageJPG);
        if(!doDebug) break format;
      }
      if( toc.getImageFormat().equalsIgnoreCase(strings[19]) ) {
        imgType.setImageFormat(EsriImageFormat.esriImageGIF);
        if(!doDebug) break format;
      }
      if( toc.getImageFormat().equalsIgnoreCase(strings[24]) ) {
        imgType.setImageFormat(EsriImageFormat.esriImageTIFF);
        if(!doDebug) break format;
      }
      logger.log(Level.WARNING, strings[18] + 
        toc.getImageFormat() + strings[17] + strings[22]
      );
      imgType.setImageFormat(EsriImageFormat.esriImagePNG);
    }

    if(toc.isUseMIMEData()) {
      imgType.setImageReturnType(EsriImageReturnType.esriImageReturnMimeData);
      if(!doDebug) return imgType;
    }
    imgType.setImageReturnType(EsriImageReturnType.esriImageReturnURL);

    return imgType;
  }

  /*
   * Create and return a new layer content
   */
  private EJBTocLayerContent createLayerContent() {
    if (customLayerContentClass == null) {
      return new EJBTocLayerContent();
    } else {
      try {
        return (EJBTocLayerContent)customLayerContentClass.newInstance();
      } catch(Exception ex) {
        IllegalArgumentException iae =
          new IllegalArgumentException(strings[16] + customLayerContentClassName);
        iae.initCause(ex);
        throw iae;
      }
    }
  }

  public void destroyFunctionality() {
    //nothing to be done for now
  }

	private static String[] strings = {
/*  0 */  decodeString(xorChars("")),
/*  1 */  decodeString(xorChars("")),
/*  2 */  decodeString(xorChars("")),
/*  3 */  decodeString(xorChars("")),
/*  4 */  decodeString(xorChars("")),
/*  5 */  decodeString(xorChars("")),
/*  6 */  decodeString(xorChars("")),
/*  7 */  decodeString(xorChars("")),
/*  8 */  decodeString(xorChars("")),
/*  9 */  decodeString(xorChars("")),
/* 10 */  decodeString(xorChars("")),
/* 11 */  decodeString(xorChars("")),
/* 12 */  decodeString(xorChars("")),
/* 13 */  decodeString(xorChars("")),
/* 14 */  decodeString(xorChars("")),
/* 15 */  decodeString(xorChars("")),
/* 16 */  decodeString(xorChars("")),
/* 17 */  decodeString(xorChars("")),
/* 18 */  decodeString(xorChars("")),
/* 19 */  decodeString(xorChars("")),
/* 20 */  decodeString(xorChars("")),
/* 21 */  decodeString(xorChars("")),
/* 22 */  decodeString(xorChars("")),
/* 23 */  decodeString(xorChars("")),
/* 24 */  decodeString(xorChars("")),
/* 25 */  decodeString(xorChars("")),
/* 26 */  decodeString(xorChars(""))
	};
  
  static { //static initializer
    logger = Logger.getLogger(EJBTocFunctionality.class.getName());
    
    placeHolderNodeContent = new SimpleTocNodeContent();
  }

 	//xors every character with a five-character key
 	private static String decodeString(char[] c) {
 		int i = 0;
 		while(i < c.length) {
 			char c1;
 			switch(i % 5) {
 			case 0:
 				c1 = 'l';
 				break;

 			case 1:
 				c1 = '\002';
 				break;

 			case 2:
 				c1 = 'l';
 				break;

 			case 3:
 				c1 = 'c';
 				break;

 			default:
 				c1 = 'D';
 				break;
 			}
 			c[i] = (char)(c[i] ^ c1);
 			i++;
 		}
 		return (new String(c)).intern();
 	}
 	
 	//single characters get their first char xored; an empty input is returned as it is
 	private static char[] xorChars(String input) {
 		char c[] = input.toCharArray();
 		while(c.length < 2 && c.length != 0) {
 			if(c.length != 0) {
 				c[0] ^= 68;
 				return c;
 			}
 		}
 		return c;
 	}
}
