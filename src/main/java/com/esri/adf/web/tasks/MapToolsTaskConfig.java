/*
 * Holds the settings for the map tools task: a tools string, a layer id, a continuous-pan flag and
 * a GIS resource, each with plain accessors. The default tools value is produced once, in a static
 * initializer, by XORing the characters of a literal with five keys cycled by position.
 * MapToolsTask.setTaskConfig hands an instance of this class to MapToolsTaskInfo.
 */
package com.esri.adf.web.tasks;

import com.esri.adf.web.data.GISResource;

public class MapToolsTaskConfig {

    /**
     * The static block assigns defaultTools during class initialization, which finishes before any
     * instance is created, so this initializer reads the assigned value.
     */
    protected String tools = MapToolsTaskConfig.defaultTools;
    protected int layerId = -1;
    protected boolean panAction = false;
    private GISResource resource = null;
    private static String defaultTools;

    // decodes the default value of tools
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0: key = 33;
                break;
                case 1: key = 18;
                break;
                case 2: key = 72;
                break;
                case 3: key = 18;
                break;
                default: key = 60;
            }
            chars[index] ^= key;
            index++;
        }
        defaultTools = new String(chars).intern();
    }
    
    /**
     * Set the tools.
     */
    public void setTools(String tools) {
        this.tools = tools;
    }

    public String getTools() {
        return this.tools;
    }

     /** Same as setMapContinuousPan. **/
    public void setMapContinousPan(boolean mapContinuousPan) {
        this.setMapContinuousPan(mapContinuousPan);
    }

    /** Same as isMapContinuousPan. **/
    public boolean isMapContinousPan() {
        return this.isMapContinuousPan();
    }
    
    /**
     * Set the PanAction.
     */
    public void setMapContinuousPan(boolean mapContinuousPan) {
        this.panAction = mapContinuousPan;
    }

    public boolean isMapContinuousPan() {
        return this.panAction;
    }    

    /**
     * Set the layer id.
     */
    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public int getLayerId() {
        return this.layerId;
    }

     /**
     * Set the resource
     */
    public void setResource(GISResource resource) {
        this.resource = resource;
    }
    
     /**
     * Get the resource
     */
    public GISResource getResource() {
        return this.resource;
    }
}
