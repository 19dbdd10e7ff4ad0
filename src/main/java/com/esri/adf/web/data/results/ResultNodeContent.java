/*
 * Adapts a ResultNode for display in a results table of contents: its text is the node's display
 * name, and its context menu is built once, at construction. The menu holds an optional remove
 * entry followed by the node's action names. A menu choice either asks the toc's results to remove
 * the node or passes the value to processAction, and clicking the node makes it the toc's selected
 * result.
 */
package com.esri.adf.web.data.results;

import com.esri.adf.web.data.TocNodeContent;
import com.esri.adf.web.faces.event.TocEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.model.SelectItem;

public class ResultNodeContent extends TocNodeContent {

    ResultNode result;
    WebResultsToc resultsToc;
    /**
     * The remove entry is added first, so it comes before the custom actions.
     */
    List contextMenuItems = new ArrayList();

    public ResultNodeContent(ResultNode result, WebResultsToc resultsToc, boolean supportOnRemove) {
        boolean guard = ResultNode.guardFlag;
        this.result = result;
        this.resultsToc = resultsToc;

        if (supportOnRemove) {
            // strings[0] is the value that handleContextMenuEvent compares against, and strings[1]
            // is the label.
            contextMenuItems.add(new SelectItem(strings[0], strings[1]));
        }

        List actionNames = result.getActionNames();

        // Convert action names into select items
        if (actionNames != null) {
            Iterator it = actionNames.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                // The name serves as both value and label, so a selection hands the action name
                // back to processAction; an action whose name equals strings[0] would be handled
                // as remove.
                contextMenuItems.add(new SelectItem(name, name));
                if (guard) break;
            } // while end
        }
    }

    public List getContextMenuItems() {
        return contextMenuItems;
    }

    public void handleContextMenuEvent(String value, TocEvent event) throws Exception {

        // Process default remove action
        if (strings[0].equals(value)) {
            resultsToc.getResults().removeResultNode(result);
        } else {
            // Process custom actions
            result.processAction(value);
        }
    }

    public void handleNodeEvent(TocEvent event) throws Exception {
        resultsToc.setSelectedResult(result);
    }

    public String getText() {
        return result.getDisplayName();
    }

    public boolean isSelected() {
        // Compares by identity, not equals.
        return resultsToc.getSelectedResult() == result;
    }

    public boolean isUrl() {
        // Only a node that has details and is not already selected shows as a link.
        return result.isHasDetails() && resultsToc.getSelectedResult() != result;
    }

    public ResultNode getResult() {
        return result;
    }

    private static String[] strings;

    // Decodes the menu strings
    static {
        // Same XOR scheme as ResultNode, with its own key.
        String[] encoded = { "", "" };
        int[] key = { 18, 112, 89, 12, 48 };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
