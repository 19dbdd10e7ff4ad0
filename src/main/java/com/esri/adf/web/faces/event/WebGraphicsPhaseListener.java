/*
 * Answers a specific AJAX request after the Apply Request Values phase with an XML document
 * describing the map's graphics layer. afterPhase reads request parameters, resolves the
 * MapControl by client id, asks its WebContext's WebGraphics whether to export, and stores any
 * exported image to get a URL. The request parameter names and XML element names come from the
 * static strings table, which the two helpers at the bottom build when the class loads.
 */
package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebGraphics;
import com.esri.adf.web.faces.component.MapControl;
import com.esri.adf.web.faces.renderkit.xml.ajax.AJAXUtil;
import com.esri.adf.web.util.WebUtil;
import com.esri.adf.web.util.XMLUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A PhaseListener that will intercept a specific request and return the WebGraphics
 * image URL for the WebMap.
 *
 */
public class WebGraphicsPhaseListener implements PhaseListener {

   /**
    * Each entry is built by xorCharsOf and then decodeString, so the whole table exists before any
    * phase callback reads it by index.
    */
   private static String [] strings = {
         decodeString(xorCharsOf("")),
         decodeString(xorCharsOf("")),
         decodeString(xorCharsOf("")),
         decodeString(xorCharsOf("")),
         decodeString(xorCharsOf("")),
         decodeString(xorCharsOf("")),
         decodeString(xorCharsOf("")),
         decodeString(xorCharsOf("")),
         decodeString(xorCharsOf("")),
         decodeString(xorCharsOf("")),
         decodeString(xorCharsOf("")),
   };

    private static Logger logger = Logger
    .getLogger(WebGraphicsPhaseListener.class.getName());
    
    public WebGraphicsPhaseListener() {}

    public PhaseId getPhaseId() {
        // Running in this phase means request parameters are available before validation, model
        // updates or rendering.
        return PhaseId.APPLY_REQUEST_VALUES;
    }

    public void beforePhase(PhaseEvent event) {
    }

    public void afterPhase(PhaseEvent event) {
        FacesContext facesContext = event.getFacesContext();
        Map params = facesContext.getExternalContext().getRequestParameterMap();
        if (params.containsKey(strings[2])) {
            // The request is handled only when this parameter is present and its value equals the
            // parameter's own name.
            if (params.get(strings[2]).equals(strings[2])) {
                try {
                	String prefix = (String)WebUtil.getFacesContext().getExternalContext().getSessionMap().get(strings[4]);
                	// The client id is prefixed by the session value plus one separator character,
                	// so a 4-character prefix gives offset 5. With no prefix the id is used from
                	// index 0.
                	int offset = (prefix==null)?0:(prefix.length()+1);
                    String clientId = ((String)params.get(strings[9])).substring(offset);
                    // The client id locates a container, and a second request parameter names the
                    // map inside it; a missing parameter or component surfaces as an exception
                    // caught below.
                    MapControl map = (MapControl)facesContext.getViewRoot().findComponent(clientId).findComponent((String)params.get(strings[0]));
                    
                    Document document = XMLUtil.newDocument();
                    Element root = XMLUtil.createElement(document, strings[5], null, null);
                    WebContext webContext = map.getWebMap().getWebContext();
                    WebGraphics webGraphics = webContext.getWebGraphics();
                    if (webGraphics != null) {
                        boolean changed = webGraphics.isWebGraphicsChanged();
                        // Boolean.valueOf is true only for the text "true" in any case, so an
                        // absent parameter counts as false.
                        boolean transform = Boolean.valueOf((String)params.get(strings[10])).booleanValue();    
                        XMLUtil.createElement(strings[7], String.valueOf(changed || transform), root);
                        // Graphics are exported when they changed or when the client asks for a
                        // transform; the flag element records this decision.
                        if (changed || transform) {
                            byte[] image = webGraphics.exportGraphics();
                            if (image != null) {   
                                String url = WebUtil.getMimeURL(strings[8], image, webContext.getWebSession());
                                XMLUtil.createElement(strings[3], url, root);
                                if (ADFEvent.breakAfterFirst) XMLUtil.createElement(strings[7], strings[6], root);
                            }
                        } 
                    } else {
                        XMLUtil.createElement(strings[7], strings[6], root);
                    }
                    AJAXUtil.writeResponse(facesContext, document);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, strings[1], e);
                } finally {
                    // Marking the response complete even after a failure stops JSF from rendering
                    // the page over the written XML.
                    facesContext.responseComplete();
                }
            }
        }
    }

    // single-character strings get their first character unmasked here
    private static char[] xorCharsOf(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character array reaches the unmasking below; every other length is returned
        // as it is.
        do {
            if(chars.length != 1) {
                return chars;
            }
        } while(chars.length == 0);
        chars[0] = (char)(chars[0] ^ 0x7e);
        return chars;
    }

    // undoes the character masking of an obfuscated string
    private static String decodeString(char[] masks) {
        int length = masks.length;
        for(int i = 0;i < length;++i) {
            // Each character is XORed with one of five keys chosen by position modulo 5, so
            // positions 0 and 5 share key 74.
            switch(i % 5) {
                case 0: masks[i] = (char)(masks[i]^74);
                break;
                case 1: masks[i] = (char)(masks[i]^113);
                break;
                case 2: masks[i] = (char)(masks[i]^42);
                break;
                case 3: masks[i] = (char)(masks[i]^43);
                break;
                default: masks[i] = (char)(masks[i]^126);
            }
        }
        return (new String(masks)).intern();
    }
}
