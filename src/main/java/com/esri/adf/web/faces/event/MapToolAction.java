package com.esri.adf.web.faces.event;

/**
 * A tool action that works on the map: the map control executes it with the
 * MapEvent of the active tool (see ZoomInToolAction, ZoomOutToolAction).
 */
public interface MapToolAction extends ToolAction {

    /**
     * Executes the action for a map event.
     * @param event the map event, carrying the web context and the screen geometry
     * @throws Exception if the action fails
     */
    public void execute(MapEvent event) throws Exception;
}
