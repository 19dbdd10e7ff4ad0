// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.Record: one record: values in field order.
package com.esri.arcgisws;

public class Record implements java.io.Serializable {
    private final Object[] values;
    public Record(Object[] values) { this.values = values; }
    public Object[] getValues() { return values; }
}
