package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.geometry.WebGeometry;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * The event a map control queues for its active tool: it carries the tool item,
 * the tool's map tool action and the client action arguments whose geometry (in
 * screen pixels) the user drew on the map.
 */
public class MapEvent extends ADFEvent {

    private MapToolAction mapToolAction;
    private ClientActionArgs clientActionArgs;
    private ToolItem toolItem;

    /**
     * @param src the map control
     * @param facesContext the faces context of the request
     * @param webContext the web context of the map
     * @param mapToolAction the action of the tool, or null
     * @param clientActionArgs the client action arguments, or null if the gesture is not registered
     * @param toolItem the active tool
     */
    public MapEvent(UIComponent src, FacesContext facesContext, WebContext webContext,
                    MapToolAction mapToolAction, ClientActionArgs clientActionArgs, ToolItem toolItem) {
        super(src, facesContext, webContext);
        this.mapToolAction = mapToolAction;
        this.clientActionArgs = clientActionArgs;
        this.toolItem = toolItem;
    }

    public ToolItem getToolItem() {
        return toolItem;
    }

    public MapToolAction getMapToolAction() {
        return mapToolAction;
    }

    /**
     * Returns the geometry of the client action in screen pixels.
     * @return the geometry, or null if there are no client action arguments
     */
    public WebGeometry getWebGeometry() {
        return clientActionArgs == null ? null : clientActionArgs.getWebGeometry();
    }
}
