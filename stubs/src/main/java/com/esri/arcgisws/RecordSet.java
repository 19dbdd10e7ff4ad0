// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.RecordSet: records with their fields.
package com.esri.arcgisws;

public class RecordSet implements java.io.Serializable {
    private final Fields fields;
    private final Record[] records;
    public RecordSet(Fields fields, Record[] records) { this.fields = fields; this.records = records; }
    public Fields getFields() { return fields; }
    public Record[] getRecords() { return records; }
}
