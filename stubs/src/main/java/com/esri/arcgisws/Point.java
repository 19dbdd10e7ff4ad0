// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.Point: base of points.
package com.esri.arcgisws;

public abstract class Point extends Geometry {
}
