package com.esri.adf.web.faces.component;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.faces.event.ToolItem;
import com.esri.adf.web.faces.event.ToolItemCollection;
import com.esri.adf.web.faces.event.ZoomInToolAction;

import org.junit.Test;

/**
 * Job 6 (toolbar): a tool placed on a map's toolbar registers its tool item with the map, and the
 * map makes it active by its key; a key no tool registered leaves no tool active.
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

        ToolItem registered = ToolItemCollection.getMapToolItemCollection("toolControlTestMap").getToolItem("zoomInTool");
        assertNotNull(registered);
        assertSame(registered, map.getActiveTool());

        map.setActiveTool("noSuchTool");
        assertNull(map.getActiveTool());
    }
}
