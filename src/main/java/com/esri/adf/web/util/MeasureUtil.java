package com.esri.adf.web.util;

import com.esri.adf.web.data.geometry.WebPath;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.geometry.WebPolygon;
import com.esri.adf.web.data.geometry.WebPolyline;
import com.esri.adf.web.data.geometry.WebRing;
import com.esri.adf.web.data.geometry.WebSpatialReference;

import java.util.List;

/**
 * Distances, areas and unit conversions of map geometries. Coordinates of a
 * projected (or unknown) spatial reference are taken as metres; coordinates of a
 * geographic one as degrees (longitude, latitude), measured on the sphere of the
 * earth's mean radius.
 * <p>
 * Distance units: 0 metres, 1 kilometres, 2 feet, 3 miles. Area units: 0 square
 * metres, 1 square kilometres, 2 square feet, 3 square miles, 4 acres.
 */
public class MeasureUtil
{
	// mean earth radius in metres
	private static final double EARTH_RADIUS = 6371008.8;

	// metres per distance unit
	private static final double[] UNIT_FACTORS = {1.0, 1000.0, 0.3048, 1609.344};

	// square metres per area unit
	private static final double[] AREA_UNIT_FACTORS = {1.0, 1.0e6, 0.09290304, 2589988.110336, 4046.8564224};

	private static final String[] UNIT_LABELS = {"m", "km", "ft", "mi"};

	private MeasureUtil()
	{
	}

	/**
	 * Returns the length of the polyline in metres.
	 */
	public static double getDistance(WebPolyline polyline, WebSpatialReference sr)
	{
		boolean geographic = isGeographic(sr);
		double distance = 0;
		List paths = polyline.getPaths();
		for (int i = 0; i < paths.size(); i++)
			distance += getLength(((WebPath) paths.get(i)).getPoints(), false, geographic);
		return distance;
	}

	/**
	 * Returns the area of the polygon in square metres and its perimeter in
	 * metres. Rings of opposite orientation (holes) are subtracted.
	 * @return {area, perimeter}
	 */
	public static double[] getArea(WebPolygon polygon, WebSpatialReference sr)
	{
		boolean geographic = isGeographic(sr);
		double area = 0;
		double perimeter = 0;
		List rings = polygon.getRings();
		for (int i = 0; i < rings.size(); i++)
		{
			List points = ((WebRing) rings.get(i)).getPoints();
			area += geographic ? getSphericalArea(points) : getPlanarArea(points);
			perimeter += getLength(points, true, geographic);
		}
		return new double[] {Math.abs(area), perimeter};
	}

	/**
	 * Converts a distance between units.
	 */
	public static double convertUnits(double value, int fromUnits, int toUnits)
	{
		return value * UNIT_FACTORS[fromUnits] / UNIT_FACTORS[toUnits];
	}

	/**
	 * Converts an area between area units.
	 */
	public static double convertAreaUnits(double value, int fromUnits, int toUnits)
	{
		return value * AREA_UNIT_FACTORS[fromUnits] / AREA_UNIT_FACTORS[toUnits];
	}

	/**
	 * Returns the abbreviation of a distance unit.
	 */
	public static String getUnitsLabel(int units)
	{
		return UNIT_LABELS[units];
	}

	/**
	 * Tests whether the spatial reference is a projected one.
	 */
	public static boolean isProjected(WebSpatialReference sr)
	{
		return sr != null && sr.getType() == WebSpatialReference.PROJ_CS;
	}

	private static boolean isGeographic(WebSpatialReference sr)
	{
		return sr != null && sr.getType() == WebSpatialReference.GEOG_CS;
	}

	// length of the point sequence, closed back to its first point if asked
	private static double getLength(List points, boolean close, boolean geographic)
	{
		int n = points.size();
		double length = 0;
		for (int i = 1; i < n; i++)
			length += getSegmentLength((WebPoint) points.get(i - 1), (WebPoint) points.get(i), geographic);
		if (close && n > 2)
			length += getSegmentLength((WebPoint) points.get(n - 1), (WebPoint) points.get(0), geographic);
		return length;
	}

	private static double getSegmentLength(WebPoint p1, WebPoint p2, boolean geographic)
	{
		if (!geographic)
			return Math.sqrt((p2.getX() - p1.getX()) * (p2.getX() - p1.getX())
					+ (p2.getY() - p1.getY()) * (p2.getY() - p1.getY()));
		// great circle distance (haversine)
		double lat1 = Math.toRadians(p1.getY());
		double lat2 = Math.toRadians(p2.getY());
		double sinDLat = Math.sin((lat2 - lat1) / 2);
		double sinDLon = Math.sin(Math.toRadians(p2.getX() - p1.getX()) / 2);
		double a = sinDLat * sinDLat + Math.cos(lat1) * Math.cos(lat2) * sinDLon * sinDLon;
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}

	// signed shoelace area of a ring (the ring may or may not repeat its first point)
	private static double getPlanarArea(List points)
	{
		int n = points.size();
		double sum = 0;
		for (int i = 0; i < n; i++)
		{
			WebPoint p1 = (WebPoint) points.get(i);
			WebPoint p2 = (WebPoint) points.get((i + 1) % n);
			sum += p1.getX() * p2.getY() - p2.getX() * p1.getY();
		}
		return sum / 2;
	}

	// signed area of a ring on the sphere, from its longitudes and latitudes in degrees
	private static double getSphericalArea(List points)
	{
		int n = points.size();
		double sum = 0;
		for (int i = 0; i < n; i++)
		{
			WebPoint p1 = (WebPoint) points.get(i);
			WebPoint p2 = (WebPoint) points.get((i + 1) % n);
			sum += Math.toRadians(p2.getX() - p1.getX())
				* (2 + Math.sin(Math.toRadians(p1.getY())) + Math.sin(Math.toRadians(p2.getY())));
		}
		return sum * EARTH_RADIUS * EARTH_RADIUS / 2;
	}
}
