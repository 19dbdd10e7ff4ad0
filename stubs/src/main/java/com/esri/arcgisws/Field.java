// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.Field: a field: name, alias, default value, geometry definition.
package com.esri.arcgisws;

public class Field implements java.io.Serializable {
    private final String name, aliasName;
    private final Object defaultValue;
    private final GeometryDef geometryDef;
    public Field(String name, String aliasName, Object defaultValue, GeometryDef geometryDef) {
        this.name = name; this.aliasName = aliasName; this.defaultValue = defaultValue; this.geometryDef = geometryDef;
    }
    public String getName() { return name; }
    public String getAliasName() { return aliasName; }
    public Object getDefaultValue() { return defaultValue; }
    public GeometryDef getGeometryDef() { return geometryDef; }
}
