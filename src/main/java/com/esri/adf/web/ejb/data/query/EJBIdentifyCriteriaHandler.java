/*
 * Runs an identify request against an EJB-backed map service and turns each hit into a
 * QueryResult. handleCriteria checks that its four inputs are present and have the expected types,
 * then hands off to identify. identify turns the criteria's point or extent into a service
 * geometry, collects the requested layer ids and calls the map EJB's identify. It then builds one
 * QueryResult per returned hit. Layer lookup, detail copying and highlight geometry come from the
 * EJBQueryFunctionality passed in, so that object must already have been initialized against its
 * resource.
 */
package com.esri.adf.web.ejb.data.query;

import com.esri.adf.web.data.WebLayerInfo;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.query.IdentifyCriteria;
import com.esri.adf.web.data.query.QueryCriteria;
import com.esri.adf.web.data.query.QueryCriteriaHandler;
import com.esri.adf.web.data.query.QueryFunctionality;
import com.esri.adf.web.data.query.QueryResult;
import com.esri.adf.web.data.query.WebQuery;
import com.esri.adf.web.ejb.ADFEJBException;
import com.esri.adf.web.ejb.data.EJBMapFunctionality;
import com.esri.adf.web.ejb.data.EJBMapResource;
import com.esri.arcgisws.EnvelopeN;
import com.esri.arcgisws.EsriIdentifyOption;
import com.esri.arcgisws.Geometry;
import com.esri.arcgisws.MapServerIdentifyResult;
import com.esri.arcgisws.PointN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EJBIdentifyCriteriaHandler implements QueryCriteriaHandler {
    private static final Logger logger;
    /**
     * Log and exception messages are built once at class load by passing each literal through
     * xorChars and then xorString; each index is fixed by where it is used below.
     */
    private static String[] strings = {xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars(""))};

    static {
        logger = Logger.getLogger(EJBIdentifyCriteriaHandler.class.getName());
    }

    /**
     * Rejected input never throws: any null argument gives an empty list with no log entry, and a
     * wrong functionality or criteria type gives an empty list plus a warning, so callers see the
     * same result as an identify with no hits.
     */
    public List handleCriteria(QueryCriteria queryCriteria, List webLayerInfos,
        WebQuery webQuery, QueryFunctionality queryFunctionality) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(strings[3]+queryCriteria + strings[2]+webLayerInfos + "");
        }
        if (queryCriteria == null || webLayerInfos == null ||
            webQuery == null || queryFunctionality == null) {
            return Collections.EMPTY_LIST;
        }
        // The null check above runs first, so the getClass calls in these warnings cannot hit a
        // null.
        if (!(queryFunctionality instanceof EJBQueryFunctionality)) {
            logger.warning(strings[1] +queryFunctionality.
                           getClass().getName());
            return Collections.EMPTY_LIST;
        }
        if (!(queryCriteria instanceof IdentifyCriteria)) {
            logger.warning(strings[0] +queryCriteria.getClass().
                               getName());
            return Collections.EMPTY_LIST;
        }
        return identify((IdentifyCriteria)queryCriteria, 
                        webLayerInfos, webQuery, 
                        (EJBQueryFunctionality)queryFunctionality);
    }

    protected List identify(IdentifyCriteria criteria, 
                            List querylayers, WebQuery webfindQuery, 
                            EJBQueryFunctionality queryFunctionality) {
        // The static flag is read once into a local, so every loop in this call sees the same
        // value even if another thread changes it.
        int flowFlag = EJBQueryFunctionality.flag;

        // The geometry is fetched in the resource's default spatial reference, and its coordinates
        // are copied unchanged into the service geometry below.
        WebGeometry geom = 
            criteria.getWebGeometry(queryFunctionality.getResource().getDefaultSpatialReference());
        // Only points and extents pass; a null geometry, a line or a polygon yields an empty list
        // before any remote call is made.
        if (geom == null || (geom != null && 
                             !(geom instanceof WebPoint || 
                               geom instanceof WebExtent)) || 
            querylayers == null || webfindQuery == null)
            return Collections.EMPTY_LIST;


        int layerCount = querylayers.size();

        Geometry identifyGeometry = null;
        // A point becomes a PointN carrying just its x and y.
        if (geom instanceof WebPoint) {
            WebPoint webPoint = (WebPoint)geom;
            PointN point = new PointN();
            point.setX(webPoint.getX());
            point.setY(webPoint.getY());
            identifyGeometry = point;
            
        }
        else if (layerCount > 1 && geom instanceof WebExtent) {
            // An extent is accepted only with at most one layer. For example, three layers with an
            // extent log the count 3 and return empty, while one layer with an extent builds an
            // envelope.
            logger.warning(strings[5]+layerCount);

            return Collections.EMPTY_LIST;
        }
        else {
            // Only a WebExtent can reach this branch, because the guard above rejected every other
            // geometry type, so the cast holds.
            WebExtent webExtent = (WebExtent)geom;
            EnvelopeN envelope = new EnvelopeN();
            envelope.setXMin(webExtent.getMinX());
            envelope.setXMax(webExtent.getMaxX());
            envelope.setYMin(webExtent.getMinY());
            envelope.setYMax(webExtent.getMaxY());
            identifyGeometry = envelope;
        }

        // Fills one id per requested layer in list order, and every element must be a WebLayerInfo
        // or the cast throws. When flowFlag is nonzero, only the first slot is filled and the rest
        // stay 0.
        int layerids[] = new int[layerCount];
        for (int i = 0; i < layerids.length; i++) {
            layerids[i] = ((WebLayerInfo)querylayers.get(i)).getId();
            if (flowFlag != 0) {
                break;
            }
        }
        // The cast relies on the resource being an EJBMapResource, which is the type
        // EJBQueryFunctionality.initFunctionality stores.
        EJBMapResource resource = 
            (EJBMapResource)queryFunctionality.getResource();
        EJBMapFunctionality mapFunc = 
            queryFunctionality.getMapFunctionality();
        /*
         * Identify
         */
        MapServerIdentifyResult[] mapResults = null;
        try {
            logger.fine(strings[6]);
            // Uses the map functionality's current map description and image display, the
            // criteria's tolerance, and esriIdentifyAllLayers limited to the ids collected above.
            mapResults = resource.getMapEJB().identify(mapFunc.getMapDescription(), 
                                                       mapFunc.getImageDescription().getImageDisplay(), 
                                                       identifyGeometry, 
                                                       criteria.getTolerance(), 
                                                       EsriIdentifyOption.esriIdentifyAllLayers, 
                                                       layerids);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(strings[4]+(mapResults == null ? 0 : mapResults.length) +"");
            }
        } catch (Exception ex) {
            // Any failure, checked or runtime, is rethrown as ADFEJBException. identify declares
            // no checked exceptions, so that type is unchecked and callers need not catch it.
            throw new ADFEJBException(strings[7], 
                                      ex);
        }

        // A null result array and an empty one both give the empty list.
        if (mapResults != null && mapResults.length > 0) {
            ArrayList results = new ArrayList(mapResults.length);
            for(int i=0;i<mapResults.length;i++){
                QueryResult result = new QueryResult();
                result.setWebQuery(webfindQuery);
                result.setName(mapResults[i].getName());
                /*
                 *  Set Identified Layer
                 */
                result.setLayer(queryFunctionality.getLayer(mapResults[i].getLayerID()));
                // Attribute details are copied only on request; otherwise the result's details
                // stay at whatever QueryResult starts with.
                if (criteria.isFetchResultDetails()) {
                    queryFunctionality.setDetails(mapResults[i].getProperties().getPropertyArray(), 
                                                  result);
                }
                // Shapes other than PointN, PolygonN or PolylineN leave the highlight geometry and
                // extent unset.
                queryFunctionality.setHighlightGeometryAndExtent(mapResults[i].getShape(), 
                                                                 result);
                results.add(result);
                // With a nonzero flowFlag only the first hit is kept.
                if (flowFlag != 0) {
                    break;
                }
            }
            return results;
        } else
            return Collections.EMPTY_LIST;
    }

    // First decoding step: only single-character strings are altered here.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        int len=chars.length;
        if(len<2){
            if(len!=0)chars[0]^=0x5c;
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
                    key = 118;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        // Interning makes equal message texts share one String instance.
        return new String(chars).intern();
    }
}
