package com.esri.adf.web.faces.renderkit.xml.ajax;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.w3c.dom.Element;

/**
 * Renders the AJAX response part of one kind of control. The response renderer
 * records the state of each such control before the request changes anything
 * and later lets the renderer append what changed to the response.
 */
public interface AJAXRenderer {

    /**
     * @return the class of the controls this renderer renders
     */
    public Class getControlClass();

    /**
     * @param component a control of the renderer's class
     * @return a comparable picture of the control's state
     */
    public Object getOriginalState(UIComponent component);

    /**
     * Appends the control's XML to the response if its state differs from the
     * original state (or always, if fullRefresh is true).
     */
    public void renderAjaxResponse(FacesContext context, UIComponent component, Object oldState,
                                   boolean fullRefresh, Element response);
}
