// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.Fields: an ordered list of fields.
package com.esri.arcgisws;

public class Fields implements java.io.Serializable {
    private final Field[] fieldArray;
    public Fields(Field[] fieldArray) { this.fieldArray = fieldArray; }
    public Field[] getFieldArray() { return fieldArray; }
}
