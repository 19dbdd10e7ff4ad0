package com.esri.adf.web.data;

import com.esri.adf.web.ADFException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebApplication implements Serializable
{
    
    private static Logger logger = Logger.getLogger(WebApplication.class.getName());
    
    public static final java.lang.String APPLICATION_ATTRIBUTE_NAME = "";
                
    public static final java.lang.String DEFAULT_XML_RESOURCE_BUNDLE = "Res";
    public static final java.lang.String DEFAULT_RESOURCE_BUNDLE     = "";
    
    public static final java.lang.String RESOURCE_BUNDLE_DIR = "res";
     
    public static final java.lang.String DEFAULT_LOG_LEVEL       = "";
  
    public static final java.lang.String XSL_DIR                 = "";
  
    public static final java.lang.String TASK_DEFINITIONS_DIR    = "";
  
    // Variables
    private ArrayList  webSessions = new ArrayList();    
    private String     cacheDirectory = null;
    private static java.lang.String xmlResourceBundleUrl   = null;
    private static java.util.ResourceBundle resourceBundle = null;
    private java.util.Locale locale = null;
    private static String  resourceBundleFilePath = null;
    private boolean destroying = false;
    
   /**
    * Constructor.
    */
    public WebApplication()
    {
        logger.fine(strings[6]);
        logger.fine(strings[3]);
      
        locale = java.util.Locale.getDefault();
      
        // Initialize resource bundles
        logger.fine(strings[5]);
        findResourceBundleUrl();
        logger.fine(strings[4]);
        loadResourceBundle();
    }
  
  void addSession(WebSession session)
  {
    webSessions.add(session);
  }
  
  boolean removeSession(WebSession session)
  {
      if (destroying)
          return true;
      else
          return webSessions.remove(session);
  }
  
  public Collection getActiveWebSessions()
  {
      return webSessions;
  }
  
  public void destroy()
  {    
      int flag = GISResource.controlFlag;
      // Destroy all web session
      destroying = true;
      java.util.Iterator it = webSessions.iterator();
      while (it.hasNext())
      {
          try
          {
              ((WebSession)it.next()).destroy();
              it.remove();
          }
          catch (Exception ex)
          {
              logger.log(Level.WARNING, strings[14], ex);
              if (flag != 0)
                  break;
          }
      }
      webSessions.clear();
      destroying = false;
  }
  
  public java.lang.String getCacheDirectory()
  {
    return cacheDirectory;
  }
  
  /**
   * Returns the java resource bundle url that should be used in all the application.
   * 
   * @return java resource bundle url that should be used in all the application
   */
  public static java.lang.String getXMLResourceBundle()
  {
    return xmlResourceBundleUrl;
  }
  
  /**
   * Sets the path of the resource bundle file that is read at design time.
   */
  public static void setResourceBundleFilePath(java.lang.String filePath)
  {
    resourceBundleFilePath = filePath;
  }
  
  /**
   * Returns the java resource bundle that should be used in all the application.
   * @return java resource bundle that should be used in all the application
   */
  public static java.util.ResourceBundle getResourceBundle()
  {
    if (java.beans.Beans.isDesignTime())
    {
        try
        {
            if ((resourceBundle == null) && (resourceBundleFilePath != null))
            {
                java.io.FileInputStream in = new java.io.FileInputStream(resourceBundleFilePath);
                try
                {
                    resourceBundle = new java.util.PropertyResourceBundle(in);
                }
                finally
                {
                    in.close();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    return resourceBundle;
  }
  
  /** 
   * Convenience method for reading a value from the resource bundle. If resourceBundle is null
   * it just returns an empty string.
   * @param key Resource key
   * @return The value of the resource or an empty string if resourceBundle is null.
   */
  public static java.lang.String getResourceString(java.lang.String key)
  {
    if (resourceBundle != null)
      return resourceBundle.getString(key);
    else
      return "";
  }
  
  /**
   * Convenience method for reading a value from the resource bundle. If resourceBundle is null
   * it just returns an empty string, else it searches the resource for first MessageFormat and fill it
   * with the content of the passed Object array.
   * @param key Resource key
   * @param arguments Array of strings that will be used to fill the MessageFormat contained in the resource key.
   * @return The formated value of the resource or an empty string if resourceBundle is null.
   */
  public static java.lang.String getResourceString(java.lang.String key, java.lang.Object[] arguments)
  {
    java.lang.String resourceString = getResourceString(key);
    if (arguments == null) 
    {
      return resourceString;
    }
    else 
    {
      java.text.MessageFormat format = new java.text.MessageFormat(resourceString);
      java.util.Locale locale = (resourceBundle != null) ? resourceBundle.getLocale() : null;
      if (locale != null)
        format.setLocale(locale);
      
      return format.format(arguments);
    }
  }
  
  /** 
   * Finds the url of the xml resource bundle, preferring the one suffixed with
   * the default locale.
   */
  private void findResourceBundleUrl()
  {
    java.net.URL resourceUrl = null;
    java.lang.String urlString  = null;
    
    // Try to find a locale suffixed xml resource bundle
    java.lang.String localeSuffixedBundle = "" +
                                            locale.getLanguage() + 
                                            "" + 
                                            locale.getCountry();
    java.lang.String bundle = strings[18] + localeSuffixedBundle + strings[19];
    try 
    {
      resourceUrl = getClass().getClassLoader().getResource(bundle);  
    }
    catch (Exception ex)
    {
      logger.log(Level.WARNING, strings[16], ex);
    }
      
    if ((resourceUrl != null) && ((urlString = resourceUrl.toExternalForm()) != null))
    {   
      xmlResourceBundleUrl = urlString;
      if (GISResource.controlFlag == 0)
        return;
    }

    // Place the default xml resource bundle instead of the locale suffixed one 
    bundle = strings[17];
    try 
    {
      resourceUrl = getClass().getClassLoader().getResource(bundle);  
    }
    catch (Exception ex)
    {
      logger.log(Level.WARNING, strings[16], ex);
    }
          
    if (resourceUrl != null)
    {
      if ((urlString = resourceUrl.toExternalForm()) != null)
      {
        if (logger.isLoggable(Level.CONFIG))
          logger.config(strings[15] + urlString);
        xmlResourceBundleUrl = urlString;
      }
    }
  }
  
  /** 
   * Loads the text resource bundle for the default locale, falling back to the
   * bundle without a locale.
   */
  private void loadResourceBundle()
  {
    // Try to load a resource bundle with the platform locale
    try
    {
      resourceBundle = ResourceBundle.getBundle(DEFAULT_RESOURCE_BUNDLE, locale);
      if (logger.isLoggable(Level.FINE))
        logger.fine(strings[1] + locale + "");
    }
    catch (Exception ex)
    {
      try
      {
        resourceBundle = ResourceBundle.getBundle(DEFAULT_RESOURCE_BUNDLE);
        logger.config(strings[0]);
      }
      catch (Exception ex2)
      {
        logger.log(Level.SEVERE, strings[2], ex2);
      }
    }
  }

  public void setCacheDirectory(java.lang.String directory)
  {
    if (directory == null)
    {
      logger.config(strings[9]);
      return;
    }
    
    // Make sure the directory exists
    java.io.File file = new java.io.File(directory);
    
    try
    {
        if (!file.exists() && !file.mkdirs())
        {
          throw new ADFException(strings[13] + directory);        
        }
    }
    catch (Exception ex)
    {
      logger.log(Level.WARNING, strings[7] + directory + strings[8], ex);
      return;
    }

    if (!file.isDirectory())
    {
      logger.warning("" + directory + strings[11]);
      return;
    }
    
    if (!file.canWrite())
    {
      logger.warning(strings[7] + directory + strings[12]);
      return;
    }

    cacheDirectory = directory;
    logger.config(strings[10] + cacheDirectory);
  }
  
            private static char[] decodeChars(java.lang.String s)
            {
                char[] chars = s.toCharArray();
                int length;
                do
                {
                    length = chars.length;
                    if (length >= 2 || length == 0)
                    {
                        return chars;
                    }
                }
                while (length == 0);
                // A single character gets an extra mask
                chars[0] ^= 0x23;
                return chars;
            }
        
            private static java.lang.String decodeString(char[] chars)
            {
                int index = 0;
                while (index < chars.length)
                {
                    int key;
                    switch (index % 5)
                    {
                        case 0:
                            key = 39;
                            break;
                        case 1:
                            key = 72;
                            break;
                        case 2:
                            key = 47;
                            break;
                        case 3:
                            key = 77;
                            break;
                        default:
                            key = 35;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ key);
                    index++;
                }
        
                return (new java.lang.String(chars)).intern();
            }
    
        private static String[] strings = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
}
