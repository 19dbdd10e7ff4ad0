// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.PropertySet: a list of key/value properties.
package com.esri.arcgisws;

public class PropertySet implements java.io.Serializable {
    private PropertySetProperty[] propertyArray;
    public PropertySetProperty[] getPropertyArray() { return propertyArray; }
    public void setPropertyArray(PropertySetProperty[] propertyArray) { this.propertyArray = propertyArray; }
}
