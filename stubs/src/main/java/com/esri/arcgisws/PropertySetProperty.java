// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.PropertySetProperty: one key/value property.
package com.esri.arcgisws;

public class PropertySetProperty implements java.io.Serializable {
    private String key;
    private Object value;
    public PropertySetProperty() {}
    public PropertySetProperty(String key, Object value) { this.key = key; this.value = value; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }
}
