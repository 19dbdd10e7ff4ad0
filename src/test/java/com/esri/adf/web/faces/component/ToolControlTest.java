package com.esri.adf.web.faces.component;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.faces.event.ToolItem;
import com.esri.adf.web.faces.event.ToolItemCollection;
import com.esri.adf.web.faces.event.ZoomInToolAction;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Job 6 (toolbar): a tool placed on a map's toolbar registers its tool item with the map, and the
 * map makes it active by its key; a key no tool registered leaves no tool active. A later request
 * for the map, served by another thread of the server's pool, finds the same tools.
 */
public class ToolControlTest {

    // a thread of the server's pool, started before any request came
    private static final ThreadPoolExecutor pool =
            new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue());
    static {
        pool.prestartAllCoreThreads();
    }

    @AfterClass
    public static void stopPool() {
        pool.shutdown();
    }

    /** A map with the id whose toolbar holds a zoom-in tool with the id, after the toolbar was rendered. */
    private static MapControl mapWithTool(String mapId, String toolId) throws Exception {
        MapControl map = new MapControl();
        map.setId(mapId);
        ToolbarControl toolbar = new ToolbarControl();
        toolbar.setMapId(mapId);
        ToolControl tool = new ToolControl();
        tool.setId(toolId);
        tool.setToolClass(ZoomInToolAction.class.getName());
        toolbar.getChildren().add(tool);
        tool.encodeBegin(new Fixtures.Faces());
        return map;
    }

    @Test(timeout = 10000)
    public void toolOnToolbarCanBeActivatedOnItsMap() throws Exception {
        MapControl map = mapWithTool("toolControlTestMap", "zoomInTool");
        map.setActiveTool("zoomInTool");

        ToolItem registered = ToolItemCollection.getMapToolItemCollection("toolControlTestMap").getToolItem("zoomInTool");
        assertNotNull(registered);
        assertSame(registered, map.getActiveTool());

        map.setActiveTool("noSuchTool");
        assertNull(map.getActiveTool());
    }

    @Test(timeout = 10000)
    public void laterRequestOnAnotherThreadFindsTheToolsAndTheActiveTool() throws Exception {
        MapControl map = mapWithTool("otherThreadMap", "zoomInTool");
        map.setActiveTool("zoomInTool");

        ToolItemCollection found = (ToolItemCollection) pool.submit(new Callable() {
            public Object call() {
                return ToolItemCollection.getMapToolItemCollection("otherThreadMap");
            }
        }).get();
        assertNotNull(found.getToolItem("zoomInTool"));
        assertSame(found.getToolItem("zoomInTool"), found.getActiveTool());
    }
}
