package com.esri.adf.web.faces.event;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ToolItemCollection contains ToolItems, stored by their key, that are available to the user to select and/or activate.
 * 
 *  Collections are kept per thread by name; getMapToolItemCollection(String) returns the collection
 *  for a name and creates it if it does not exist yet.
 * 
 *  The getToolAction(String):ToolAction will return the ToolAction associated with the
 *  tool item corresponding to the key supplied.
 * 
 *  Use getActiveTool and setActiveTool to set the UI element that is activated by the user
 *  on the client.  By default, there is no active tool.
 */
public class ToolItemCollection implements Serializable{
    
    private static String logPrefix = decodeString(xorCharsOf(""));
    private static Logger logger = Logger
            .getLogger(ToolItemCollection.class.getName());
    
    // per-thread map of ToolItemCollection instances by name
    private static InheritableThreadLocal threadCollections = new InheritableThreadLocal();
    private String name = null;
    private String description = null;
    private Hashtable toolItems = null;
    
    String activeToolKey;

    public ToolItemCollection() {
        toolItems = new Hashtable();
    }

    public static ToolItemCollection getMapToolItemCollection(String name) {
        // get corresponding ToolItemCollection for map or create it
        ToolItemCollection toolCollection = (ToolItemCollection)getThreadCollections().get(name);
        if (toolCollection == null) {
            toolCollection = new ToolItemCollection();
            toolCollection.name = name;
            setMapToolItemCollection(name,toolCollection);
        }
        return toolCollection;
    }
    
    public static void setMapToolItemCollection(String name, ToolItemCollection toolItemCollection) {
        getThreadCollections().put(name,toolItemCollection);
    }
    
    public static void resetToolItemCollections() {
        // clear the contents, keeping the names
        boolean breakAfterFirst = ADFEvent.breakAfterFirst;
        Map collections = getThreadCollections();
        for (Object key : collections.keySet()) {
            collections.put(key, null);
            if (breakAfterFirst) break;
        }
    }
    
    private static Map getThreadCollections() {
        Map threadMap = (Map)threadCollections.get();
        if (threadMap == null) {
            threadMap = new HashMap(1);
            threadCollections.set(threadMap);
        }
        return threadMap;
    }

    /**
     * Set the active UI tool by using the ToolItem object directly.
     */
    public void setActiveTool(ToolItem toolItem) {
        activeToolKey = (toolItem == null ? null : toolItem.getKey());
    }
    
    /**
     * Set the active UI tool by using the ToolItem key directly.
     */
    public void setActiveTool(String toolItemKey) {
        activeToolKey = toolItemKey;
    }
    
    /**
     * Get active UI tool from ToolItem key and return ToolItem.
     */
    public ToolItem getActiveTool() {
        return getToolItem(activeToolKey);
    }
    
    public String getName() {
        return name;
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * Obtain the corresponding ToolItem for this key
     */
    public ToolItem getToolItem(String key) {
        ToolItem toolItem = null;
        if (key != null) {
            toolItem = (ToolItem)toolItems.get(key);
        }
        return toolItem;
    }
    
    /**
     * Obtain a Collection of ToolItems within this collection.
     */
    public Collection getToolItems() {
        return toolItems.values();
    }
    
    /**
     * Obtain the corresponding ToolAction for the tool item with this key.
     */
    public ToolAction getToolAction(String key) {
        return getToolItem(key).getToolAction();
    }
    
    public void add(ToolItem toolItem) {
        if(logger.isLoggable(Level.FINE)) {
            logger.fine(logPrefix+toolItem+"");
        }
        toolItems.put(toolItem.getKey(),toolItem);
    }

    // single-character strings get their first character unmasked here
    private static char[] xorCharsOf(String s) {
        char[] chars = s.toCharArray();
        do {
            if(chars.length != 1) {
                return chars;
            }
        } while(chars.length == 0);
        chars[0] = (char)(chars[0] ^ 0x65);
        return chars;
    }

    // undoes the character masking of an obfuscated string
    private static String decodeString(char[] masks) {
        int length = masks.length;
        for(int i = 0;i < length;++i) {
            switch(i % 5) {
                case 0: masks[i] = (char)(masks[i]^18);
                break;
                case 1: masks[i] = (char)(masks[i]^74);
                break;
                case 2: masks[i] = (char)(masks[i]^122);
                break;
                case 3: masks[i] = (char)(masks[i]^48);
                break;
                default: masks[i] = (char)(masks[i]^101);
            }
        }
        return (new String(masks)).intern();
    }
}
