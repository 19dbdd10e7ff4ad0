package com.esri.adf.web.util;

import com.esri.adf.web.data.CandidateTileInfo;
import com.esri.adf.web.data.ContainingTile;
import com.esri.adf.web.data.TileFunctionality;
import com.esri.adf.web.data.WebLodInfo;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebPoint;

import java.util.Collection;

/**
 * This is a collection of static utility methods for caching.
 */
public class TileUtils
{
	/**
	 * Creates a conatining tile using the specified <code>WebPoint</code> and
	 * currently active LOD.
	 * 
	 * @param containingPt
	 *            The <code>WebPoint</code> geometry to be contained  by the 
	 * 						tile. The point must be in the Java coordinate system (upper left origin).
	 * @param srcTileInfoBean
	 *            The tile info which supplies corresponding tiling information
	 *            ( e.g. tile width/height).
	 * 
	 * @return the containing tile.
	 */
	public static ContainingTile getContainingTile(WebPoint containingPt,
			TileFunctionality srcTileInfoBean)
	{
		return createContainingTile(containingPt, srcTileInfoBean,
				srcTileInfoBean.getCurrentLodInfo());

	}

	/**
	 * Creates a conatining tile using the specified <code>WebPoint</code>
	 * geometry with the specified <code>WebLodInfo</code>.
	 * 
	 * @param containingPt
	 *            The <code>WebPoint</code> geometry to be contained  by the 
	 * 						tile. The point must be in the Java coordinate system (upper left origin).
	 * @param srcTileInfoBean
	 *            The tile info which supplies corresponding tiling information
	 *            ( e.g. tile width/height).
	 * @param srcLodInfoBean
	 *            The Lod info which supplies information about the specific LOD
	 *            ( e.g. resolution/scale/level).
	 * 
	 * @return the containing tile.
	 */
	private static ContainingTile createContainingTile(WebPoint containingPt,
			TileFunctionality srcTileInfoBean, WebLodInfo srcLodInfoBean)
	{
		// makeup the location of a WebPoint located at the upper left corner
		// of the upper left tile
		WebPoint ulWebPoint = srcTileInfoBean.getOrigin();
		
		// cache some of the tile setting values
		double resolution = srcLodInfoBean.getResolution();
		
		int tileWidth = srcTileInfoBean.getTileWidth();
		int tileHeight = srcTileInfoBean.getTileHeight();
		
		double xMetersPerWidth = tileWidth * resolution;
		double yMetersPerHeight = tileHeight * resolution;
		
		int columnIndex = (int)Math.floor((containingPt.getX() - ulWebPoint.getX())
				/ xMetersPerWidth);
		
		int rowIndex = (int)Math.floor((ulWebPoint.getY() - containingPt.getY())
				/ yMetersPerHeight);
		
		// for that tile, find its location on the map (ulWebPoint2 is the upper
		// left corner in map units)
		double ulWebPoint2X = ulWebPoint.getX() + columnIndex * xMetersPerWidth;
		double ulWebPoint2Y = ulWebPoint.getY() - rowIndex * yMetersPerHeight;
		
		int tileOffsetX = (int)Math.floor(Math.abs((containingPt.getX() - ulWebPoint2X)
									* tileWidth / xMetersPerWidth));
		
		int tileOffsetY = (int)Math.floor(Math.abs((containingPt.getY() - ulWebPoint2Y)
				   * tileHeight / yMetersPerHeight));

		ContainingTile containingTile = new ContainingTile();
		containingTile.setContainedPoint(containingPt);
		containingTile.setTileCoords(rowIndex, columnIndex);
		containingTile.setTileOffsets(tileOffsetX, tileOffsetY);
		
		return containingTile;
	}

	/**
	 * Computes for the coordinates of the tile containing the specified <code>WebPoint</code>.
	 * 
	 * @param pt
	 *            The <code>WebPoint</code> geometry to be contained.
	 * @param ulPt
	 *            The <code>WebPoint</code> which specifies the map coordinates
	 *            of the upper-left corner of the upper-left tile.
	 * @param tileWidth
	 *            The width of the tiles in pixels.
	 * @param tileHeight
	 *            The height of the tiles in pixels.
	 * @param resolution
	 *            The map resolution of the tile.
	 * @return the absolute position of the tile with respect to the upper-left
	 *         tile at the location [row, column].
	 */
	public static int[] getContainingTileCoords(WebPoint pt, 
			WebPoint ulPt, 
			int tileWidth,
			int tileHeight, 
			double resolution)
	{
		double xMetersPerWidth = tileWidth * resolution;
		double yMetersPerHeight = tileHeight * resolution;

		// compute for coords
		int tileX = (int) Math.floor((pt.getX() - ulPt.getX()) / xMetersPerWidth);
		int tileY = (int) Math.floor((ulPt.getY() - pt.getY()) / yMetersPerHeight);

		return new int[] { tileY, tileX };
	}

	/**
	 * Returns the <code>WebLodInfo</code> entry that is the closest match the the specified value.
	 *
	 * @param srcMapExtent
	 *            The map extent from which a closest entry may be found.
	 * @param srcTileInfoBean
	 *            The tile info which contains the <code>WebLodInfo</code>
	 *            entries.
	 * @param srcMapBean
	 *            The map from which the tile information was obtained.
	 * @return the <code>WebLodInfo</code> entry that is the closest match to
	 *         the specified value.
	 */
	public static WebLodInfo getClosestLodInfo(WebExtent srcMapExtent, TileFunctionality srcTileInfoBean, WebMap srcMapBean)
	{
		Collection<WebLodInfo> lodInfos = srcTileInfoBean.getLodInfos();
		
		int size = lodInfos == null ? 0 : lodInfos.size();
		if (size <= 0)
			return null;
		else if (size == 1 || srcMapExtent == null)
			return lodInfos.iterator().next();

		final int tileHeight = srcTileInfoBean.getTileHeight();
		final int tileWidth = srcTileInfoBean.getTileWidth();

		double numTileX = (double) srcMapBean.getWidth() / tileWidth;
		if (numTileX < 1)
			numTileX = 1.0;

		double numTileY = (double) srcMapBean.getHeight() / tileHeight;
		if (numTileY < 1)
			numTileY = 1.0;

		WebLodInfo closestLod = null;
		
		double mapExtentWidth = srcMapExtent.getWidth();
		double mapExtentHeight = srcMapExtent.getHeight();
		double distance = -1;

		for (WebLodInfo lod : lodInfos)
		{
			double nextDistance;
			if (mapExtentHeight > mapExtentWidth)
			{
				nextDistance = Math.abs(mapExtentHeight - numTileY * tileHeight * lod.getResolution());
			}
			else
			{
				nextDistance = Math.abs(mapExtentWidth - numTileX * tileWidth * lod.getResolution());
			}

			if ((distance < 0) || (nextDistance <= distance))
			{
				distance = nextDistance;
				closestLod = lod;
			}
			else
			{
				// stop once the distance starts growing
				break;
			}
		}

		return closestLod;
	} // getClosestLodInfo()

	/**
	 * Creates a tile to be fetched using the specified parameters. <P>
	 * NOTE: The client the code calling on this method <b>must</b> be in the Java coordinate system (upper left origin).
	 *
	 * @param srcMapExtent
	 *            The desired map extent.
	 * @param srcTileInfoBean
	 *            Information about the map tiling schema.
	 * @param srcMapBean
	 *            The map from which the tile information was obtained.
	 * @return a tile with the corresponding coordinate system.
	 */
	public static CandidateTileInfo getCandidateTileInfo(WebExtent srcMapExtent, TileFunctionality srcTileInfoBean, WebMap srcMapBean)
	{
		// get the lod that closely matches the extent
		WebLodInfo lod = getClosestLodInfo(srcMapExtent, srcTileInfoBean, srcMapBean);
		WebExtent tileExtent = computeExtentForLod(srcMapExtent, lod, srcMapBean);
		// make up the top-left web point where the upper left
		// corner of the map extent lies
		WebPoint topLeft = new WebPoint(tileExtent.getMinX(), tileExtent.getMaxY(), tileExtent.getSpatialReference());

		// get the tile that contains the point
		ContainingTile tile = createContainingTile(topLeft, srcTileInfoBean, lod);

		return new CandidateTileInfo(tile, lod, tileExtent);
	}

	/**
	 * Computes for the <code>WebExtent</code> based on the lod scale and map width & height.
	 *
	 * @param srcMapExtent
	 *            The map extent.
	 * @param srcLodInfo
	 *            The corresponding lod info to use for computing for the
	 *            extent.
	 * @param srcMapBean
	 *            The map which contains the given extent.
	 * @return the extent based on the specified lod.
	 */
	private static WebExtent computeExtentForLod(WebExtent srcMapExtent, WebLodInfo srcLodInfo, WebMap srcMapBean)
	{
		// centerPt in map extent
		double resolution = srcLodInfo.getResolution();
		double centerPtX = (srcMapExtent.getMinX() + srcMapExtent.getMaxX()) / 2.0;
		double centerPtY = (srcMapExtent.getMinY() + srcMapExtent.getMaxY()) / 2.0;
		double mapWidth = srcMapBean.getWidth() / 2.0;
		double mapHeight = srcMapBean.getHeight() / 2.0;

		WebExtent myExtent = new WebExtent();
		myExtent.setSpatialReference(srcMapExtent.getSpatialReference());
		myExtent.putCoords(centerPtX - mapWidth * resolution,
				centerPtY - mapHeight * resolution,
				centerPtX + mapWidth * resolution,
				centerPtY + mapHeight * resolution );

		return myExtent;
	}

	/**
	 * Computes for the tile path.
	 *
	 * @param level
	 *            The level of detail of the tile.
	 * @param row
	 *            The row of the tile.
	 * @param column
	 *            The column of the tile.
	 * @param format
	 *            The format of the tile content.
	 * @return the tile path as defined by the specified values.
	 */
	public static String getMapTilePath(int level, int row, int column, String format)
	{
		String levelString = Integer.toString(level);
		if (levelString.length() == 1)
		{
			levelString = strings[2] + levelString;
		}
		else if (levelString.length() == 2)
		{
			levelString = "" + levelString;
		}
		String colString = "" + toHex(column);
		String rowString = "" + toHex(row);
		String formatString = ""
				+ (strings[1].equalsIgnoreCase(format) ? strings[0] : format);
		return "" + levelString + "" + rowString + "" + colString + ""
				+ formatString;
	}

	// converts the specified value into its hexadecimal representation with no
	// leading '0x'
	private static String toHex(int number)
	{
		StringBuffer hex = new StringBuffer(8);
		
		for (int shift = 28; shift >= 0; shift -= 4)
		{
			int h = (number >> shift) & 0xf;
			hex.append(h<= 9 ? (char)(h + '0') : (char)(h + 'a' - 10));
		}

		return hex.toString();
	}

	// reverses the string obfuscation
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 3; break;
				case 1: key = 93; break;
				case 2: key = 36; break;
				case 3: key = 125; break;
				default: key = 121; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	
	static
	{
		String[] decoded = new String[3];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		strings = decoded;
	}

	private static String[] strings; 
}
