/*
 * Exception type for failures in the EJB data-source classes; each of its four constructors passes
 * the message and cause unchanged to the matching ADFException constructor.
 */
package com.esri.adf.web.ejb;

import com.esri.adf.web.ADFException;

/**
 * <P>ADF EJB specific subclass of <code>ADFException</code>.</P>
 *
 * @see ADFException
 */
public class ADFEJBException extends ADFException{
  /**
   * Static, so a single setting is shared by every instance and thread.
   */
  public static boolean verbose = false;

  public ADFEJBException()
  {
    super();
  }

  public ADFEJBException(String message)
  {
    super(message);
  }

  public ADFEJBException(Throwable cause)
  {
    super(cause);
  }

  public ADFEJBException (String message, Throwable cause)
  {
    super (message, cause);
  }
}
