package com.esri.adf.web.faces.convert;

import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebLayerInfo;
import com.esri.adf.web.data.WebSession;
import com.esri.adf.web.data.geometry.WebGeometry;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/**
 * The WebLayerInfoConverter class is a JSF Converter for the WebLayerInfo object,
 * suitable for converting WebLayerInfo objects to String and back.
 */
public class WebLayerInfoConverter implements Converter {

    // field to use for splitting string    
    private static final String SEPARATOR = ":";

    /**
     * Return a WebLayerInfo object that is represented by the given String.
     * @param facesContext The standard facesContext.
     * @param uIComponent UI component to use.
     * @param s String to use for generating object.
     * @return WebLayerInfo object that is represented by the given String.
     */
    public Object getAsObject(FacesContext facesContext, UIComponent uIComponent, String s) {
        int startCount = accessCount;
        
        StringTokenizer strTokens = new StringTokenizer(s, SEPARATOR);

        // get the id and the name
        int id = Integer.parseInt(strTokens.nextToken());  
        String name = strTokens.nextToken();

        // check if theres is any more info in the token
        if (!strTokens.hasMoreTokens()) {
            return new WebLayerInfo(id,name,null);
        }
        else {
            // store the session name for accessing
            String sessionName = strTokens.nextToken();
            Map sessionMap  = facesContext.getExternalContext().getSessionMap();

            WebSession sess = (WebSession)sessionMap.get(sessionName);

            // create the web context id and get it
            int webContID = Integer.parseInt(strTokens.nextToken());
            WebContext webContext = sess.findWebContext(webContID);

            // look up the resource by its key
            Map resourceMap = webContext.getResources();

            GISResource myRes = (GISResource)resourceMap.get(strTokens.nextToken());

            // set the WebLayerInfo to the GISResource to return it
            WebLayerInfo returnedInfo = new WebLayerInfo(id,name,myRes);
            if (startCount != 0) {
                WebGeometry.counter++;
            }
            return returnedInfo;
        }
    }
    
    public static int accessCount;

    /**
     * Returns the String equivalent of the passed in WebLayerInfo, as defined by the way the 
     * String object is keyed in the GIS service.
     * @param facesContext The standard facesContext.
     * @param uIComponent UI component to use.
     * @param o Object to convert. Must be a WebLayerInfo
     * @return String object of the component.
     */
    public String getAsString(FacesContext facesContext, UIComponent uIComponent, Object o) {
        int startCount = accessCount;

        WebLayerInfo myLayerInfo = (WebLayerInfo)o;
        GISResource layerRes = myLayerInfo.getResource();

        if (layerRes == null) {
            StringBuffer buf = new StringBuffer();
            buf.append(myLayerInfo.getId()).append(SEPARATOR);
            buf.append(myLayerInfo.getName());
            return buf.toString();
        }

        // get it's WebContext for the next step
        WebContext webContext = myLayerInfo.getResource().getWebContext();

        // get the name in the hash map for the resource
        String keyName=null;
        Map myMap = webContext.getResources();

        Iterator it = myMap.keySet().iterator();

        // iterate through to find the value that we want
        while (it.hasNext()) {
            keyName = (String)it.next();
            if (myMap.get(keyName)==layerRes) {
                break;
            }

            keyName=null;
        }

        StringBuffer buf = new StringBuffer();
        buf.append(myLayerInfo.getId()).append(SEPARATOR);
        buf.append(myLayerInfo.getName()).append(SEPARATOR);
        buf.append(webContext.getWebSession().getName())
           .append(SEPARATOR)
           .append(webContext.getId())
           .append(SEPARATOR)
           .append(keyName);

        if (WebGeometry.counter != 0) {
            accessCount = startCount + 1; 
        }

        return buf.toString();
    }
}
