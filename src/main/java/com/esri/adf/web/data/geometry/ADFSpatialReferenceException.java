package com.esri.adf.web.data.geometry;

import com.esri.adf.web.ADFException;

public class ADFSpatialReferenceException extends ADFException {

    /**
     * Constructs a new <code>ADFSpatialReferenceException</code> with no detail
     * message.
     */
    public ADFSpatialReferenceException() {
        super();
    }

    /**
     * Constructs a new <code>ADFSpatialReferenceException</code> with a detailed 
     * message describing the reason for the exception.
     *
     * @param aMsg the detail message
     */
    public ADFSpatialReferenceException(String aMsg) {
        super(aMsg);
    }

    /**
     * Constructs a new <code>ADFSpatialReferenceException</code> with the specified root 
     * cause of the exception.
     *
     * @param aException the root cause of the exception.
     */
    public ADFSpatialReferenceException(Throwable aException) {
        super(aException);
    }

    /**
     * Constructs a new <code>ADFSpatialReferenceException</code> with a detailed 
     * message describing the reason for the exception and with the specified root 
     * cause of the exception.
     *
     * @param aMsg the detail message.
     * @param aException the root cause of the exception.
     */
    public ADFSpatialReferenceException(String aMsg, Throwable aException) {
        super(aMsg, aException);
    }
}
