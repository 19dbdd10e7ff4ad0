/*
 * Wraps a delegate JSF ViewHandler and also serves as a phase listener, so that the WebContexts
 * behind a view's context controls are activated when a view is restored and passivated once it
 * has been rendered. Most ViewHandler methods forward to the delegate unchanged, while restoreView
 * and renderView add activation and passivation around the delegate call. beforePhase saves the
 * current view root in the request map and hands the FacesContext to WebUtil. afterPhase reads
 * that saved root to rebuild a missing view root and to passivate contexts when a phase ends the
 * response early. The controls are found through a collection of client ids kept in the view
 * root's attributes, shortened by a base client id read from the session map.
 */
package com.esri.adf.web.faces.application;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.faces.component.ContextControl;
import com.esri.adf.web.util.WebUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.FacesException;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

public class ADFViewHandler extends ViewHandler implements PhaseListener {

    private static final Logger log;
    /**
     * Request-map key shared by beforePhase, which stores the view root under it, and afterPhase,
     * which reads it back after the same phase.
     */
    private static final String viewRootKey;
    /**
     * Stays null when the no-argument constructor is used, so every forwarding method relies on
     * the one-argument constructor having supplied a parent handler.
     */
    ViewHandler delegate = null;
    public static int flag;
    private static String[] messages;

    static {
        String[] strings = new String[7];
        viewRootKey = decodeString(xorFirstChar(""));
        strings[0] = decodeString(xorFirstChar(""));
        strings[1] = decodeString(xorFirstChar(""));
        strings[2] = decodeString(xorFirstChar(""));
        strings[3] = decodeString(xorFirstChar(""));
        strings[4] = decodeString(xorFirstChar(""));
        strings[5] = decodeString(xorFirstChar(""));
        strings[6] = decodeString(xorFirstChar(""));
        messages = strings;
        log = Logger.getLogger(ADFViewHandler.class.getName());
    }

    /**
     * Creates a new instance of ADFViewHandler.
     */
    public ADFViewHandler() {
        log.fine(messages[2]);
    }

    /**
     * Creates a new instance of ADFViewHandler.
     * 
     * @param delegate The parent ViewHandler.
     */
    public ADFViewHandler(ViewHandler delegate) {
        int flag = ADFViewHandler.flag;
        log.fine(messages[4]
                + delegate + messages[3]);
        this.delegate = delegate;
        if (WebGeometry.flag != 0) {
            flag++;
            ADFViewHandler.flag = flag;
        }
    }

    /** {@inheritDoc} */
    @Override
    public UIViewRoot restoreView(FacesContext context, String viewId) {
        // The FacesContext must be handed to WebUtil before activateContexts runs, because
        // activateContexts reads the session map through WebUtil.getFacesContext().
        WebUtil.setFacesContext(context);
        UIViewRoot root = delegate.restoreView(context, viewId);
        if (log.isLoggable(Level.FINE)) {
            log.fine(messages[0]
                    + root);
        }
        // Activation runs only after the delegate has rebuilt the tree, since the context controls
        // are looked up inside the returned root; a null root is ignored by activateContexts.
        activateContexts(root);
        return root;
    }

    /** {@inheritDoc} */
    @Override
    public void renderView(FacesContext context, UIViewRoot root) throws IOException,
            FacesException {
        delegate.renderView(context, root);
        if (log.isLoggable(Level.FINE)) {
            log.fine(messages[1]
                    + root);
        }
        // Passivation follows the delegate's render so that the contexts stay active while output
        // is produced.
        passivateContexts(root);
    }

    /**
     * This method is called to execute tasks that need to happen after each
     * phase of the request processing life-cycle is complete.
     * 
     * @param event A PhaseEvent containing a PhaseId.
     */
    public void afterPhase(PhaseEvent event) {
        int flag = ADFViewHandler.flag;

        FacesContext context = event.getFacesContext();
        // This is the root stored by beforePhase for the phase that just ended; it is null if
        // there was no view root at that point.
        UIViewRoot savedRoot = (UIViewRoot)context.getExternalContext().getRequestMap().get(viewRootKey);

        UIViewRoot currentRoot = context.getViewRoot();
        // Handles a phase that started with a view root but ended without one: the tree is
        // restored by view id through the application's current view handler, not directly through
        // the delegate.
        if (savedRoot != null && currentRoot == null) {
            // Re-initialize a missing component tree from the saved root's view id
            UIViewRoot newRoot = context.getApplication().getViewHandler().restoreView(context, savedRoot.getViewId());
            if (newRoot != null) {
                context.setViewRoot(newRoot);
            }
        }

        // If response is complete, then passivate contexts
        if (context.getResponseComplete() && savedRoot != null) {
        if (log.isLoggable(Level.FINE)) {
            log.fine(messages[1]
                    + savedRoot);
        }
        passivateContexts(savedRoot);
        }

        if (flag != 0) {
            int geometryFlag = WebGeometry.flag;
            geometryFlag++;
            WebGeometry.flag = geometryFlag;
        }
    }

    /**
     * This method is called to execute tasks that need to happen before each
     * phase of the request processing life-cycle is started.
     * 
     * @param event A PhaseEvent containing a PhaseId.
     */
    public void beforePhase(PhaseEvent event) {
        FacesContext context = event.getFacesContext();
        // Runs before every phase and overwrites the previous entry, so afterPhase always compares
        // against the root as it was when the current phase began.
        context.getExternalContext().getRequestMap().put(viewRootKey,
                context.getViewRoot());
        WebUtil.setFacesContext(context);
    }

    /** {@inheritDoc} */
    public PhaseId getPhaseId() {
        // ANY_PHASE makes the lifecycle call beforePhase and afterPhase around every phase, not
        // just one.
        return PhaseId.ANY_PHASE;
    }

    /** {@inheritDoc} */
    @Override
    public void writeState(FacesContext facesContext) throws IOException {
        delegate.writeState(facesContext);
    }

    /** {@inheritDoc} */
    @Override
    public Locale calculateLocale(FacesContext context) {
        return delegate.calculateLocale(context);
    }

    /** {@inheritDoc} */
    @Override
    public String calculateRenderKitId(FacesContext context) {
        return delegate.calculateRenderKitId(context);
    }

    /** {@inheritDoc} */
    @Override
    public UIViewRoot createView(FacesContext context, String viewId) {
        return delegate.createView(context, viewId);
    }

    /** {@inheritDoc} */
    @Override
    public String getActionURL(FacesContext context, String viewId) {
        return delegate.getActionURL(context, viewId);
    }

    /** {@inheritDoc} */
    @Override
    public String getResourceURL(FacesContext context, String path) {
        return delegate.getResourceURL(context, path);
    }

    ///////////////////////////////////////////////////
    // INTERNAL METHODS                                  //
    ///////////////////////////////////////////////////
    private static void activateContexts(UIViewRoot root) {
        int flag = ADFViewHandler.flag;
        if (root == null) {
            return;
        }
        
        // The attribute holds full client ids of the context controls; if the attribute is absent,
        // nothing is activated.
        Collection viewIds = (Collection)root.getAttributes().get(
                messages[6]);
        if (viewIds == null) {
            return;
        }
        
        String baseClientId = (String)WebUtil.getFacesContext().getExternalContext().getSessionMap().get(messages[5]);
        // The prefix removed is the base client id plus one separator character. For example, a
        // base id "form" gives start 5, so "form:map" becomes "map", an id relative to the view
        // root. With no base id, start is 0 and ids are used as stored.
        int start = (baseClientId == null ? 0 : baseClientId.length() + 1);
        for (Iterator it = viewIds.iterator(); it.hasNext();) {
            
            String contextId = (String)it.next();
            contextId = contextId.substring(start);
            // Each listed id is expected to resolve to a ContextControl within this root; a
            // component of another type causes a ClassCastException at the cast.
            ContextControl control = (ContextControl)root.findComponent(contextId);
            
            WebContext context = control.getWebContext();
            // Controls that hold no WebContext are skipped, and the remaining ones are still
            // processed.
            if (context == null) {
                continue;
            }
            context.activate();
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Mirrors activateContexts, with the same attribute lookup, prefix trimming and skipping of
     * controls without a context, but calls passivate on each WebContext.
     */
    private static void passivateContexts(UIViewRoot root) {
        int flag = ADFViewHandler.flag;
        if (root == null) {
            return;
        }
        
        Collection viewIds = (Collection)root.getAttributes().get(
                messages[6]);
        if (viewIds == null) {
            return;
        }
        
        String baseClientId = (String)WebUtil.getFacesContext().getExternalContext().getSessionMap().get(messages[5]);
        int start = (baseClientId == null ? 0 : baseClientId.length() + 1);
        for (Iterator it = viewIds.iterator(); it.hasNext();) {
            
            String contextId = (String)it.next();
            // Get the contextId relative to the view root
            contextId = contextId.substring(start);
            ContextControl control = (ContextControl)root.findComponent(contextId);
            
            WebContext context = control.getWebContext();
            if (context == null) {
                continue;
            }
            context.passivate();
            if (flag != 0) {
                break;
            }
        }
    }

    /** XORs the first character of a string shorter than two characters. */
    private static char[] xorFirstChar(String p) {
        char[] chars = p.toCharArray();

        int length = chars.length;
        // Only inputs of length 0 or 1 qualify, and the unconditional break means the loop body
        // runs at most once, changing at most the first character.
        boolean needsEncoding = length < 2;
        while (needsEncoding) {

            if (length == 0) {
                break;
            }

            int i = 0;
            char cc = chars[i];
            cc ^= 85;
            chars[i] = cc;

            break;
        }

        return chars;
    }

    /** Decodes a string by XOR-ing each character with a repeating five-value key. */
    private static String decodeString(char[] p) {
        int length = p.length;
        int len = 0;

        char[] chars = p;
        while (length > len) {

            char c = chars[len];

            char key;
            // The key depends on the character's position modulo 5, so the same five key values
            // repeat over longer inputs.
            switch (len % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 85;
                    break;
            }

            c = (char)(c ^ key);
            chars[len] = c;

            len++;
        }
        // Interning returns the canonical String instance, so equal results from separate calls
        // are the same object.
        return (new String(chars)).intern();
    }
}
