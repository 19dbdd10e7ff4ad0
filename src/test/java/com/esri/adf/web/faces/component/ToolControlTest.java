package com.esri.adf.web.faces.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.adf.web.faces.event.ToolItem;
import com.esri.adf.web.faces.event.ZoomInToolAction;

import java.util.Iterator;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.render.RenderKit;

import org.junit.Test;

/**
 * Job 6 (toolbar): a tool placed on a map's toolbar becomes a tool the map can
 * activate, and the map then runs the tool's action class.
 */
public class ToolControlTest {

    @Test(timeout = 10000)
    public void toolOnToolbarCanBeActivatedOnItsMap() throws Exception {
        MapControl map = new MapControl();
        map.setId("toolControlTestMap");
        ToolbarControl toolbar = new ToolbarControl();
        toolbar.setMapId("toolControlTestMap");
        ToolControl tool = new ToolControl();
        tool.setId("zoomInTool");
        tool.setToolClass(ZoomInToolAction.class.getName());
        toolbar.getChildren().add(tool);

        tool.encodeBegin(new NoFacesContext());
        map.setActiveTool("zoomInTool");

        ToolItem active = map.getActiveTool();
        assertEquals("zoomInTool", active.getKey());
        assertTrue(active.getToolAction() instanceof ZoomInToolAction);
    }

    // a faces context that holds nothing: a tool without renderer asks it for nothing
    static class NoFacesContext extends FacesContext {
        public Application getApplication() { return null; }
        public Iterator getClientIdsWithMessages() { return null; }
        public ExternalContext getExternalContext() { return null; }
        public FacesMessage.Severity getMaximumSeverity() { return null; }
        public Iterator getMessages() { return null; }
        public Iterator getMessages(String clientId) { return null; }
        public RenderKit getRenderKit() { return null; }
        public boolean getRenderResponse() { return false; }
        public boolean getResponseComplete() { return false; }
        public ResponseStream getResponseStream() { return null; }
        public void setResponseStream(ResponseStream responseStream) { }
        public ResponseWriter getResponseWriter() { return null; }
        public void setResponseWriter(ResponseWriter responseWriter) { }
        public UIViewRoot getViewRoot() { return null; }
        public void setViewRoot(UIViewRoot root) { }
        public void addMessage(String clientId, FacesMessage message) { }
        public void release() { }
        public void renderResponse() { }
        public void responseComplete() { }
    }
}
