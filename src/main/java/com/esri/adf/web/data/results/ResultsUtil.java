package com.esri.adf.web.data.results;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResultsUtil {

    private ResultsUtil() {
    }

    /**
     * Returns a group node holding ResultNode instances
     * @param groupName display name of the group node
     * @param dataObjects {@link List}
     * @param displayName {@link String}
     * @param details {@link String}
     * @param actionMap {@link Map}
     * @return ResultNode the group node
     */
    public static ResultNode generateGroupTaskResultNodes(String groupName,
            List dataObjects,
            String displayName,
            String details,
            Map actionMap,
            String onRemoveMethod) {

        ResultNode groupNode = new ResultNode(groupName);

        List taskResNodes = generateTaskResultNodesWithActionMap(dataObjects, displayName, details, actionMap, onRemoveMethod);

        groupNode.addChildren(taskResNodes);

        return groupNode;
    }

    /**
     * Returns a group node holding ResultNode instances
     * @param groupName display name of the group node
     * @param dataObjects {@link List}
     * @param displayName {@link String}
     * @param details {@link String}
     * @param actionMap {@link Map}
     * @return ResultNode the group node
     */
    public static ResultNode generateGroupTaskResultNodes(String groupName,
            List dataObjects,
            String displayName,
            String details,
            Map actionMap) {

        return generateGroupTaskResultNodes(groupName, dataObjects, displayName, details, actionMap, null);
    }

    public static List generateTaskResultNodesWithActionArray(List dataObjects,
            String displayName,
            String details,
            String[] actions) {
        return generateTaskResultNodesWithActionArray(dataObjects, displayName, details, actions, null);
    }

    /**
     * Returns list of ResultNode instances with a list of action names.
     * @param dataObjects {@link List}
     * @param displayName {@link String}
     * @param details {@link String}
     * @param actions {@link String}[]
     * @return {@link List}
     */
    public static List generateTaskResultNodesWithActionArray(List dataObjects,
            String displayName,
            String details,
            String[] actions,
            String onRemoveMethod) {
        boolean guard = ResultNode.guardFlag;
        Map actionMap = new LinkedHashMap();

        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                String action = actions[i];
                actionMap.put(action, action);
                if (guard) break;
            } // for end
        }

        return generateTaskResultNodesWithActionMap(dataObjects, displayName, details, actionMap, onRemoveMethod);
    }

    public static List generateTaskResultNodesWithActionMap(List dataObjects,
            String displayName,
            String details,
            Map actionMap) {

        return generateTaskResultNodesWithActionMap(dataObjects, displayName, details, actionMap, null);
    }

    /**
     * Returns list of ResultNode instances with a map of actions.
     * @param dataObjects {@link List}
     * @param displayNameMethod {@link String}
     * @param detailsMethod {@link String}
     * @param actionMap {@link Map}
     * @return {@link List}
     */
    public static List generateTaskResultNodesWithActionMap(List dataObjects,
            String displayNameMethod,
            String detailsMethod,
            Map actionMap,
            String onRemoveMethod) {
        boolean guard = ResultNode.guardFlag;

        List resultNodes = new ArrayList();
        if (dataObjects != null && dataObjects.size() > 0) {

            Object firstObject = dataObjects.get(0);

            Class dataObjectClass = firstObject.getClass();
            ResultDescriptor resultDescriptor = new ResultDescriptor(dataObjectClass, displayNameMethod, detailsMethod, actionMap, onRemoveMethod);

            Iterator it = dataObjects.iterator();
            while (it.hasNext()) {
                Object dataObject = it.next();
                resultNodes.add(new ResultNode(dataObject, resultDescriptor));
                if (guard) break;
            }
            return resultNodes;
        } else {
            return resultNodes;
        } // if end

    }
}
