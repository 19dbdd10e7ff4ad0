package com.esri.adf.web.data;

import java.io.Serializable;

/**
 * Hooks for activating and passivating an object.
 */
public interface WebLifecycle extends Serializable {

    /**
     * Restores the object after it was passivated.
     */    
    public void activate();
    
    /**
     * Prepares the object for serialization.
     */
    public void passivate();
}
