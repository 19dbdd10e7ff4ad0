package com.esri.adf.web.data.tasks;

import com.esri.adf.web.ADFException;

/**
 * Thrown when a task cannot carry out its work.
 */
public class ADFTaskException extends ADFException
{
    public ADFTaskException(String message)
    {
        super(message);
    }
}
