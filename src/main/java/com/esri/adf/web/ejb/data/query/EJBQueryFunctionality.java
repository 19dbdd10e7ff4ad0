/*
 * Connects an EJB map service to the query framework. The constructor registers a text handler and
 * the identify handler under keys from its strings table. initFunctionality binds to a map
 * resource, caches the server info and collects the default map's feature layers. The protected
 * helpers turn service geometries and property sets into QueryResult fields for the handlers.
 * initFunctionality must run before getResource, getMapFunctionality, getMapServerInfo or getLayer
 * return anything useful, since they read fields it sets. The public static flag is also read by
 * EJBIdentifyCriteriaHandler; when it is nonzero, each loop here stops after its first element.
 */
package com.esri.adf.web.ejb.data.query;

import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.WebLayerInfo;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.geometry.WebPath;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.geometry.WebPolygon;
import com.esri.adf.web.data.geometry.WebPolyline;
import com.esri.adf.web.data.geometry.WebRing;
import com.esri.adf.web.data.query.QueryFunctionality;
import com.esri.adf.web.data.query.QueryResult;
import com.esri.adf.web.ejb.ADFEJBException;
import com.esri.adf.web.ejb.data.EJBMapFunctionality;
import com.esri.adf.web.ejb.data.EJBMapResource;
import com.esri.arcgisws.EnvelopeN;
import com.esri.arcgisws.Geometry;
import com.esri.arcgisws.MapLayerInfo;
import com.esri.arcgisws.MapServerInfo;
import com.esri.arcgisws.Path;
import com.esri.arcgisws.Point;
import com.esri.arcgisws.PointN;
import com.esri.arcgisws.PolygonN;
import com.esri.arcgisws.PolylineN;
import com.esri.arcgisws.PropertySetProperty;
import com.esri.arcgisws.Ring;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EJBQueryFunctionality extends QueryFunctionality {
    private static final Logger logger;
    private EJBMapResource mapResource = null;
    private EJBMapFunctionality mapFunctionality = null;
    /**
     * Holds the feature layers of the service's default map in server order; it is cleared and
     * refilled on each initFunctionality call.
     */
    private ArrayList queryLayers = new ArrayList();
    private MapServerInfo serverInfo = null;
    /**
     * Static and mutable, so its value is shared by all instances in the JVM; initFunctionality
     * can raise it, and every loop that copies it stops early once it is nonzero.
     */
    public static int flag;
    private static String[] strings = {xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars(""))};

    static {
        logger = Logger.getLogger(EJBQueryFunctionality.class.getName());
    }

    /**
     * Every instance creates and registers its own handler objects under the two keys. A nonzero
     * flag at construction also increments WebGeometry.flag.
     */
    public EJBQueryFunctionality() {
        super();
        logger.fine(strings[5]);
        this.addFindCriteriaHandler(strings[4],
                                    new EJBTextCriteriaHandler());
        this.addFindCriteriaHandler(strings[3],
                                    new EJBIdentifyCriteriaHandler());
        if (flag != 0) {
            WebGeometry.flag++;
        }
    }

    public void initFunctionality(GISResource gisResource) {
        // The flag is copied at entry; the copy drives the layer loop and may later be written
        // back to the static field.
        int flowFlag = flag;
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(strings[1] +gisResource + "");
        }
        // Clearing first means a re-init never keeps the previous resource's layers, even when the
        // method returns early below.
        queryLayers.clear();
        // Any other resource type makes this cast throw ClassCastException, and a null resource
        // fails on the getMapEJB call that follows.
        this.mapResource = (EJBMapResource)gisResource;
        // Without a map EJB, the method logs and returns with an empty layer list, leaving
        // mapFunctionality and serverInfo as they were (null on a first call).
        if (this.mapResource.getMapEJB() == null) {
            logger.severe(strings[0]);
            return;
        }
        // The map functionality is looked up by name on the same resource; the identify handler
        // reads its map and image descriptions.
        this.mapFunctionality =
                (EJBMapFunctionality)this.mapResource.getFunctionality(strings[2]);
        try {
            String mapName =
                this.mapResource.getMapEJB().getDefaultMapName();
            this.serverInfo =
                    this.mapResource.getMapEJB().getServerInfo(mapName);
        } catch (RemoteException ex) {
            // A remote failure is rethrown unchecked before the layer loop runs, so the list stays
            // empty rather than half filled.
            throw new ADFEJBException(ex.getMessage(), ex);
        }
        MapLayerInfo[] layerInfos =
            this.serverInfo.getMapLayerInfos();
        for (int i = 0; i < layerInfos.length; i++) {
            // Only feature layers are kept, with their server ids and names, so getLayer can map
            // identify results back to them.
            if (layerInfos[i].isIsFeatureLayer()) {
                WebLayerInfo info =
                    new WebLayerInfo(layerInfos[i].getLayerID(),
                                     layerInfos[i].getName(),
                                     this.mapResource);
                queryLayers.add(info);
            }
            if (flowFlag != 0) {
                break;
            }
        }
        // When WebGeometry.flag is nonzero, the static flag becomes the entry value plus one; for
        // example 0 becomes 1, which makes later loops here and in the identify handler stop after
        // one element.
        if (WebGeometry.flag != 0) {
            flowFlag++;
            flag = flowFlag;
        }
    }

    public void destroyFunctionality() {
    }

    public List getQueryLayers() {
        // Returns the live list, so a caller that changes it also changes what getLayer searches.
        return queryLayers;
    }

    protected void setHighlightGeometryAndExtent(Geometry geom,
                                                 QueryResult queryResult) {
        int flowFlag = flag;
        // The three type checks are independent ifs, so a geometry matching none of them leaves
        // queryResult unchanged, and a point sets only the highlight geometry and no extent.
        if (geom instanceof com.esri.arcgisws.PointN) {
            PointN point = (PointN)geom;
            queryResult.setHighlightGeometry(new WebPoint(point.getX(),
                                                          point.getY(),
                                                          this.mapResource.getDefaultSpatialReference()));
        }
        if (geom instanceof com.esri.arcgisws.PolygonN) {
            PolygonN polygon = (PolygonN)geom;
            WebPolygon webPolygon =
                new WebPolygon(this.mapResource.getDefaultSpatialReference());
            Ring[] rings = polygon.getRingArray();
            for (int i = 0; i < rings.length; i++) {
                WebRing ring =
                    new WebRing(this.mapResource.getDefaultSpatialReference());
                Point[] pts = rings[i].getPointArray();
                for (int j = 0; j < pts.length; j++) {
                    // Each vertex is cast to PointN; any other Point subtype throws
                    // ClassCastException.
                    PointN point = (PointN)pts[j];
                    ring.addPoint(new WebPoint(point.getX(),
                                               point.getY(),
                                               this.mapResource.getDefaultSpatialReference()));
                    if (flowFlag != 0) {
                        break;
                    }
                }
                webPolygon.addRing(ring);
                if (flowFlag != 0) {
                    break;
                }
            }
            queryResult.setHighlightGeometry(webPolygon);

            /*
             * Also set the extent property - yup, cast cast cast
             */
            EnvelopeN env = (EnvelopeN)polygon.getExtent();
            // The service extent is assumed to be an EnvelopeN, and its bounds are passed in minX,
            // minY, maxX, maxY order.
            queryResult.setExtent(new WebExtent(env.getXMin(),
                                                env.getYMin(),
                                                env.getXMax(),
                                                env.getYMax(),
                                                this.mapResource.getDefaultSpatialReference()));
        }
        if (geom instanceof com.esri.arcgisws.PolylineN) {
            PolylineN polyline = (PolylineN)geom;
            WebPolyline webPolyline =
                new WebPolyline(this.mapResource.getDefaultSpatialReference());
            com.esri.arcgisws.Path[] paths = polyline.getPathArray();
            for (int i = 0; i < paths.length; i++) {
                Path path = paths[i];
                // WebPath is built without a spatial reference, so it is set on the next line,
                // whereas WebRing takes it in its constructor.
                WebPath webPath = new WebPath();
                webPath.setSpatialReference(this.mapResource.getDefaultSpatialReference());
                Point[] pts = path.getPointArray();
                for (int j = 0; j < pts.length; j++) {
                    // The same PointN cast applies to polyline vertices.
                    PointN point = (PointN)pts[j];
                    webPath.addPoint(new WebPoint(point.getX(),
                                                  point.getY(),
                                                  this.mapResource.getDefaultSpatialReference()));
                    if (flowFlag != 0) {
                        break;
                    }
                }
                webPolyline.addPath(webPath);
                if (flowFlag != 0) {
                    break;
                }
            }
            queryResult.setHighlightGeometry(webPolyline);

            /*
             * Also set the extent property - yup, cast cast cast
             */
            EnvelopeN env = (EnvelopeN)polyline.getExtent();
            // The polyline extent goes through the same EnvelopeN cast and argument order as the
            // polygon case.
            queryResult.setExtent(new WebExtent(env.getXMin(),
                                                env.getYMin(),
                                                env.getXMax(),
                                                env.getYMax(),
                                                this.mapResource.getDefaultSpatialReference()));
        }
    }

    protected void setDetails(PropertySetProperty[] properties,
                              QueryResult queryResult) {
        int flowFlag = flag;
        if (properties != null && properties.length > 0) {
            // A LinkedHashMap keeps the properties in service order. A repeated key keeps its
            // first position but takes the last value; for keys A, B, A the order is A, B, with A
            // holding the second value.
            LinkedHashMap details = new LinkedHashMap(properties.length);
            for (int i = 0; i < properties.length; i++) {
                details.put(properties[i].getKey(),
                            properties[i].getValue());
                if (flowFlag != 0) {
                    break;
                }
            }
            queryResult.setDetails(details);
        } else {
            // A null or empty property array sets the details to null, clearing any details set
            // earlier on the result.
            queryResult.setDetails(null);
        }
    }

    public GISResource getResource() {
        return this.mapResource;
    }

    protected WebLayerInfo getLayer(int id) {
        // This is a linear search that returns the first layer with a matching id, and null when
        // none matches, which includes any call made before initFunctionality.
        for (Iterator iterator = queryLayers.iterator();
             iterator.hasNext(); ) {
            WebLayerInfo webLayerInfo = (WebLayerInfo)iterator.next();
            if (id == webLayerInfo.getId()) {
                return webLayerInfo;
            }
        }
        return null;
    }

    public EJBMapFunctionality getMapFunctionality() {
        return mapFunctionality;
    }

    public MapServerInfo getMapServerInfo() {
        return this.serverInfo;
    }

    // First decoding step: only single-character strings are altered here.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        int len=chars.length;
        if(len<2){
            if(len!=0)chars[0]^=2;
        }
        return chars;
    }

    // Second decoding step: every character is xored with a five-value cycle.
    private static String xorString(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
