package com.esri.adf.web.ejb.data;

import com.esri.adf.ejb.geocode.GeocodeEJB;
import com.esri.adf.web.data.AddressCandidate;
import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.GeocodeFunctionality;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.ejb.ADFEJBException;
import com.esri.arcgisws.Field;
import com.esri.arcgisws.PointN;
import com.esri.arcgisws.PropertySet;
import com.esri.arcgisws.PropertySetProperty;
import com.esri.arcgisws.Record;
import com.esri.arcgisws.RecordSet;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <P>The <code>EJBGeocodeFunctionality</code> class provides an
 * EJB data source specific implementation of the
 * <code>GeocodeFunctionality</code> interface. Geocoding operations
 * are performed against the <code>GeocodeEJB</code> of the
 * associated <code>EJBGeocodeResource</code>.</P>
 *
 * @see GeocodeFunctionality
 */
public class EJBGeocodeFunctionality implements GeocodeFunctionality
{
  private static final Logger logger;
  protected EJBGeocodeResource ejbGeocodeResource = null;
  protected String[] fields = null;
  protected HashMap aliases = new HashMap();
  protected HashMap address = new HashMap();
  protected PropertySet mods = null;
  protected boolean fetchAddressDetails = true;
  private static String[] strings = {decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")), decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare(""))};

  static
  {
    logger = Logger.getLogger(EJBGeocodeFunctionality.class.getName());
  }

  public EJBGeocodeFunctionality()
  {
  }

  public void initFunctionality(GISResource gisResource)
  {
    // If set, loops stop after their first item.
    final boolean DEBUG = EJBMapResource.debugMode;

    if (EJBGeocodeFunctionality.logger.isLoggable(Level.FINE))
    {
      StringBuffer sbuffer = new StringBuffer();
      sbuffer.append(strings[10]);
      sbuffer.append(gisResource);
      sbuffer.append("");
      EJBGeocodeFunctionality.logger.fine(sbuffer.toString());
    }

    ejbGeocodeResource = (EJBGeocodeResource) gisResource;

    if (ejbGeocodeResource.getGeocodeEJB() == null)
    {
      logger.severe(strings[8]);
      throw new ADFEJBException(strings[8]);
    }

    try
    {
      GeocodeEJB geocodeEJB = ejbGeocodeResource.getGeocodeEJB();
      logger.fine(strings[9]);
      Field[] fieldArray = geocodeEJB.getAddressFields().getFieldArray();
      logger.fine(strings[13]);

      fields = new String[fieldArray.length];
      for (int i = 0; i < fieldArray.length; i++)
      {
        fields[i] = fieldArray[i].getName();
        aliases.put(fields[i], fieldArray[i].getAliasName());
        address.put(fields[i], fieldArray[i].getDefaultValue());
        if (DEBUG)
        {
          break;
        }
      }

      mods = geocodeEJB.getLocatorProperties();

      logger.fine(strings[11]);
    }
    catch (RemoteException e)
    {
      throw new ADFEJBException(strings[12], e);
    }
  }

  public void destroyFunctionality()
  {
  }

  /**
   * Returns the names of the fields/properties
   * for the address attributes of the locator. The
   * returned names should match one to one with the
   * names found in the fields/properties fetched from
   * the source.
   *
   * @return String[] containing the names of the
   * fields/properties representing the address attributes
   */
  public String[] getAddressFields()
  {
    return fields;
  }

  /**
   * Sets the value of an address field/property for
   * the address being passed to the locator or data
   * source to geocode.
   *
   * @param fieldName name of the field/property
   * @param fieldValue value for the address attribute
   */
  public void setAddressFieldValue(String fieldName, String fieldValue)
  {
    address.put(fieldName, fieldValue);
  }

  /**
   * Returns the value of the address field/property
   * for the given field/property name for the
   * specified address being geocoded/found by the
   * locator.
   *
   * @param fieldName name of the field/property
   * @return <code>String</code>
   *
   * @see #setAddressFieldValue
   */
  public String getAddressFieldValue(String fieldName)
  {
    return (String) address.get(fieldName);
  }

  /**
   * Returns the alias value for the address field/property
   * for the given field name for the
   * specified address being geocoded/found by the
   * locator.
   *
   * @param fieldName name of the field/property
   * @return <code>String</code>
   *
   * @see #getAddressFieldValue
   */
  public String getAddressFieldAlias(String fieldName)
  {
    return (String) aliases.get(fieldName);
  }

  /**
   * Performs the geocode operation using the address field/property
   * values found in the address structure.
   */
  public AddressCandidate geocodeAddress()
  {
    // If set, loops stop after their first item.
    final boolean DEBUG = EJBMapResource.debugMode;

    logger.fine(strings[6]);
    PropertySet ret = null;
    try
    {
      ret = ejbGeocodeResource.
        getGeocodeEJB().geocodeAddress(createAddressPropertySet(), mods);
    }
    catch (Exception e)
    {
      throw new ADFEJBException(strings[5], e);

    }

    if (ret == null)
    {
      return null;
    }

    int score = -1;
    WebPoint loc = null;
    PropertySetProperty [] pa = ret.getPropertyArray();
    if (pa == null || pa.length <= 0)
    {
      return null;
    }
    for (int i = 0; i < pa.length; i++)
    {
      // An empty value under this key means there is no result.
      if (strings[7].equals(pa[i].getKey().toLowerCase()))
      {
        Object value = pa[i].getValue();
        if ("".equalsIgnoreCase(value.toString()))
        {
          return null;
        }
      }
      else if (strings[3].equals(pa[i].getKey().toLowerCase()))
      {
        PointN pn = (PointN) pa[i].getValue();
        loc = new WebPoint(pn.getX(), pn.getY(), ejbGeocodeResource.getDefaultSpatialReference());
      }
      else if (strings[4].equals(pa[i].getKey().toLowerCase()))
      {
        score = Integer.parseInt(pa[i].getValue().toString());
      }
      if (DEBUG)
      {
        break;
      }
    }

    return new AddressCandidate(this, loc, generateAddressString(), score, null);
  }

  protected PropertySet createAddressPropertySet()
  {
    // If set, loops stop after their first item.
    final boolean DEBUG = EJBMapResource.debugMode;

    PropertySetProperty[] properties =
      new PropertySetProperty[fields.length];
    for (int i = 0; i < properties.length; i++)
    {
      properties[i] = new PropertySetProperty();
      properties[i].setKey(fields[i]);
      properties[i].setValue(address.get(fields[i]));
      if (DEBUG)
      {
        break;
      }
    }

    PropertySet ps = new PropertySet();
    ps.setPropertyArray(properties);

    return ps;
  }

  public String generateAddressString()
  {
    // If set, loops stop after their first item.
    final boolean DEBUG = EJBMapResource.debugMode;

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < fields.length; i++)
    {
      sb.append(address.get(fields[i]) + strings[0]);
      if (DEBUG)
      {
        break;
      }
    }
    sb = sb.delete(sb.length() - 2, sb.length());

    return sb.toString();
  }

  public List findAddressCandidates()
  {
    // If set, loops stop after their first item.
    final boolean DEBUG = EJBMapResource.debugMode;

    logger.fine(strings[2]);
    String addressString = generateAddressString();

    PropertySet ps = createAddressPropertySet();

    RecordSet rs = null;
    try
    {
      rs = ejbGeocodeResource.getGeocodeEJB().findAddressCandidates(ps, mods);
    }
    catch (Exception e)
    {
      throw new ADFEJBException(strings[1], e);
    }

    WebPoint loc = null;
    Record[] records = rs.getRecords();
    if (records == null || records.length <= 0)
    {
      return null;
    }

    int loc_index = -1;
    int score_index = -1;

    ArrayList labels = (fetchAddressDetails ? new ArrayList() : null);
    Field[] fields = rs.getFields().getFieldArray();
    for (int i = 0; i < fields.length; i++)
    {
      String name = fields[i].getName();
      if (name.toLowerCase().equals(strings[3]))
      {
        loc_index = i;
      }
      else if (name.toLowerCase().equals(strings[4]))
      {
        score_index = i;
      }
      if (labels != null)
      {
        labels.add(name);
      }
      if (DEBUG)
      {
        break;
      }
    }
    String[] labelsArray = (labels == null ? null :
      (String[]) labels.toArray(new String[0]));

    ArrayList al = new ArrayList();

    for (int h = 0; h < records.length; h++)
    {
      loc = null;
      int matchScore = -1;
      Object[] recordValues = records[h].getValues();

      if (loc_index != -1)
      {
        PointN pn = (PointN) recordValues[loc_index];
        loc = new WebPoint(pn.getX(), pn.getY(),
          ejbGeocodeResource.getDefaultSpatialReference());
      }

      if (score_index != -1)
      {
        matchScore = Integer.parseInt(recordValues[score_index].toString());
      }

      al.add(new AddressCandidate(this, loc, addressString, matchScore,
        extraAttributes(labelsArray, recordValues, loc_index, score_index)));
      if (DEBUG)
      {
        break;
      }
    }

    return al;
  }

  private Map extraAttributes(String[] labels, Object[] values, int loc_index, int score_index)
  {
    // If set, loops stop after their first item.
    final boolean DEBUG = EJBMapResource.debugMode;

    if (labels == null || labels.length <= 0)
    {
      return null;
    }

    Map m = new LinkedHashMap();
    for (int i = 0; i < labels.length; i++)
    {
      if (i != loc_index && i != score_index)
      {
        m.put(labels[i], values[i]);
      }
      if (DEBUG)
      {
        break;
      }
    }

    return m;
  }

  public GISResource getResource() { return ejbGeocodeResource; }

  public boolean isFetchAddressDetails()
  {
    return fetchAddressDetails;
  }

  public void setFetchAddressDetails(boolean fetchAddressDetails)
  {
    this.fetchAddressDetails = fetchAddressDetails;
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
    current[0] ^= 0x69;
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
          case 0: key = 111; break;
          case 1: key = 77; break;
          case 2: key = 9; break;
          case 3: key = 121; break;
          default: key = 105; break;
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
