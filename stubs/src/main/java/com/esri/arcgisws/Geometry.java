// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.Geometry: base of all geometries.
package com.esri.arcgisws;

public abstract class Geometry implements java.io.Serializable {
}
