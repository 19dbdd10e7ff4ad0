package com.esri.adf.web.ejb.data.query;

import com.esri.adf.web.data.WebLayerInfo;
import com.esri.adf.web.data.query.QueryCriteria;
import com.esri.adf.web.data.query.QueryCriteriaHandler;
import com.esri.adf.web.data.query.QueryFunctionality;
import com.esri.adf.web.data.query.QueryResult;
import com.esri.adf.web.data.query.TextCriteria;
import com.esri.adf.web.data.query.WebQuery;
import com.esri.adf.web.ejb.ADFEJBException;
import com.esri.adf.web.ejb.data.EJBMapFunctionality;
import com.esri.adf.web.ejb.data.EJBMapResource;
import com.esri.arcgisws.EsriFindOption;
import com.esri.arcgisws.MapServerFindResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This QueryCriteriaHandler handles TextCriteria objects by running a find
 * operation on an ArcGIS Server map through an EJBQueryFunctionality. The
 * query results are returned in a List if there are any.
 */
public class EJBTextCriteriaHandler implements QueryCriteriaHandler {

    private static final Logger log;
    private static String[] messages = {
        decodeString(xorFirstChar("")),
        decodeString(xorFirstChar("")),
        decodeString(xorFirstChar("")),
        decodeString(xorFirstChar("")),
        decodeString(xorFirstChar("")),
        decodeString(xorFirstChar("")),
        decodeString(xorFirstChar("")),
        decodeString(xorFirstChar("")) };

    static {
        log = Logger.getLogger(EJBTextCriteriaHandler.class.getName());
    }

    /**
     * Constructs an EJBTextCriteriahandler.
     * 
     */
    public EJBTextCriteriaHandler() {
    }

    /**
     * Handles the given criteria by making a find call to the underlying ArcGIS
     * Server map.
     * 
     * @param criteria The query criteria to handle
     * @param layers The layers to search
     * @param query The WebQuery set on each query result
     * @param context The context by which to make the query
     * @return The query results for the given query
     */
    public List handleCriteria(QueryCriteria criteria, List layers, WebQuery query,
            QueryFunctionality context) {
        if (log.isLoggable(Level.FINE)) {
            log.fine(messages[3]
                    + criteria + messages[1]
                    + layers + "");
        }
        if (criteria == null || layers == null || query == null || context == null) {
            return Collections.EMPTY_LIST;
        } else if (!(context instanceof EJBQueryFunctionality)) {
            log.warning(messages[0]
                    + context.getClass().getName());
            return Collections.EMPTY_LIST;
        } else if (!(criteria instanceof TextCriteria)) {
            log.warning(messages[2]
                    + criteria.getClass().getName());
            return Collections.EMPTY_LIST;
        } else {
            return textFind((TextCriteria)criteria, layers, query, (EJBQueryFunctionality)context);
        }
    }

    /**
     * Returns a list of query results that contain find operation details.
     * 
     * @param criteria The text find criteria
     * @param layers The queryable layers
     * @param query WebQuery set on each query result
     * @param context The query context by which to make the query
     * @return a list of query results
     */
    protected List textFind(TextCriteria criteria, List layers, WebQuery query,
            EJBQueryFunctionality context) {
        int flag;
        flag = EJBQueryFunctionality.flag;
        String searchText = criteria.getSearchText();

        if (searchText == null || searchText.trim().length() <= 0) {
            return Collections.EMPTY_LIST;
        }

        int[] layerIds = new int[layers.size()];
        int idx = 0;

        while (idx < layerIds.length) {
            layerIds[idx] = ((WebLayerInfo)layers.get(idx)).getId();
            idx++;
            if (flag != 0) {
                break;
            }
        }

        // join search fields
        String searchFields = null;
        List fields = criteria.getSearchFields();
        if (fields != null && fields.size() > 0) {
            StringBuffer buf = new StringBuffer();
            for (Iterator it = fields.iterator(); it.hasNext();) {
                buf.append(it.next() + "");
                if (flag != 0) {
                    break;
                }
            }
            // drop the last character
            searchFields = buf.substring(0, buf.length() - 1);
        }

        EJBMapResource mr = (EJBMapResource)context.getResource();
        EJBMapFunctionality mapContext = context.getMapFunctionality();
        MapServerFindResult[] results = null;
        try {
            log.fine(messages[7]);
            results = mr.getMapEJB().find(
                    mapContext.getMapDescription(),
                    mapContext.getImageDescription().getImageDisplay(),
                    searchText,
                    criteria.isContains(),
                    searchFields,
                    EsriFindOption.esriFindAllLayers,
                    layerIds);

            if (log.isLoggable(Level.FINE)) {
                log.fine(messages[6]
                        + (results == null ? 0 : results.length) + "");
            }
        } catch (Exception e) {
            throw new ADFEJBException(messages[4], e);
        }

        if (results != null && results.length > 0) {
            List queryResults = new ArrayList(results.length);
            QueryResult r;

            idx = 0;
            do {

                r = new QueryResult();
                r.setWebQuery(query);
                r.setName(results[idx].getValue());
                r.setLayer(context.getLayer(results[idx].getLayerID()));

                // set query result details
                if (criteria.isFetchResultDetails()) {
                    context.setDetails(
                            results[idx].getProperties().getPropertyArray(),
                            r);
                    Map details = r.getDetails();
                    if (details != null) {
                        details.remove(messages[5]);
                    }
                }

                // set query result geometry and extent
                context.setHighlightGeometryAndExtent(results[idx].getShape(), r);

                queryResults.add(r);
                idx++;

            } while (flag == 0 && results.length > idx);
            return queryResults;
        }

        return Collections.EMPTY_LIST;
    }
    ///////////////////////////////////////////////////
    // INTERNAL STATIC METHODS              //
    ///////////////////////////////////////////////////
    /** XORs the first character of a string shorter than two characters. */
    private static char[] xorFirstChar(String p) {
        char[] chars = p.toCharArray();

        int length = chars.length;
        boolean needsEncoding = length < 2;
        while (needsEncoding) {

            if (length == 0) {
                break;
            }

            int i = 0;
            char cc = chars[i];
            cc ^= 50;
            chars[i] = cc;

            break;
        }

        return chars;
    }

    /** Decodes a string by XOR-ing each character with a repeating five-value key. */
    private static String decodeString(char[] p) {
        int length = p.length;
        int len = 0;

        char[] chars = p;
        while (length > len) {

            char c = chars[len];

            char key;
            switch (len % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 50;
                    break;
            }

            c = (char)(c ^ key);
            chars[len] = c;

            len++;
        }
        return (new String(chars)).intern();
    }
}
