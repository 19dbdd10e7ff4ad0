package com.esri.adf.web.data.geometry;

import com.esri.sde.sdk.pe.PeCoordinateSystem;
import com.esri.sde.sdk.pe.PeFactory;
import com.esri.sde.sdk.pe.PeObject;
import com.esri.sde.sdk.pe.PeProjectedCS;
import com.esri.sde.sdk.pe.PeProjectionException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages the construction of WebSpatialReference instances.
 * A WebSpatialReference can be instantiated via either a
 * PeFactory definition ID or a Projection String.
 */
public class WebSpatialReference
{
  static
  {
    log = Logger.getLogger(WebSpatialReference.class.getName());
  }

  
  //create a logger
  private static final Logger log;
  /**
   * Constant value for GeogCS
   */
  public static final int GEOG_CS = 0;
  /**
   * Constant value for ProjCS
   */
  public static final int PROJ_CS = 1;

  /**
   * Internal identifier of the spatial reference
   */
  protected int id = -1;
  /**
   * Definition string representation of the spatial reference
   */
  protected String definitionString;
  /**
   * Type of the spatial reference
   */
  protected int type;

  /**
   * Cache of WebSpatialReference instances keyed by ID
   */
  protected static Map idSRs = Collections.synchronizedMap(new HashMap());
  /**
   * Cache of WebSpatialReference instances keyed by definition string
   */
  protected static Map defSRs = Collections.synchronizedMap(new HashMap());

  /**
   * Internal constructor
   */
  protected WebSpatialReference(int id, String defString, int type)
  {
    super();
    this.id = id;
    this.definitionString = defString;
    this.type = type;
  }

  /**
   * Gets the ID of the spatial reference
   * @return a int
   */
  public int getId()
  {
    return this.id;
  }

  /**
   * Gets the projection definition string
   * @return a String
   */
  public String getDefinitionString()
  {
    return this.definitionString;
  }

  /**
   * Gets the type of the spatial refererence
   * @return an int
   * @see GEOG_CS
   * @see PROJ_CS
   */
  public int getType()
  {
    return this.type;
  }

  public boolean equals(Object o)
  {
    if((o == null) || !(o instanceof WebSpatialReference))
      return false;
    else if(this == o)
      return true;
    else
    {
      WebSpatialReference sr = (WebSpatialReference)o;
      return (this.type == sr.type)
                &&
                (
                  (sr.id != -1 && this.id != -1 && sr.id == this.id)
                    || ((this.definitionString != null) && this.definitionString.equals(sr.definitionString))
                );
    }
  }

  public String toString()
  {
    return new StringBuffer().append(strings[7]).append(this.id).append(strings[8]).append(this.definitionString).append("").toString();
  }

  /**
   * Constructs an instance of WebSpatialReference using an ID.
   * @param id the spatial reference ID
   * @return a WebSpatialReference object
   * @throws ADFSpatialReferenceException if the ID is an invalid spatial reference
   */
  public static WebSpatialReference getWebSpatialReference(int id)
  {
    if(id == -1) return null;
    WebSpatialReference sr = (WebSpatialReference)idSRs.get(new Integer(id));
    if(sr != null)
    {
      if(log.isLoggable(Level.FINER))
        log.finer(new StringBuffer().append(strings[6]).append(id).append("").append(sr).append("").toString());
      return sr;
    }
    else
    {
      PeCoordinateSystem pecs = null;
      try
      {
        PeObject pe = PeFactory.factory(id);

        if(!(pe instanceof PeCoordinateSystem))
          throw new ADFSpatialReferenceException(new StringBuffer().append(strings[5]).append(id).toString());
        pecs = (PeCoordinateSystem)pe;
        sr = new WebSpatialReference(id, pecs.toString(), (pe instanceof PeProjectedCS) ? PROJ_CS : GEOG_CS);
        log.fine(new StringBuffer().append(strings[4]).append(sr).toString());
        idSRs.put(new Integer(id), sr);
        defSRs.put(sr.getDefinitionString(), sr);
      }
      catch(PeProjectionException ppe)
      {
        throw new ADFSpatialReferenceException(new StringBuffer().append(strings[3]).append(id).toString(), ppe);
      }
      return sr;
    }
  }

  /**
   * Constructs an instance of WebSpatialReference using a definition String.
   * @param defString the projection definition string
   * @return a WebSpatialReference object
   * @throws ADFSpatialReferenceException if the String is an invalid spatial reference format
   */
  public static WebSpatialReference getWebSpatialReference(String defString)
  {
    WebSpatialReference sr = (WebSpatialReference)defSRs.get(defString);
    if(sr != null)
    {
      if(log.isLoggable(Level.FINER))
        log.finer(new StringBuffer().append(strings[0]).append(defString).append("").append(sr).append("").toString());
      return sr;
    }
    else
    {
      PeCoordinateSystem pecs = null;
      try
      {
        pecs = PeCoordinateSystem.fromString(defString);
        if(pecs != null)
        {
          sr = new WebSpatialReference(-1, pecs.toString(), (pecs instanceof PeProjectedCS) ? PROJ_CS : GEOG_CS);
          log.fine(new StringBuffer().append(strings[2]).append(sr).toString());
          defSRs.put(sr.getDefinitionString(), sr);
        }
      }
      catch(PeProjectionException ppe)
      {
        throw new ADFSpatialReferenceException(new StringBuffer().append(strings[1]).append(defString).toString(), ppe);
      }
      return sr;
    }
  }
  //
  // Character and String decoding methods for the encoded strings
  //
  private static char[] decodeChars(String s)
  {
    char[] ca = s.toCharArray();
    if(
          (ca = ca).length < 2 && ca.length > 0
        )
      ca[0] ^= 98;
    return ca;
  }

  private static String decodeString(char[] ca)
  {
    int i = 0;
    while(i < ca.length)
    {
      int key;
      switch(i % 5)
      {
        case 0: key = 19; break;
        case 1: key = 55; break;
        case 2: key = 88; break;
        case 3: key = 81; break;
        default: key = 98; break;
      }
      ca[i] ^= key;
      i++;
    }
    return new String(ca).intern();
  }

  private static String strings[] = {
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
  };
}
