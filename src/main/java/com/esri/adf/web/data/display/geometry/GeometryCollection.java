/*
 * Declares the append, insert, indexed lookup and count operations that Polygon and Polyline use
 * for an ordered list of geometries.
 */
package com.esri.adf.web.data.display.geometry;

public interface GeometryCollection
{
     void addGeometries(int count, Geometry[] geometryArray) throws Exception;

     void addGeometry(Geometry geometry);

     void insertGeometry(Geometry geom, int index);

     void addGeometryCollection(GeometryCollection geomCollection);

     Geometry getGeometry(int index) throws ArrayIndexOutOfBoundsException;

     int getGeometryCount();

}
