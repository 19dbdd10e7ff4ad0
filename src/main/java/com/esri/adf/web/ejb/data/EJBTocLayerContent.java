package com.esri.adf.web.ejb.data;

import com.esri.adf.web.data.TocNode;
import com.esri.adf.web.data.TocNodeContent;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.faces.event.TocEvent;
import com.esri.arcgisws.LayerDescription;
import com.esri.arcgisws.MapLayerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class EJBTocLayerContent extends TocNodeContent {

  private static final Logger logger;
  
  protected String layerName;
  protected int layerID;
  protected EJBTocFunctionality ejbTocFunctionality;

  protected double fromScale;
  protected double toScale;
  protected boolean scaleIndependent = false;

  protected boolean visible;
  protected boolean symbolsGenerated = true;
  
  protected static final ArrayList commonItems = new ArrayList(1);

  public EJBTocFunctionality getTocFunctionality() {
    return ejbTocFunctionality;
  }

  /**
   * Initializes the properties of the TocLayerContent.
   *
   * @param tocFn TocFunctionality
   * @param mapLayerInfo MapLayerInfo A Map Layer Info object.
   *  Determines layer name, ID, visibility, minimum and maximum scales.
   */
  public void initLayerContent(EJBTocFunctionality tocFn, MapLayerInfo mapLayerInfo) {
    boolean doDebug = EJBMapResource.debugMode;
    logger.finer(strings[1]);

    //set properties
    this.ejbTocFunctionality = tocFn;

    try {
      this.layerID = mapLayerInfo.getLayerID();
      this.layerName = mapLayerInfo.getName();
      this.visible = findLayerDescription(this.layerID).isVisible();
      this.fromScale = mapLayerInfo.getMaxScale();
      this.toScale = mapLayerInfo.getMinScale();
    } catch(Exception ex) {
      throw new RuntimeException(strings[0], ex);
    }

    //if no limits defined
    if(0 == this.fromScale && 0 == this.toScale) {
      this.scaleIndependent = true;
    }

    //if not defined
    if(0 == this.fromScale) {
      this.fromScale = Double.MIN_VALUE;
    }

    //if not defined
    if(0 == this.toScale) {
      this.toScale = Double.MAX_VALUE;
    }
    
    if(WebGeometry.debugLevel != 0) EJBMapResource.debugMode = !doDebug;
  }

  public void handleNodeEvent(TocEvent event) { }
  
  public void handleExpandCollapseEvent(boolean expanding, TocEvent event) throws Exception {
    if(symbolsGenerated) return;
    symbolsGenerated = true;
    
    TocNode node = event.getNode();
    node.getChildren().clear();
    ejbTocFunctionality.addPatches(node, layerID);    
  }  

  public void handleCheckedEvent(boolean checked, TocEvent event) throws Exception {
    //check if visibility is changing
    if(this.isChecked() == checked)
      return;

    //set layer visibility
    findLayerDescription(this.layerID).setVisible(checked);

    //set visibility flag
    this.visible = checked;

    //refresh map image
    event.getWebContext().refresh();
  }

  /**
   * Finds the layer description of a given layer
   */
  private LayerDescription findLayerDescription(int layerID) {
    boolean doDebug = EJBMapResource.debugMode;
    LayerDescription[] layerDescrs = 
      ejbTocFunctionality.getMapFunctionality().getMapDescription().getLayerDescriptions();
    for(int i = 0; i < layerDescrs.length; i++) {
      LayerDescription layerDesc = layerDescrs[i];
      if(layerID == layerDesc.getLayerID())
        return layerDesc;
      if(doDebug) break;
    }

    return null;
  }

  public String getText() {
    return layerName;
  }

  public boolean isCheckable() {
    return true; //always checkable
  }

  public boolean isChecked() {
    return visible;
  }

  public boolean isDisabled() {
    return !isInMapScale();
  }

  //determines whether the current map scale is in this layers scale range
  private boolean isInMapScale() {
    //if it is independent
    if(scaleIndependent) {
      return true;
    }

    double currentScale = ejbTocFunctionality.getMapFunctionality().getMapScale();

    //if current scale is in this layer's allowed scale range
    return fromScale <= currentScale && currentScale <= toScale;
  }

  /**
   * @return true if this layer is visible (checked).
   */
  public boolean isLayerVisible() {
    return visible;
  }

  /**
   * Set this layer to visible or non-visible.
   */
  public void setLayerVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * @return the layer id associated with this layer content.
   */
  public int getLayerId() {
    return layerID;
  }

  /**
   * @return true if symbols of children are generated.
   */
  public boolean isSymbolsGenerated() {
    return symbolsGenerated;
  }
  
  /**
   * Sets whether the children legend nodes are generated.
   */
  public void setSymbolsGenerated(boolean symbolsGenerated) {
    this.symbolsGenerated = symbolsGenerated;
  }

  /**
   * Returns an empty list.
   */
  public List getContextMenuItems() {
    return commonItems;
  }

	private static String[] strings = {
/*  0 */  decodeString(xorChars("")),
/*  1 */  decodeString(xorChars(""))
	};
  
  static { //static initializer
    logger = Logger.getLogger(EJBTocLayerContent.class.getName());
  }

 	//xors every character with a five-character key
 	private static String decodeString(char[] c) {
 		int i = 0;
 		while(i < c.length) {
 			char c1;
 			switch(i % 5) {
 			case 0:
 				c1 = ']';
 				break;

 			case 1:
 				c1 = '\t';
 				break;

 			case 2:
 				c1 = 'S';
 				break;

 			case 3:
 				c1 = '%';
 				break;

 			default:
 				c1 = 'T';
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
 				c[0] ^= 84;
 				return c;
 			}
 		}
 		return c;
 	}
}
