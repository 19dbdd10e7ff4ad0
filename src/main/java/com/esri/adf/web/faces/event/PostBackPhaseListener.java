/*
 * Handles AJAX postbacks around the JSF Apply Request Values phase. Before the phase, a request
 * carrying the marker parameter has its source component resolved, along with the command
 * components named by its self-valued parameters. Those commands are forced to immediate so their
 * actions run in this phase, and an AJAXResponseRenderer is stored in the request map. After the
 * phase, that stored renderer marks the request as AJAX: the response is written, each command's
 * saved immediate flag is restored, and the response is completed. The string constants are built
 * at class load by two character-XOR helpers.
 */
package com.esri.adf.web.faces.event;

import com.esri.adf.web.faces.component.TaskControl;
import com.esri.adf.web.faces.renderkit.xml.ajax.AJAXResponseRenderer;
import com.esri.adf.web.faces.renderkit.xml.ajax.AJAXUtil;
import com.esri.adf.web.util.WebUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UICommand;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * Phase listener for processing AJAX postback requests.
 */
public class PostBackPhaseListener implements PhaseListener {
    private static Logger ourClassLogger;
    
    /**
     * Request parameter that marks an AJAX postback; beforePhase only proceeds when this
     * parameter's value equals its own name.
     */
    static final String ajaxMarkerParam;
    static final String sourceIdParam;
    /**
     * Request-map key under which beforePhase leaves the AJAXResponseRenderer; afterPhase uses its
     * presence to decide whether to act.
     */
    static final String rendererKey;
    static final String auxKey;
    static final String idSuffixSeparator;

    /**
     * Six message and key strings: index 0 prefixes the request-map keys holding saved immediate
     * flags, 1 and 3 build the FINE log line, 2 is the session key for the form name, 4 is the
     * SEVERE message and 5 prefixes the WARNING message.
     */
    private static String[] decodedStrings;
    
	static {
	    // Each constant is produced by running a literal through decodeChars and then
	    // decodeString; the logger is assigned last.
	    sourceIdParam = __adf$$decodeString(__adf$$decodeChars(""));
    	ajaxMarkerParam = __adf$$decodeString(__adf$$decodeChars(""));
    	idSuffixSeparator = __adf$$decodeString(__adf$$decodeChars(""));
    	rendererKey = __adf$$decodeString(__adf$$decodeChars("")); 
    	auxKey = __adf$$decodeString(__adf$$decodeChars(""));
        final String[] decodeString = new String[6];
        decodeString[0] = __adf$$decodeString(__adf$$decodeChars(""));
        decodeString[1] = __adf$$decodeString(__adf$$decodeChars(""));
        decodeString[2] = __adf$$decodeString(__adf$$decodeChars(""));
        decodeString[3] = __adf$$decodeString(__adf$$decodeChars(""));
        decodeString[4] = __adf$$decodeString(__adf$$decodeChars(""));
        decodeString[5] = __adf$$decodeString(__adf$$decodeChars(""));
        decodedStrings = decodeString;
        PostBackPhaseListener.ourClassLogger = Logger.getLogger(PostBackPhaseListener.class.getName());
    }
    
    /**
     * @see javax.faces.event.PhaseListener#getPhaseId()
     */
    public PhaseId getPhaseId() {
        // Both beforePhase and afterPhase therefore wrap Apply Request Values, the phase in which
        // immediate commands fire their actions.
        return PhaseId.APPLY_REQUEST_VALUES;
    }

    /**
     * Finds the task controls among the direct children of a given component.
     * @param component UIComponent Component whose children are searched
     * @return Map The task controls keyed by their ids
     */
    private Map findTaskControls(final UIComponent component) {
        // Only direct children are examined, so nested task controls are not found; children with
        // equal ids overwrite each other, and a component without children yields an empty map.
        final boolean breakAfterFirst = ADFEvent.breakAfterFirst;
        final Map taskControls = new HashMap();
        final List children = component.getChildren();
        int i = 0;
        while (i < children.size()) {
            if (children.get(i) instanceof TaskControl) {
                taskControls.put(((UIComponent)children.get(i)).getId(), children.get(i));
            }
            ++i;
            // When the flag is set, only the first child is inspected.
            if (breakAfterFirst) {
                break;
            }
        }
        return taskControls;
    }

    /**
     * @see javax.faces.event.PhaseListener#beforePhase(javax.faces.event.PhaseEvent)
     */
    public void beforePhase(final PhaseEvent event) {
        final boolean breakAfterFirst = ADFEvent.breakAfterFirst;
        final FacesContext context = event.getFacesContext();
        UIComponent sourceComp;
        final ExternalContext externalContext = context.getExternalContext();
        final Map paramMap = externalContext.getRequestParameterMap();
        final Map requestMap = externalContext.getRequestMap();
        
        // Non-AJAX requests return here, leaving no renderer in the request map, so afterPhase
        // also does nothing.
        if (!PostBackPhaseListener.ajaxMarkerParam.equals(paramMap.get(PostBackPhaseListener.ajaxMarkerParam))) {
            return;
        }
        
        try {
			final Map sessionMap = WebUtil.getFacesContext().getExternalContext().getSessionMap();
			String formName = (String)sessionMap.get(PostBackPhaseListener.decodedStrings[2]);
			// The extra one skips a separator after the form name: with form name "f", formNameLen
			// is 2 and "f:map" becomes "map". A missing source parameter throws here and is logged
			// by the catch block.
			int formNameLen = (formName == null) ? 0 : formName.length() + 1;
            final String compIdKey = ((String)paramMap.get(PostBackPhaseListener.sourceIdParam)).
                substring(formNameLen);
            sourceComp = context.getViewRoot().findComponent(compIdKey);
            
            final Vector eventSourceIds = new Vector();
            
            final Iterator it = paramMap.keySet().iterator();
            while (it.hasNext()) {
                final Object key = it.next();
                // A parameter is taken as an event source only when its value equals its own name,
                // such as "zoomIn=zoomIn"; the source component key and the marker parameter are
                // excluded.
                if (key.equals(compIdKey) || key.equals(PostBackPhaseListener.ajaxMarkerParam) || !key.equals(paramMap.get(key))) {
                    continue;
                }
                eventSourceIds.add(key);
                if (breakAfterFirst) {
                    break;
                }
            }
            
            final Map taskControls = findTaskControls(sourceComp);
                
            // Walking backwards lets remove(count) drop entries without shifting the indices still
            // to be visited.
            for (int count = eventSourceIds.size() - 1; count >= 0; --count) {
                String eventSourceId = (String)eventSourceIds.get(count);
                UIComponent eventSourceComp = sourceComp.findComponent(eventSourceId);
                                    
                // The id is cut at the first separator and looked up among the task controls,
                // since findComponent did not locate it.
                if (eventSourceComp == null && eventSourceId.indexOf(PostBackPhaseListener.idSuffixSeparator) != -1) {
                	// Task controls have different ids for the rendered component and the actual command source
                    final int separatorLoc = eventSourceId.indexOf(PostBackPhaseListener.idSuffixSeparator);
                    eventSourceId = eventSourceId.substring(0, separatorLoc);
                    // The shortened id is stored back, so the renderer and afterPhase see the same
                    // id as the request-map key built below.
                    eventSourceIds.set(count, eventSourceId);
                    eventSourceComp = (UIComponent) taskControls.get(eventSourceId);
                }
                
                if (PostBackPhaseListener.ourClassLogger.isLoggable(Level.FINE)) {
                    PostBackPhaseListener.ourClassLogger.fine(PostBackPhaseListener.decodedStrings[1] + eventSourceId + PostBackPhaseListener.decodedStrings[3] + eventSourceComp);
                }
                
                if (eventSourceComp instanceof UICommand) {
                    // The original immediate flag is saved first so afterPhase can restore it;
                    // setting immediate to true makes the command's action fire at the end of this
                    // phase.
                    requestMap.put(PostBackPhaseListener.decodedStrings[0] + eventSourceId, new Boolean(((UICommand)eventSourceComp).isImmediate()));
                    ((UICommand)eventSourceComp).setImmediate(true);
                    if (breakAfterFirst) {
                        eventSourceIds.remove(count);
                    }
                }
                else {
                    // Ids that do not resolve to a UICommand are dropped, so the renderer receives
                    // only command ids.
                    eventSourceIds.remove(count);
                }
                if (breakAfterFirst) {
                    break;
                }
            }
            
            // We were not able to find the originating components
            if (eventSourceIds.size() == 0) {
                // With no command found, no renderer is stored, so afterPhase returns early
                // without completing the response.
                if (PostBackPhaseListener.ourClassLogger.isLoggable(Level.SEVERE)) {
                    PostBackPhaseListener.ourClassLogger.severe(PostBackPhaseListener.decodedStrings[4]);
                }
                return;
            }
            
            // Put renderer into request map, so we can write out the ajax response later.
            final AJAXResponseRenderer responseRenderer = new AJAXResponseRenderer(context, eventSourceIds, sourceComp);
            // Storing the renderer is the only signal afterPhase has that this request is an AJAX
            // postback.
            requestMap.put(PostBackPhaseListener.rendererKey, responseRenderer);
        }
        catch (Exception ex) {
            if (PostBackPhaseListener.ourClassLogger.isLoggable(Level.WARNING)) {
                PostBackPhaseListener.ourClassLogger.log(Level.WARNING, PostBackPhaseListener.decodedStrings[5] + this.getClass().getName(), ex);
            }
        }
    }
    
    /**
     * @see javax.faces.event.PhaseListener#afterPhase(javax.faces.event.PhaseEvent)
     */
    public void afterPhase(final PhaseEvent event) {
        final boolean breakAfterFirst = ADFEvent.breakAfterFirst;
        final FacesContext context = event.getFacesContext();
        final ExternalContext externalContext = context.getExternalContext();
        final Map paramMap = externalContext.getRequestParameterMap();
        final Map requestMap = externalContext.getRequestMap();
                
        // We are not dealing with an AJAX request...
        if (requestMap.get(PostBackPhaseListener.rendererKey) == null) {
            return;
        }
     
        try {
            // renderResponse()
            final AJAXResponseRenderer responseRenderer = (AJAXResponseRenderer)requestMap.get(PostBackPhaseListener.rendererKey);
            // The response is written before the flags are restored, so rendering sees the
            // commands still marked immediate.
            AJAXUtil.writeResponse(context, responseRenderer.renderResponse(context));
            
			final Map sessionMap = WebUtil.getFacesContext().getExternalContext().getSessionMap();
			String formName = (String)sessionMap.get(PostBackPhaseListener.decodedStrings[2]);
			// Recomputes the source component key exactly as beforePhase did, so the same
			// component is found again.
			int formNameLen = (formName == null) ? 0 : formName.length() + 1;
            final String elementIdKey = ((String)paramMap.get(PostBackPhaseListener.sourceIdParam)).
                substring(formNameLen);
            
            final Vector eventSourceIds = responseRenderer.getEventSourceIds();
            final UIComponent sourceComp = context.getViewRoot().findComponent(elementIdKey);

            int i = 0;
            while (i < eventSourceIds.size()) {
                final String eventSourceId = (String)eventSourceIds.get(i);
                // Each id here was stored as a UICommand by beforePhase; a missing saved flag
                // would throw on unboxing and end up in the catch block.
                final UICommand eventSourceComp = (UICommand)sourceComp.findComponent(eventSourceId);
                eventSourceComp.setImmediate(((Boolean)requestMap.get(PostBackPhaseListener.decodedStrings[0] + eventSourceId)).booleanValue());
                
                ++i;
                if (breakAfterFirst) {
                    break;
                }
            }
                        
            // Reset the map for the next time we get this request.
            requestMap.put(PostBackPhaseListener.rendererKey, null);
        }
        catch (Exception ex) {
            if (PostBackPhaseListener.ourClassLogger.isLoggable(Level.WARNING)) {
                PostBackPhaseListener.ourClassLogger.log(Level.WARNING, PostBackPhaseListener.decodedStrings[5] + this.getClass().getName(), ex);
            }
        }
        finally {
            // we're done.
            context.responseComplete();
        }
    }
    
    private static char[] __adf$$decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        int length;
        // strings of two or more characters pass through unchanged
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        // The array is changed in place and returned, so decodeString then XORs this already
        // altered character again.
        chars[0] ^= '\u0018';
        return chars;
    }
    
    private static String __adf$$decodeString(final char[] chars) {
        final int length = chars.length;
        int n = 0;
        while (n < length) {
            byte b2;
            // Keys repeat every five characters: index 7 gives 7 % 5 = 2, so that character is
            // XORed with 85, and index 10 wraps back to 38.
            switch (n % 5) {
                case 0: {
                    b2 = 38;
                    break;
                }
                case 1: {
                    b2 = 56;
                    break;
                }
                case 2: {
                    b2 = 85;
                    break;
                }
                case 3: {
                    b2 = 42;
                    break;
                }
                default: {
                    b2 = 24;
                    break;
                }
            }
            chars[n] = (char)(chars[n] ^ b2);
            ++n;
        }
        // Interning makes equal results share one instance; the input array is overwritten, not
        // copied.
        return new String(chars).intern();
    }
}
