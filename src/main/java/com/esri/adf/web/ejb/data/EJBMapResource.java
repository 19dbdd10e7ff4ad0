/*
 * Connects to a map EJB through JNDI and holds it, with its default map name and spatial
 * reference, for the map and overview functionalities in this package. init builds a naming
 * context from the stored connection properties, looks up and narrows the EJB home registered
 * under one alias, creates the EJB and closes the context. It then reads the default map name and,
 * when the web context supports several spatial references, the service's spatial reference, and
 * only then calls the superclass init. getMapEJB and getDefaultMapName return null until init has
 * succeeded.
 */
package com.esri.adf.web.ejb.data;

import com.esri.adf.ejb.map.MapEJB;
import com.esri.adf.ejb.map.MapEJBHome;
import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.geometry.WebSpatialReference;
import com.esri.adf.web.ejb.ADFEJBException;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * The <code>EJBMapResource</code> is a concrete implementation of a {@link com.esri.adf.web.data.GISResource}
 * which represents a map based GIS resource. The map is served by a map EJB
 * which is looked up through JNDI with the configured connection environment
 * properties and JNDI names.
 */
public class EJBMapResource extends GISResource {

    private static final Logger logger;

    // private instance variables
    private MapEJB mapEJB = null;
    /**
     * Package-private; it is set only by init, from the EJB itself.
     */
    String defaultMapName = null;

    private Map jndiConnectionEnvProperties = new LinkedHashMap();
    private Map jndiNames = new LinkedHashMap();

    public EJBMapResource() {
    }

    /**
     * The properties are copied into a LinkedHashMap, so later changes to the caller's map are not
     * seen, whereas setJndiNames keeps the caller's map as passed.
     */
    public void setJndiConnectionEnvProperties(Map jndiConnectionEnvProperties) {
        this.jndiConnectionEnvProperties = new LinkedHashMap(jndiConnectionEnvProperties);
    }

    public void setJndiNames(Map jndiNames) {
        this.jndiNames = jndiNames;
    }

    public MapEJB getMapEJB() {
        return mapEJB;
    }

    public String getDefaultMapName() {
        return defaultMapName;
    }

    public Map getJndiConnectionEnvProperties() {
        return jndiConnectionEnvProperties;
    }

    public Map getJndiNames() {
        return jndiNames;
    }
    
    /**
     * A missing alias and an empty name both give null, so callers only ever get null or a
     * non-empty name.
     */
    public String getJNDIName(String alias)
    {
        String jndiName = (String) jndiNames.get(alias);
        if ((jndiName != null) && (jndiName.length() > 0))
            return jndiName;
        else
            return null;
    }

    public void init(WebContext webContext) {
        InitialContext ctx = null;
        try {

            // InitialContext needs a Hashtable, so the ordered properties are copied into one.
            Hashtable jndiConnectionEnv = new Hashtable();
            jndiConnectionEnv.putAll(jndiConnectionEnvProperties);
            ctx = new InitialContext(jndiConnectionEnv);

            Object object = ctx.lookup(getJNDIName(strings[2]));
            // A plain cast can fail on remote stubs, so the looked-up object is narrowed; an
            // object of another type ends in the ClassCastException branch.
            MapEJBHome mapHome = (MapEJBHome) PortableRemoteObject.narrow(object,
                    MapEJBHome.class);
            mapEJB = mapHome.create();


        } catch (ClassCastException ex) {
            // The message includes the JNDI name, so it shows which entry held the wrong type; any
            // other failure is rethrown with its own message.
            String msg = strings[6] + getJNDIName(strings[2]) + strings[3];

            logger.log(Level.SEVERE, msg, ex);
            throw new ADFEJBException(msg, ex);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, strings[5], ex);
            throw new ADFEJBException(ex.getMessage(), ex);
        } finally {
            // the naming context is needed for the lookup only
            if (ctx != null) {
                try {
                    // A failure to close is ignored, because the EJB has already been created or
                    // the error has already been thrown.
                    ctx.close();
                } catch (NamingException ex) {
                }
            }
        }

        try {
            // This runs only if the lookup succeeded, since every failure above throws.
            defaultMapName = mapEJB.getDefaultMapName();
            // try to get the default spatial reference
            if (webContext.isSupportMultipleSRs()) {
                try {
                    defaultSpatialReference =
                            WebSpatialReference.getWebSpatialReference(
                                    mapEJB.getServerInfo(defaultMapName).getSpatialReference().getWKT());
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine(strings[8] + defaultSpatialReference);
                    }
                } catch (Throwable e) {
                    // A spatial reference failure is logged with the alias and then ignored, so
                    // init goes on; a RemoteException from getDefaultMapName stops init.
                    logger.log(Level.SEVERE, strings[7] + getAlias());
                }
            }
        } catch (RemoteException e) {
            logger.log(Level.SEVERE, strings[4]);
            throw new ADFEJBException(e.getMessage(), e);
        }
        super.init(webContext);
    }  // end init

    /**
     * Returns the alias of this resource. If none is set, it is derived from
     * the JNDI name of the map EJB.
     *
     * @return the alias
     */
    public String getAlias()
    {
        // The derived alias is cached; while no JNDI name is found, it stays null and is looked up
        // again on the next call.
        if(alias == null)
        {
            alias = getJNDIName(strings[2]);
            if((alias != null) && (alias.startsWith(strings[1])))
            {
                // For a 12-character name whose prefix strings[1] is 4 characters long, the result
                // is strings[0] followed by the last 8 characters.
                alias = strings[0] + alias.substring(strings[1].length());
            }
        }
        return alias;
    }

    private static String[] strings;

    /**
     * When set, EJBMapFunctionality increments a debug counter and EJBOverviewFunctionality
     * refuses to initialize.
     */
    public static boolean debugMode;

    static {

        strings = new String[] {
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
        };
        logger = Logger.getLogger(EJBMapResource.class.getName());
    }

    private static String decodeString(char[] xorString) {
        int length = xorString.length;
        int index = 0;
        char[] s = xorString;
        while (index < length) {
            // The key cycles every five positions: index 0 uses 2, index 1 uses 38, and index 7 (7
            // % 5 = 2) uses 56.
            s[index] ^= ((index % 5 == 0) ? 2 :
                            ((index % 5 == 1) ? 38 :
                                    ((index % 5 == 2) ? 56 :
                                            ((index % 5 == 3) ? 20 : 122))));
            index++;
        }
        return new String(s).intern();
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        char[] result = chars;
        int len;
        do {
            len = result.length;
            // Arrays of length 0 or 2 and more are returned unchanged; only a single character is
            // XORed with 122.
            if (len >= 2 || len == 0) {
                return result;
            }
        } while (len == 0);
        // a single character is xored with the key
        result[0] ^= 122;
        return result;
    }
}
