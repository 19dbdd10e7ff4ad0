package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.WebContext;

import java.util.Collections;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

/**
 * The ADFEvent class represents an action event dispatched from a client to the GIS server
 * and finally to a method controlled by developer.
 */
public class ADFEvent extends ActionEvent {

    protected WebContext context;
    protected Map parameters;
    public static boolean breakAfterFirst = false;

    /**
     * Default constructor for an ADFEvent.
     * @param src The UIComponent with which this event is associated.
     * @param facesContext faces context of the application. 
     * @param webContext WebContext paired with the event. 
     */
    public ADFEvent(UIComponent src, FacesContext facesContext, WebContext webContext) {
        super(src);
        context = webContext;        
        parameters = facesContext.getExternalContext().getRequestParameterMap();
        
        if (parameters == null) {
            parameters = Collections.EMPTY_MAP;
        }
    }

    /**
     * Returns the require parameter from the request parameter Map.
     * @param name Name of the parameter to retrieve.
     * @return String object of the parameter. 
     */
    public String getParameter(String name) {
        return (String)parameters.get(name);
    }

    /**
     * Returns the WebContext paired to this event.
     * @return WebContext of the event.
     */
    public WebContext getWebContext() {
        return context;
    }

}
