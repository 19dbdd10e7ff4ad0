package com.esri.adf.web.faces.component;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.faces.event.ADFPhaseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import javax.faces.component.UIOutput;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

/**
 * The component that holds the page's <code>WebContext</code> as its value.
 * It registers its client id in the view root's list of context controls,
 * which the view handler and the phase listeners read to activate and
 * passivate the contexts around each request. It renders nothing itself; the
 * controls of the context are placed inside it.
 */
public class ContextControl extends UIOutput {

    /** The family of this component. */
    public static final String COMPONENT_FAMILY = "";

    /**
     * Key of the view root attribute holding the client ids of the context
     * controls, as ADFPhaseListener, ADFViewHandler and WebUtil read it.
     */
    static final String CONTEXT_IDS_KEY = "";

    public ContextControl() {
        super();
        setRendererType(null);
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    /**
     * @return the web context this control holds, or null
     */
    public WebContext getWebContext() {
        Object value = getValue();
        return value instanceof WebContext ? (WebContext) value : null;
    }

    /**
     * Registers the control in the view root's list of context controls. A
     * context that joins the list in this request is initialized if it is not
     * yet, and activated unless the request's contexts are activated already;
     * the listeners passivate it at the end of the request.
     */
    public void encodeBegin(FacesContext context) throws IOException {
        UIViewRoot root = context.getViewRoot();
        Map attributes = root.getAttributes();
        ArrayList ids = (ArrayList) attributes.get(CONTEXT_IDS_KEY);
        if (ids == null) {
            ids = new ArrayList();
            attributes.put(CONTEXT_IDS_KEY, ids);
        }
        String clientId = getClientId(context);
        if (!ids.contains(clientId)) {
            ids.add(clientId);
            WebContext webContext = getWebContext();
            if (webContext != null) {
                if (!webContext.isInit()) {
                    webContext.setInit(true);
                }
                Map requestMap = context.getExternalContext().getRequestMap();
                if (!Boolean.TRUE.equals(requestMap.get(ADFPhaseListener.CONTEXTS_ACTIVATED_ATTRIBUTE))) {
                    webContext.activate();
                }
            }
        }
        super.encodeBegin(context);
    }
}
