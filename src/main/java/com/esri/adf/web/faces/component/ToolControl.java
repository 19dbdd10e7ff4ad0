package com.esri.adf.web.faces.component;

import com.esri.adf.web.faces.event.ToolItem;
import com.esri.adf.web.faces.event.ToolItemCollection;
import com.esri.adf.web.util.XMLUtil;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A map tool on a toolbar. Its id is the key of its ToolItem, which it adds to
 * the tool item collection of its map (the toolbar's map unless it names one)
 * when it is rendered; the map control then queues map events for it when it
 * is the active tool.
 */
public class ToolControl extends UIComponentBase implements ToolbarItem {

    /** The family of this component. */
    public static final String COMPONENT_FAMILY = "";

    /** Element names of the tool's XML. */
    static final String TOOL_ELEMENT = "";
    static final String KEY_ELEMENT = "";
    static final String CLIENT_ACTION_ELEMENT = "";

    private String mapId;
    private String clientAction;
    private String toolClass;
    private String actionExpression;
    private String taskControlId;

    public ToolControl() {
        super();
        setRendererType(null);
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    /**
     * @return the id of the tool's map: its own, else that of the toolbar it is in
     */
    public String getMapId() {
        if (mapId != null) {
            return mapId;
        }
        UIComponent parent = getParent();
        return parent instanceof ToolbarControl ? ((ToolbarControl) parent).getMapId() : null;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    /** @param clientAction the client action (registry key of the ClientActionArgs) of the tool */
    public void setClientAction(String clientAction) {
        this.clientAction = clientAction;
    }

    /** @param toolClass the class name of the tool's MapToolAction, or null */
    public void setToolClass(String toolClass) {
        this.toolClass = toolClass;
    }

    /** @param actionExpression the action method expression taking the MapEvent, or null */
    public void setActionExpression(String actionExpression) {
        this.actionExpression = actionExpression;
    }

    /** @param taskControlId the id of the task control of a task tool, or null */
    public void setTaskControlId(String taskControlId) {
        this.taskControlId = taskControlId;
    }

    /**
     * @return a new ToolItem for this tool, keyed by the tool's id
     */
    public ToolItem getToolItem() {
        return new ToolItem(getId(), clientAction, toolClass, actionExpression,
                taskControlId == null ? 0 : 2, taskControlId);
    }

    /**
     * Adds the tool's item to its map's tool item collection before the toolbar
     * writes its XML.
     */
    public void encodeBegin(FacesContext context) throws IOException {
        String map = getMapId();
        if (map != null) {
            ToolItemCollection.getMapToolItemCollection(map).add(getToolItem());
        }
        super.encodeBegin(context);
    }

    public Element generateXML() {
        Document doc = XMLUtil.newDocument();
        Element tool = XMLUtil.createElement(doc, TOOL_ELEMENT, null, null);
        XMLUtil.createElement(doc, KEY_ELEMENT, getId(), tool);
        if (clientAction != null) {
            XMLUtil.createElement(doc, CLIENT_ACTION_ELEMENT, clientAction, tool);
        }
        return tool;
    }

    public Object saveState(FacesContext context) {
        Object values[] = new Object[6];
        values[0] = super.saveState(context);
        values[1] = mapId;
        values[2] = clientAction;
        values[3] = toolClass;
        values[4] = actionExpression;
        values[5] = taskControlId;
        return values;
    }

    public void restoreState(FacesContext context, Object state) {
        Object values[] = (Object[]) state;
        super.restoreState(context, values[0]);
        mapId = (String) values[1];
        clientAction = (String) values[2];
        toolClass = (String) values[3];
        actionExpression = (String) values[4];
        taskControlId = (String) values[5];
    }
}
