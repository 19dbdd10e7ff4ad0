package com.esri.adf.web.faces.renderkit.xml.ajax;

import com.esri.adf.web.util.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the response of an AJAX request. It is created before the request
 * changes anything and records the original state of every control under the
 * source component that one of the AJAX renderers renders; renderResponse then
 * lets each renderer append the changes of its controls to the response.
 */
public class AJAXResponseRenderer {

    /** Name of the response root element. */
    static final String RESPONSE_ELEMENT = "";

    private static final AJAXRenderer[] renderers = { new MapRenderer(), new OverviewRenderer(),
            new TocRenderer(), new TaskRenderer() };

    private Vector eventSourceIds;

    // recorded controls: {component, renderer, original state}
    private List controls = new ArrayList();

    /**
     * @param context the faces context of the request
     * @param eventSourceIds the ids of the components that sent the request's events
     * @param sourceRoot the component under which controls are looked for
     */
    public AJAXResponseRenderer(FacesContext context, Vector eventSourceIds, UIComponent sourceRoot) {
        this.eventSourceIds = eventSourceIds;
        if (sourceRoot != null) {
            collect(sourceRoot);
        }
    }

    private void collect(UIComponent component) {
        for (int i = 0; i < renderers.length; i++) {
            if (renderers[i].getControlClass().isInstance(component)) {
                controls.add(new Object[] { component, renderers[i], renderers[i].getOriginalState(component) });
                break;
            }
        }
        for (Iterator it = component.getFacetsAndChildren(); it.hasNext();) {
            collect((UIComponent) it.next());
        }
    }

    /**
     * Creates the response document and lets each recorded control's renderer
     * append its changes. A control that sent one of the request's events is
     * refreshed fully.
     * @param context the faces context of the request
     * @return the response document
     */
    public Document renderResponse(FacesContext context) {
        Document doc = XMLUtil.newDocument();
        Element root = XMLUtil.createElement(doc, RESPONSE_ELEMENT, null, null);
        for (Iterator it = controls.iterator(); it.hasNext();) {
            Object[] control = (Object[]) it.next();
            UIComponent component = (UIComponent) control[0];
            boolean fullRefresh = eventSourceIds != null && eventSourceIds.contains(component.getId());
            ((AJAXRenderer) control[1]).renderAjaxResponse(context, component, control[2], fullRefresh, root);
        }
        return doc;
    }

    public Vector getEventSourceIds() {
        return eventSourceIds;
    }
}
