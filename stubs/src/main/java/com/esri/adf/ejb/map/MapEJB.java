// Stand-in for the map server's EJB remote interface com.esri.adf.ejb.map.MapEJB (the members the library calls).
package com.esri.adf.ejb.map;

import com.esri.arcgisws.*;
import java.rmi.RemoteException;

public interface MapEJB {
    String getDefaultMapName() throws RemoteException;
    MapServerInfo getServerInfo(String mapName) throws RemoteException;
    double computeScale(MapDescription mapDescription, ImageDisplay imageDisplay) throws RemoteException;
    MapImage exportMapImage(MapDescription mapDescription, ImageDescription imageDescription) throws RemoteException;
    /** Image pixel to map point over the envelope drawn on an image of the given size. */
    Point toMapPoint(PointN pixel, EnvelopeN extent, int width, int height) throws RemoteException;
    /** Map point to image pixel, the inverse of toMapPoint. */
    Point fromMapPoint(PointN point, EnvelopeN extent, int width, int height) throws RemoteException;
    MapServerLegendInfo[] getLegendInfo(String mapName, int[] layerIDs, MapServerLegendPatch patch, ImageType imageType)
            throws RemoteException;
    /** tolerance in pixels of the image described by imageDisplay. */
    MapServerIdentifyResult[] identify(MapDescription mapDescription, ImageDisplay imageDisplay, Geometry geometry,
            int tolerance, EsriIdentifyOption option, int[] layerIDs) throws RemoteException;
    MapServerFindResult[] find(MapDescription mapDescription, ImageDisplay imageDisplay, String searchText,
            boolean contains, String searchFields, EsriFindOption option, int[] layerIDs) throws RemoteException;
}
