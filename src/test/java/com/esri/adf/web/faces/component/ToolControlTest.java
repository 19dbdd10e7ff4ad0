package com.esri.adf.web.faces.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.faces.event.ToolItem;
import com.esri.adf.web.faces.event.ZoomInToolAction;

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

        tool.encodeBegin(new Fixtures.Faces());
        map.setActiveTool("zoomInTool");

        ToolItem active = map.getActiveTool();
        assertEquals("zoomInTool", active.getKey());
        assertTrue(active.getToolAction() instanceof ZoomInToolAction);
    }
}
