package com.esri.adf.web.data;

import com.esri.adf.web.util.JCSCache;
import com.esri.adf.web.util.WebUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * WebSession data class. The WebSession contains a collection of WebContext objects.
 */
public class WebSession implements HttpSessionBindingListener, Serializable {

    private static Logger logger;

    public static final String SESSION_ATTRIBUTE_NAME = "";
    
    /** Collection of WebContexts assigned to this session */
    private Hashtable webContexts = new Hashtable(1);
                          
    /**
     * list of session attributes set by the user
     */
    private Hashtable attributes = new Hashtable();

    /**
     * map of MIMEData, using keys as IDs.
     */
    private Hashtable mimeData = new Hashtable();

    /**
     * JCSCache helper used to manage cached MIME data
     */
    private JCSCache cache = null;

    private boolean destroyed = false;
    private String sessionId = null;
    private WebApplication webApplication = null;
    private String name = "";

    @SuppressWarnings("deprecation")
	public WebSession() {
        FacesContext context = WebUtil.getFacesContext();
        if (context != null) {
            Object sessionObj = context.getExternalContext().getSession(false);
            try {
                // Ask the session object's own class for the ID method first
                Method getIdMethod =
                    sessionObj.getClass().getMethod(strings[17], null);
                sessionId = (String)getIdMethod.invoke(sessionObj, null);
            } catch (Exception err) {
                logger.warning(strings[16]);
                sessionId = null;
            }
            // Methods to get the session ID exist, use it
            if (sessionId != null)
                return;

            try {
                // Get the class of the external session Object
                Class sessionClass = sessionObj.getClass();
                while (sessionClass != null) {
                    // Check each of the interfaces implemented by the 
                    // external session Object
                    Class interfaces[] = sessionClass.getInterfaces();
                    Method getIdMethod = null;
                    for (int i=0; i<interfaces.length; i++) {
                        try {
                            // See if this interface declares the ID method.
                            // A missing method ends up in the catch below.
                            getIdMethod = 
                                    interfaces[i].getMethod(strings[17], null);
                        } catch (Exception e) {  
                            getIdMethod = null;
                        }
                        
                        // If the method is valid, use it to get the Id for this
                        // session.
                        if (getIdMethod != null) {
                            sessionId = (String)getIdMethod.invoke(
                                    sessionObj, null);
                            break;
                        }
                    }
                    
                    if (getIdMethod != null)
                      break;
                      
                    // No method was found on the current class.  Move on to its
                    // super class.
                    sessionClass = sessionClass.getSuperclass();
                }
            } catch (Exception e) {
                logger.log(
                    Level.WARNING, strings[14], e);
            }
        }

        // Generate a unique id if session not provided one
        if (sessionId == null) {
            sessionId = new StringBuffer().append(strings[13]).append(this.hashCode()).toString();
        }
        logger.fine(new StringBuffer().append(strings[15]).append(sessionId).toString());
    }
    
    public void setWebApplication(WebApplication aApp) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(new StringBuffer().append(strings[1]).append(aApp).append("").toString());
        }
        webApplication = aApp;

        String cacheDir = webApplication.getCacheDirectory();
        
        if (cacheDir != null) {
            // Without a loadable cache class no cache is used
            try {
                Class.forName(strings[3]);
            } catch (ClassNotFoundException e) {
                logger.log(Level.WARNING, strings[6]);
                cacheDir = null;
            }            
        }
        
        if (cacheDir != null) {
            try {
                cache = new JCSCache(getId(), cacheDir);
            } catch (Exception e) {
                logger.log(Level.WARNING, strings[5], e);
                cache = null;
            }
        }
        
        aApp.addSession(this);
        logger.fine(new StringBuffer().append(strings[4]).append(sessionId).append(strings[2]).toString());
    }

    public WebApplication getWebApplication() {
        return webApplication;
    }

    public String getId() {
        return sessionId;
    }

    /**
     * returns the WebContext with the specified Id
     */
    public WebContext findWebContext(int id) {
        return (WebContext)webContexts.get(new Integer(id));
    }

    public Map getWebContexts() {
        return webContexts;
    }

    /**
     * Sets an attribute to this session
     * 
     * @param name
     *            of attribute
     * @param value
     *            of attribute
     * @throws IllegalArgumentException
     *             if name is null
     */
    public void setAttribute(String name, Object value) {
        if (null == name) {
            throw new IllegalArgumentException(strings[0]);
        }

        attributes.remove(name);
        if (null != value) {
            attributes.put(name, value);
        }
    }

    /**
     * Returns a value of a session attribute
     * 
     * @param name
     *            of attribute
     * @return value
     * @throws IllegalArgumentException
     *             if name is null
     */
    public Object getAttribute(String name) {
        if (null == name) {
            throw new IllegalArgumentException(strings[0]);
        }

        return attributes.get(name);
    }

    public String getName() {
    	return name;
    }
    
    public void setName(String name) {
    	this.name = name;
    }
    
    /**
     * @see javax.servlet.http.HttpSessionBindingListener
     */
    public void valueBound(HttpSessionBindingEvent event) {
        name = event.getName();
    }

    /**
     * @see javax.servlet.http.HttpSessionBindingListener
     */
    public void valueUnbound(HttpSessionBindingEvent event) {
        if (this != event.getValue())
            return;

        // clean up
        destroy();       
    }

    /**
     * Liberates all resources used by this session
     */
    public void destroy() {
        try {
            // ensure clean-up
            if (destroyed)
                return;
            destroyed = true;

            logger.fine(strings[8]);
            for (Iterator it = webContexts.keySet().iterator(); it.hasNext();) {
                try {
                    WebContext wc = (WebContext)webContexts.get(it.next());
                    wc.destroy();
                } catch (Exception e) {
                    logger.log(
                        Level.WARNING, strings[11], e);
                }
            }

            webContexts.clear();
            webContexts = null;
            attributes.clear();
            attributes = null;
            
            // Destroy the cache
            if (cache != null) {
                cache.destroy();
                cache = null;
            }

            if (mimeData != null) {
                mimeData.clear();
            }

            logger.fine(strings[9]);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[10], e);
        } finally {
            // Remove from WebApplication
            webApplication.removeSession(this);
            logger.fine(new StringBuffer().append(strings[12]).append(sessionId).append(strings[7]).toString());
        }
    }

    /**
     * Saves a relationship between a key and some data. When a cache was
     * created for this session the data is stored there, otherwise it is
     * retained in memory as long as the session exists.
     */
    public void setMimeData(String key, byte[] data) {
        if (cache != null) {
            cache.setMimeData(key, data);
        } else { // Default implements saves data in memory
            mimeData.put(key, data);
        }
    }

    /**
     * Returns data for a key, from the cache when one exists, otherwise
     * from memory.
     */
    public byte[] getMimeData(String key) {
        if (cache != null)
            return cache.getMimeData(key);
        else // Default implementation returns data saved in memory
            return (byte[])mimeData.get(key);
    }

    /**
     * removes either JCS cached data or data saved in memory.
     */
    public boolean removeMimeData(String key) {
        if (cache != null)
            return cache.removeMimeData(key);
        else
            return mimeData.remove(key) != null;
    }
    static {
        logger = Logger.getLogger(WebSession.class.getName());
    }
    private static char[] decodeChars(String s) {
        char[] ca = s.toCharArray();
        // Only single-character strings get masked at this stage
        if (ca.length < 2 && ca.length > 0) {
            ca[0] ^= 43;
        }
        return ca;
    }
    private static String decodeString(char[] ca) {
        for (int i = 0, n = ca.length; i < n; ++i) {
            switch (i % 5) {
            case 0: ca[i] ^= 105; break;
            case 1: ca[i] ^= 30; break;
            case 2: ca[i] ^= 53; break;
            case 3: ca[i] ^= 50; break;
            default: ca[i] ^= 43;
            }
        }
        return new String(ca).intern();
    }
    private static String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
}
