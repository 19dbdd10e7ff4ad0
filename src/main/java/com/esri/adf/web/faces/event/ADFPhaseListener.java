package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.faces.component.ContextControl;
import com.esri.adf.web.util.WebUtil;

import java.util.Collection;
import java.util.Iterator;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * PhaseListener that activates the web contexts of the view before the phases of a request
 * and passivates them at the end of the request-response cycle.
 */
public class ADFPhaseListener implements PhaseListener {
    public static final String CONTEXTS_ACTIVATED_ATTRIBUTE = "com.esri.adf.web.ContextsActivated";
private static final String rootViewKey;
private static String contextIdsKey;
static { 
char[] chars = "".toCharArray();
for (int chars_index = 0, _n = chars.length; chars_index < _n; chars_index++) {
   switch (chars_index % 5) {
      case 0: chars[chars_index] ^= 'K'; break;
      case 1: chars[chars_index] ^= 23; break;
      case 2: chars[chars_index] ^= 123; break;
      case 3: chars[chars_index] ^= 103; break;
      case 4: chars[chars_index] ^= '~'; break;
   }
}
contextIdsKey = new String(chars).intern();

        chars = "".toCharArray();
for (int chars_index = 0, _n = chars.length; chars_index < _n; chars_index++) {
   switch (chars_index % 5) {
      case 0: chars[chars_index] ^= 'K'; break;
      case 1: chars[chars_index] ^= 23; break;
      case 2: chars[chars_index] ^= 123; break;
      case 3: chars[chars_index] ^= 103; break;
      case 4: chars[chars_index] ^= '~'; break;
   }
}
rootViewKey = new String(chars).intern();

    }
    

    /**
     * Passivates the WebContexts when the request is complete or the view root has changed.
     * @param event  PhaseEvent dispatched by after phase listeners.
     */
    public void afterPhase(PhaseEvent event) {
        boolean bCont = ADFEvent.breakAfterFirst;
        //passivate contexts after render response, on a changed view root or a completed response
        FacesContext ctx = event.getFacesContext();
        UIViewRoot savedRoot = (UIViewRoot)ctx.getExternalContext().
            getRequestMap().get(rootViewKey);
        UIViewRoot currentRoot = ctx.getViewRoot();
        if (event.getPhaseId() == PhaseId.RENDER_RESPONSE ||
            (savedRoot != null && currentRoot != savedRoot) ||
            ctx.getResponseComplete()) {
            if (currentRoot == null && savedRoot != null) {
                // the view root is missing, so
                // recreate it from the view id of the saved one
                UIViewRoot restoredViewRoot = ctx.getApplication().getViewHandler().
                    restoreView(ctx, savedRoot.getViewId());
                if (restoredViewRoot != null) {
                    currentRoot = restoredViewRoot;
                    ctx.setViewRoot(restoredViewRoot);
                }
            }
            if (savedRoot == null)
                return;
            Collection contexts = (Collection)savedRoot.getAttributes().get(contextIdsKey);
            if (contexts == null)
                return;
            
            for (Iterator it = contexts.iterator(); it.hasNext();) {
                        
                String id = (String)it.next();
                ContextControl control = (ContextControl)savedRoot.findComponent(id);
                WebContext context = control.getWebContext();
                if (context == null)
                    continue;
                        
                context.passivate();
                if (bCont) {
                    break;
                }
            }

            ctx.getExternalContext().getRequestMap().put(CONTEXTS_ACTIVATED_ATTRIBUTE, null);
        }
    }

    /**
     * Activates the web contexts of all context controls in the current view, unless they
     * were already activated in this request. The view root is saved for afterPhase.
     * @param event  PhaseEvent dispatched by before phase listeners.
     */
    public void beforePhase(PhaseEvent event) {
        boolean bCont = ADFEvent.breakAfterFirst;
        FacesContext ctx = event.getFacesContext();
        WebUtil.setFacesContext(ctx);
        UIViewRoot root = ctx.getViewRoot();
        
        ctx.getExternalContext().getRequestMap().put(rootViewKey, root);
        if (root == null || Boolean.TRUE.equals(ctx.getExternalContext().
                                                 getRequestMap().get(CONTEXTS_ACTIVATED_ATTRIBUTE))) {
        return; //no view or contexts were already activated
        }

        Collection contexts = (Collection)root.getAttributes().get(contextIdsKey);
        if (contexts == null)
            return;
            
        for (Iterator it = contexts.iterator(); it.hasNext();) {
                    
            String id = (String)it.next();
            ContextControl control = (ContextControl)root.findComponent(id);
            WebContext context = control.getWebContext();
            if (context == null)
                continue;
                    
            context.activate();
            if (bCont) {
                break;
            }
        }

        ctx.getExternalContext().getRequestMap().put(CONTEXTS_ACTIVATED_ATTRIBUTE, Boolean.TRUE);
    }

    /**
     * Returns {@code ANY_PHASE} phase identifier.
     * @return This method always returns {@code ANY_PHASE} identifier.
     */
    public PhaseId getPhaseId() {
        return PhaseId.ANY_PHASE;
    }
}
