package com.esri.adf.web.ejb.data;

import com.esri.adf.ejb.geocode.GeocodeEJB;
import com.esri.adf.ejb.geocode.GeocodeEJBHome;
import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.geometry.WebSpatialReference;
import com.esri.adf.web.ejb.ADFEJBException;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * <P>ADF EJB specific <code>GISResource</code> that connects to a
 * <code>GeocodeEJB</code> looked up through JNDI. The
 * <code>EJBGeocodeFunctionality</code> uses this resource to
 * perform geocoding operations.</P>
 *
 * @see EJBGeocodeFunctionality
 *
 */
public class EJBGeocodeResource extends GISResource
{
  private static final Logger logger;
  private GeocodeEJB geocodeEJB = null;
  private Map jndiConnectionEnvProperties = new LinkedHashMap();
  private Map jndiNames = new LinkedHashMap();
  private static String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")), decode(prepare(""))};

  static
  {
    logger = Logger.getLogger(EJBGeocodeResource.class.getName());
  }

  public EJBGeocodeResource()
  {
  }

  /**
   * Sets the connection environment properties to be used
   * to connect to the data source. A map of <code>key=String</code>
   * to <code>value=String</code> pairs is expected.
   *
   * @param map containing the environment connection properties
   *
   */
  public void setJndiConnectionEnvProperties(Map map)
  {
    jndiConnectionEnvProperties = new LinkedHashMap(map);
  }

  /**
   * Sets the map of JNDI name types and the JNDI name to
   * be associated with the resource. This map is used
   * to lookup the J2EE server repository object to be
   * accessed. The NAME is a key token and the VALUE is
   * the JNDI name to fetch from the J2EE server repository.
   * A map of <code>key=String</code> to <code>value=String</code>
   * pairs is expected.
   *
   * @param jndiNames <code>Map</code> of JNDI name types to JNDI names.
   */
  public void setJndiNames(Map jndiNames)
  {
    this.jndiNames = jndiNames;
  }

  /**
   * Sets the <code>GeocodeEJB</code> to be utilized
   * to communicate with and act as the data source.
   *
   * @param geocodeEJB
   * @see GeocodeEJB
   */
  public void setGeocodeEJB(GeocodeEJB geocodeEJB)
  {
    this.geocodeEJB = geocodeEJB;
  }

  /**
   * Returns the set of connection environment properties to be used
   * to connect to the data source. A map of <code>key=String</code>
   * to <code>value=String</code> pairs is returned.
   *
   * @return <code>Map</code>
   */
  public Map getJndiConnectionEnvProperties()
  {
    return jndiConnectionEnvProperties;
  }

  /**
   * Returns the map of JNDI name types and the JNDI name to
   * be associated with the resource. This <code>Map</code>
   * is used to lookup the J2EE server repository object to be
   * accessed. The NAME is a key token and the VALUE is
   * the JNDI name to fetch from the J2EE server repository.
   * A map of <code>key=String</code> to <code>value=String</code>
   * pairs is expected.
   *
   * @return JNDI names and JNDI name types
   * @see #setJndiNames
   */
  public Map getJndiNames()
  {
    return jndiNames;
  }

  /**
   * Returns the <code>GeocodeEJB</code> which is used
   * as the data source connection.
   *
   * @return <code>GeocodeEJB</code>
   * @see #setGeocodeEJB
   */
  public GeocodeEJB getGeocodeEJB()
  {
    return geocodeEJB;

  }

  /**
   * Returns the JNDI name from the map associated with the given JNDI name type.
   *
   * @param jndiNameType key indicating JNDI name type to return
   */
  public String getJNDIName(String jndiNameType)
  {
    String jndiName = (String) jndiNames.get(jndiNameType);
    // Missing and empty names are both treated as null.
    if (jndiName == null || jndiName.length() <= 0)
    {
      return null;
    }
    return jndiName;
  }

  /**
   * Initializes the EJB connection to the Geocode EJB.
   * @param context the web context
   */
  public void init(WebContext context)
  {

    InitialContext ic = null;
    try
    {
      Hashtable env = new Hashtable();
      env.putAll(jndiConnectionEnvProperties);
      ic = new InitialContext(env);

      if (getJNDIName(strings[2]) != null)
      {
        try
        {
          /*
           * Look up the home object and create the remote GeocodeEJB from it.
           */

          Object objref = ic.lookup(getJNDIName(strings[2]));
          GeocodeEJBHome geocodeEJBHome = (GeocodeEJBHome) PortableRemoteObject.
            narrow(objref, GeocodeEJBHome.class);
          geocodeEJB = geocodeEJBHome.create();
        }
        catch (CreateException ce)
        {
          String errMessage =  strings[8] +
            getJNDIName(strings[2]) + strings[6];
          logger.log(Level.SEVERE, errMessage, ce);
          throw new ADFEJBException(errMessage, ce);
        }
        catch (Exception e2)
        {
          logger.log(Level.SEVERE, strings[7], e2);
          throw new ADFEJBException(e2.getMessage(), e2);
        }
      }
    }
    catch (NamingException e)
    {
      logger.log(Level.SEVERE, strings[7], e);
      throw new ADFEJBException(e.getMessage(), e);
    }
    finally
    {
      // the naming context is needed for the lookup only
      if (ic != null)
      {
        try
        {
          ic.close();
        }
        catch (NamingException e)
        {
        }
      }
    }

    try
    {
      String sRef =
        ((geocodeEJB.getResultFields(geocodeEJB.
          getLocatorProperties()).getFieldArray())[0].getGeometryDef().getSpatialReference()).getWKT();
      defaultSpatialReference = WebSpatialReference.getWebSpatialReference(sRef);
      if (logger.isLoggable(Level.FINE))
      {
        StringBuffer buf = new StringBuffer();
        buf.append(strings[4]);
        buf.append(defaultSpatialReference);
        logger.fine(buf.toString());
      }
    }
    catch (Throwable t)
    {
      logger.log(Level.SEVERE, strings[5]+ getAlias(), t);
    }

    super.init(context);
  }

  public String getAlias()
  {
    if (alias == null)
    {
      alias = getJNDIName(strings[2]);
      if ((alias != null) && alias.startsWith(strings[0]))
      {
        // Replace the leading prefix of the JNDI name.
        alias = strings[1] + alias.substring(strings[0].length());
      }
    }
    return alias;

  }

  // First step of decoding the string table: single characters get an extra mask.
  private static char[] prepare(String text)
  {
    char[] chars = text.toCharArray();
    char[] current = chars;
    int length;
    char[] result;
    do
    {
      length = current.length;
      result = chars;
      if (length >= 2 || length == 0)
      {
        return result;
      }
      chars = result;
      current = result;
    }
    while (length == 0);
    result = chars;
    current[0] ^= 0x75;
    return result;
  }

  // Second step of decoding the string table: a repeating five character XOR key.
  private static String decode(char[] chars)
  {
    int length = chars.length;
    int pos = 0;
    int end = length;
    char[] source = chars;
    int checkEnd;
    if (length <= 1)
    {
      checkEnd = 0;
    }
    else
    {
      checkEnd = 1;
    }
    while (true)
    {
      if (checkEnd != 0 || end == 0)
      {
        if (end <= pos)
        {
          return new String(source).intern();
        }
        checkEnd = 0;
        continue;
      }
      char[] target = source;
      int index = pos;
      while (true)
      {
        char c = target[index];
        int key;
        switch (pos % 5)
        {
          case 0: key = 65; break;
          case 1: key = 88; break;
          case 2: key = 80; break;
          case 3: key = 13; break;
          default: key = 117; break;
        }
        target[index] = (char) (c ^ key);
        pos++;
        if (end != 0)
        {
          checkEnd = 1;
          break;
        }
        target = source;
        index = end;
      }
    }
  }
}
