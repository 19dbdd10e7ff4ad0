package com.esri.adf.web.data.results;

import com.esri.adf.web.ADFException;
import com.esri.adf.web.data.geometry.WebGeometry;

import java.beans.FeatureDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Defines metadata for result objects: the methods that supply the display name,
 * the details, the actions and the removal callback of a result class.</p>
 */
public class ResultDescriptor extends FeatureDescriptor {

  private static final Logger logger;
  public static ResultDescriptor STRING_RESULT_DESCRIPTOR;

  Method displayNameMethod;
  Method detailsMethod;
  Map    actionMethods = new LinkedHashMap();
  List   actionNames   = new ArrayList();
  Method onRemoveMethod;

  private static String[] messages;

    static{

      messages = new String[]{ decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars("")),
                               decodeString(decodeChars(""))
                    };


    logger = Logger.getLogger(ResultDescriptor.class.getName());
    STRING_RESULT_DESCRIPTOR = new ResultDescriptor( String.class , null , null , null , null);
  }

  /**
   * <p>Constructor used to define the <b>ResultDescriptor</b> contents.</p>
   *
   * @param resultClass The class of the result objects.
   * @param displayNameMethodName Name of the method that provides a display name.
   * @param detailsMethodName Name of the method that provides additional information.
   * @param actionMethods The map of action method names keyed by action display name.
   * @param onRemoveMethodName The name of the method called when the result is removed.
   */
  public ResultDescriptor( Class resultClass , String displayNameMethodName , String detailsMethodName , Map actionMethods , String onRemoveMethodName )
  {
    if ( resultClass == null ) {
      throw new NullPointerException(messages[10]);
    }
    String className = resultClass.getName();
    setName(className.substring(className.lastIndexOf("")+1));
    if ( displayNameMethodName == null ) {
      displayNameMethodName = messages[6];
    }
    try {
      this.displayNameMethod = resultClass.getMethod(displayNameMethodName, null);
    } catch( Exception e ) {
      throw new ADFException(messages[9] + displayNameMethodName,e);
    }
    if ( detailsMethodName != null ) {
      try {
        this.detailsMethod = resultClass.getMethod(detailsMethodName, null);
      } catch( Exception e ) {
        throw new ADFException(messages[12] + detailsMethodName,e);
      }
      if ( !Map.class.isAssignableFrom(this.detailsMethod.getReturnType()) ) {
        throw new ADFException(messages[13] + detailsMethodName);
      }
    }
    if ( actionMethods != null ) {
      Iterator itr = actionMethods.keySet().iterator();
      while ( itr.hasNext() ) {
        String actionDisplayName = (String)itr.next();
        String actionMethodName = (String)actionMethods.get(actionDisplayName);
        // entries with a missing name or method name are skipped
        if ( actionDisplayName != null && actionMethodName != null ) {
          Method actionMethod;
          try {
            actionMethod = resultClass.getMethod(actionMethodName,null);
          } catch( Exception e ) {
            throw new ADFException( messages[11] + actionMethodName, e );
          }
          this.actionMethods.put(actionDisplayName,actionMethod);
        }
      }
      actionNames.addAll(this.actionMethods.keySet());
    }
    if ( onRemoveMethodName != null ) {
      try {
        this.onRemoveMethod = resultClass.getMethod(onRemoveMethodName,null);
      } catch( Exception e ) {
        throw new ADFException(messages[7] + onRemoveMethodName, e);
      }
    }
  }

  /**
   * Returns the place holder name for this result.
   */
  public String getDisplayName( Object result )
  {
    String displayName = null;
    if ( result != null && displayNameMethod != null ) {
      try {
        Object ret = displayNameMethod.invoke(result,null);
        displayName = ( ret == null ) ? null : ( ( ret instanceof String ) ? (String)ret : ret.toString() );
      } catch( Exception e ) {
        throw new ADFException( messages[15] + displayNameMethod.getName(), e );
      }
    }
    return displayName;
  }

  /**
   * Returns the map of key-value pairs provided by the details method of the result.
   */
  public Map getDetails( Object result )
  {
    if ( result != null && detailsMethod != null ) {
      try {
        return (Map)detailsMethod.invoke(result,null);
      } catch( Exception e ) {
        throw new ADFException( messages[14] + detailsMethod.getName(), e );
      }
    }
    return null;
  }

  /**
   * Processes the specified action.
   */
  public Object processAction( Object result , String actionName )
  {
    if ( result != null && actionName != null && actionMethods != null ) {
      Method actionMethod = (Method)actionMethods.get(actionName);
      if ( actionMethod == null ) {
        throw new ADFException( messages[5] + actionName );
      }
      try {
        return actionMethod.invoke(result,null);
      } catch( Exception e ) {
        throw new ADFException( messages[4] + actionMethod.getName(), e );
      }
    }
    return null;
  }

  /**
   * Invokes the remove method on the given result; failures are logged.
   */
  public Object onRemove( Object result )
  {
    if ( result != null && onRemoveMethod != null ) {
      try {
        return onRemoveMethod.invoke(result,null);
      } catch( Exception e ) {
        logger.log( Level.WARNING, messages[3] + onRemoveMethod.getName(), e );
      }
    }
    return null;
  }

  /**
   * Returns a Method object for the specified action name.
   */
  public Method getActionMethod( String name )
  {
    return (actionMethods!=null)?(Method)actionMethods.get(name):null;
  }

  /**
   * Returns a list of action names associated with this result descriptor.
   */
  public List getActionNames()
  {
    return actionNames;
  }

  /**
   * Returns a map of methods for every action displayName.
   */
  public Map getActionMethods()
  {
    return actionMethods;
  }

  /**
   * Returns the method used to get the details for this result descriptor.
   */
  public Method getDetailsMethod()
  {
    return detailsMethod;
  }

  /**
   * Returns the method used to get the display name for this result descriptor.
   */
  public Method getDisplayNameMethod()
  {
    return displayNameMethod;
  }

  /**
   * Returns the method called when a result for this result descriptor is removed.
   */
  public Method getOnRemoveMethod()
  {
    return onRemoveMethod;
  }
  /**
   * Lists the name and the configured methods of this descriptor.
   */
  public String toString()
  {
    boolean guard = ResultNode.guardFlag;
    StringBuffer sb = new StringBuffer();
    sb.append(getName());
    sb.append(displayNameMethod!=null?(messages[0] + displayNameMethod.getName()):"");
    sb.append(detailsMethod!=null?(messages[2] + detailsMethod.getName()):"");
    if ( actionMethods != null && actionMethods.size() > 0 ) {
      sb.append(messages[1]);
      Set actionSet = actionMethods.keySet();
      Iterator itr = actionSet.iterator();
        while ( itr.hasNext() ) {
      String actionName = (String)itr.next();
      Method actionMethod = (Method)actionMethods.get(actionName);
      sb.append(actionName + "" + actionMethod.getName() + "");
      if(guard){
        WebGeometry.guardCount++;
        break;
      }
    }
    sb.deleteCharAt(sb.length()-1);
    sb.append("");
    }
    return sb.toString();
  }

  /**
   * XOR-decodes the characters with a five-value repeating key.
   */
  private static String decodeString(char[] data){

    for(int i = 0; i < data.length; i++){

      data[i] = (char) (data[i] ^ (int)(i%5==0?0x9:i%5==1?0x13:i%5==2?0xe:i%5==3?0x19:0x7d));

    }

    return new String(data).intern();

  }

  /**
   * Scrambles the only character of a one-character text; longer texts are left as they are.
   */
  private static char[] decodeChars(String data){

    char[] chars = data.toCharArray();

    if(chars.length == 1){

      chars[0] = (char) (chars[0] ^ 0x7d);

    }

    return chars;

  }

}
