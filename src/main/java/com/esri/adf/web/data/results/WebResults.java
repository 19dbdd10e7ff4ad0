package com.esri.adf.web.data.results;

import com.esri.adf.web.data.WebApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebResults implements Serializable {

    List resultNodes = new ArrayList();
    List observers = new ArrayList();
    boolean showOpenResultLink = false;
    private static final Logger logger;

    public ResultNode addResults(String groupName, List dataObjects) {
        return addResultsWithActionMap(groupName, dataObjects, null, null, null);
    }

    /**
     * Add search results to the webResults component.
     * @param groupName display name of the group node
     * @param dataObjects
     * @param displayNameMethod
     * @param detailsMethod
     * @param customActions
     * @param onRemoveAction
     * @return the group node
     */
    public ResultNode addResultsWithActionArray(String groupName,
            List dataObjects,
            String displayNameMethod,
            String detailsMethod,
            String[] customActions,
            String onRemoveAction) {
        boolean guard = ResultNode.guardFlag;
        Map actionMap = new LinkedHashMap();
        if (customActions != null) {
            for (int i = 0; i < customActions.length; i++) {
                String action = customActions[i];
                actionMap.put(action, action);
                if (guard) break;
            }
        }
        return addResultsWithActionMap(groupName, dataObjects, displayNameMethod, detailsMethod, actionMap, onRemoveAction);
    }

    /**
     * Add search results to the webResults component.
     *
     * @param groupName display name of the group node
     * @param dataObjects
     * @param displayNameMethod
     * @param detailsMethod
     * @param customActions
     * @return the group node
     */
    public ResultNode addResultsWithActionArray(String groupName,
            List dataObjects,
            String displayNameMethod,
            String detailsMethod,
            String[] customActions) {
        return addResultsWithActionArray(groupName,
                dataObjects,
                displayNameMethod,
                detailsMethod,
                customActions,
                null);
    }

    /**
     * Add search results to the webResults component.
     * @param groupName display name of the group node
     * @param dataObjects
     * @param displayNameMethod
     * @param detailsMethod
     * @param customActions
     * @param onRemoveAction
     * @return the group node
     */
    public ResultNode addResultsWithActionMap(String groupName,
            List dataObjects,
            String displayNameMethod,
            String detailsMethod,
            Map customActions,
            String onRemoveAction) {

        ResultNode groupNode = ResultsUtil.generateGroupTaskResultNodes(groupName, dataObjects, displayNameMethod, detailsMethod, customActions, onRemoveAction);

        // Add a placeholder node when there are no matches
        List children = groupNode.getChildren();
        if (children == null || children.isEmpty()) {
            groupNode.addChild(new ResultNode(WebApplication.getResourceString(strings[1])));
        }

        appendNode(groupNode);

        return groupNode;
    }

    /**
     * Add search results to the webResults component.
     * @param groupName display name of the group node
     * @param dataObjects
     * @param displayNameMethod
     * @param detailsMethod
     * @param customActions
     * @return the group node
     */
    public ResultNode addResultsWithActionMap(String groupName,
            List dataObjects,
            String displayNameMethod,
            String detailsMethod,
            Map customActions) {
        return addResultsWithActionMap(groupName, dataObjects, displayNameMethod, detailsMethod, customActions, null);
    }

    public void addResultNode(ResultNode resultNode) {
        if (resultNode != null) {
            appendNode(resultNode);
        }
    }

    public boolean removeResultNode(ResultNode n) {
        if (n == null) {
            return false;
        }
        n.onRemove();
        return removeNode(n);
    }    

    public boolean replaceResultNode(ResultNode newNode, ResultNode oldNode) {
        if (oldNode == null) {
            addResultNode(newNode);
            return true;
        } else {
            return replaceNode(newNode, oldNode);
        }
    }

    public void clearAll() {
        clearNodes();
    }

    public List getResultNodes() {
        return Collections.unmodifiableList(resultNodes);
    }

    /**
     * Adds an observer to the Web Results.
     * @param observer to add
     */
    public void addObserver(WebResultsObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Removes the given observer.
     * @param observer to remove
     * @return boolean
     */
    public boolean removeObserver(WebResultsObserver observer) {
        return observers.remove(observer);
    }

    /**
     * Notifies all the registered observers about the event.
     * @param eventType
     * @param node the affected node
     * @param oldValue the replaced node, if any
     */
    public void notifyObservers(int eventType, ResultNode node, Object oldValue) {
        boolean guard = ResultNode.guardFlag;
        Iterator it = observers.iterator();
        while (it.hasNext()) {
            WebResultsObserver observer = (WebResultsObserver) it.next();
            // Notify the observer with the affected node
            try {
                observer.webResultsUpdate(this, eventType, node, oldValue);
            } catch (Exception err) {
                logger.log(Level.SEVERE, strings[0] + observer, err);
                if (guard) break;
            }

        }
    }

    public boolean isShowOpenResultLink() {
        return showOpenResultLink;
    }

    public void setShowOpenResultLink(boolean showOpenResultLink) {
        this.showOpenResultLink = showOpenResultLink;
    }

    public String toString() {
        boolean guard = ResultNode.guardFlag;
        StringBuffer buff = new StringBuffer();
        Iterator it = resultNodes.iterator();
        while (it.hasNext()) {
            buff.append("\n" + ((ResultNode) it.next()).recursiveToString(0));
            if (guard) break;
        }
        return buff.toString();
    }

    private void appendNode(ResultNode resultNode) {
        resultNodes.add(resultNode);
        notifyObservers(0, resultNode, null);
    }

    private boolean removeNode(ResultNode resultNode) {
        boolean removed = resultNodes.remove(resultNode);
        if (removed) {
            notifyObservers(1, resultNode, null);
        }
        return removed;
    }

    private boolean replaceNode(ResultNode newNode, ResultNode oldNode) {
        int nodePosition = resultNodes.indexOf(oldNode);
        if (nodePosition == -1) {
            return false;
        }
        resultNodes.set(nodePosition, newNode);
        notifyObservers(2, newNode, oldNode);
        return true;
    }

    private void clearNodes() {
        resultNodes.clear();
        notifyObservers(4, null, null);
    }

    private static String[] strings = { decode(toChars("")), decode(toChars("")) };

    static {
        logger = Logger.getLogger(WebResults.class.getName());
    }

    // Single-character strings get an extra mask before decoding
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int[] key = { 127, 43, 44, 87, 20 };
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
}
