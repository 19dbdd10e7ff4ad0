/*
 * Holds a layer's numeric id, its name and the GISResource it belongs to, with value equality over
 * all three.
 */
package com.esri.adf.web.data;

public class WebLayerInfo {
    
    protected int id;
    protected String name;
    protected GISResource resource;
    
    public WebLayerInfo(int id, String name, GISResource resource) {
        this.id = id;
        this.name = name;
        this.resource = resource;
    }
    
    /**
     * Uses -1 as the id and leaves the name and resource null.
     */
    public WebLayerInfo() {
        this(-1, null, null);
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public GISResource getResource() {
        return resource;
    }
    
    public void setResource(GISResource resource) {
        this.resource = resource;
    }
    
    /**
     * The name is compared by value, with two null names counting as equal, while the resource is
     * compared by identity.
     */
    public boolean equals(Object other) {
        if ((other == null) || !(other instanceof WebLayerInfo)) {
            return false;
        }
        
        if (other == this) {
            return true;
        }
        
        WebLayerInfo li = (WebLayerInfo) other;
        return
                ((this.id == li.id) &&
                (this.name == null ? li.name == null : this.name.equals(li.name)) &&
                (this.resource == li.resource));
    }

    /**
     * Uses System.identityHashCode for the resource to match the identity comparison in equals;
     * for example id 2 with a null name gives 31 * 62 plus the resource's identity hash.
     */
    public int hashCode() {
        int hash = 31 * id + (name == null ? 0 : name.hashCode());
        return 31 * hash + System.identityHashCode(resource);
    }
}
