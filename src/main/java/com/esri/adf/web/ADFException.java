package com.esri.adf.web;

/**
 * <P>Base class of the unchecked exceptions thrown by the ADF web API.</P>
 */
public class ADFException extends RuntimeException {

  public ADFException() {
    super();
  }

  public ADFException(String message) {
    super(message);
  }

  public ADFException(Throwable cause) {
    super(cause);
  }

  public ADFException(String message, Throwable cause) {
    super(message, cause);
  }
}
