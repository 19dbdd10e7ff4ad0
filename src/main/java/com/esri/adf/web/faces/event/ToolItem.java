package com.esri.adf.web.faces.event;

import com.esri.adf.web.ADFException;

import java.io.Serializable;

/**
 * A tool the user can activate on a map. It is kept in the map's
 * ToolItemCollection under its key and tells the map control what to do with
 * the map events of the tool: the client action (registry key of the
 * ClientActionArgs that read the drawn geometry), the server action class (a
 * MapToolAction), an action method expression taking the MapEvent, and, for
 * tools of a task (tool type 2), the id of the task control.
 */
public class ToolItem implements Serializable {

    private String key;
    private String clientAction;
    private String toolClass;
    private String actionMethodExpressionString;
    private int toolType;
    private String taskControlId;

    /**
     * @param key the key of the tool in its collection (the id of its control)
     * @param clientAction the client action name, or null
     * @param toolClass the name of the tool action class, or null for no action class
     * @param actionMethodExpressionString an action method expression taking the MapEvent, or null
     * @param toolType 2 for a task tool, else 0
     * @param taskControlId the id of the task control of a task tool, or null
     */
    public ToolItem(String key, String clientAction, String toolClass,
                    String actionMethodExpressionString, int toolType, String taskControlId) {
        this.key = key;
        this.clientAction = clientAction;
        this.toolClass = toolClass;
        this.actionMethodExpressionString = actionMethodExpressionString;
        this.toolType = toolType;
        this.taskControlId = taskControlId;
    }

    public String getKey() {
        return key;
    }

    public String getClientAction() {
        return clientAction;
    }

    /**
     * @return the name of the tool action class, or null if the tool has none
     */
    public String getToolClass() {
        return toolClass;
    }

    public String getActionMethodExpressionString() {
        return actionMethodExpressionString;
    }

    public int getToolType() {
        return toolType;
    }

    public String getTaskControlId() {
        return taskControlId;
    }

    /**
     * Creates a new instance of the tool action class.
     * @return the tool action
     * @throws ADFException if the class cannot be loaded or instantiated or is no ToolAction
     */
    public ToolAction getToolAction() {
        try {
            return (ToolAction) Class.forName(toolClass).newInstance();
        } catch (Exception e) {
            throw new ADFException(e);
        }
    }
}
