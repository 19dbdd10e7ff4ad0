package com.esri.adf.web.util;

import javax.faces.component.StateHolder;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;

/**
 * This class is an implementation of a MethodBinding that when evaluated returns a constant value.
 */
public class ConstantMethodBinding
extends MethodBinding implements StateHolder
{
    /** The literal String value */
    private String value = null;
    
    /** StateHolder implementation value */
    private boolean transientFlag = false;

    /** Cached class returned by getType */
    static Class typeClass;

    /** Name of the class returned by getType */
    private static String typeClassName;

    static {
        // decode the obfuscated class name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] ^= ((i % 5) == 0) ? 98 :
                        ((i % 5) == 1) ? 60 :
                        ((i % 5) == 2) ? 127 : 10;
        typeClassName = new String(chars).intern();
    }

    /**
     * Construct a new ConstantMethodBinding instance with the value
     * @param value the literal String value to return
     */
    public ConstantMethodBinding(String value) {
        super();
        this.value = value;
    }
    
    /**
     * @see javax.faces.el.MethodBinding#invoke(javax.faces.context.FacesContext, java.lang.Object[])
     */
    public Object invoke(FacesContext context,
                         Object[] objects
                        ) {
        return this.value;
    }

    /**
     * @see javax.faces.el.MethodBinding#getType(javax.faces.context.FacesContext)
     */
    public Class getType(FacesContext context) {
        return typeClass == null ? (typeClass = classForName(typeClassName)) : typeClass;
    }

    /**
     * @see javax.faces.component.StateHolder#saveState(javax.faces.context.FacesContext)
     */
    public Object saveState(FacesContext context) {
        return this.value;
    }

    /**
     * @see javax.faces.component.StateHolder#restoreState(javax.faces.context.FacesContext, java.lang.Object)
     */
    public void restoreState(FacesContext context,
                             Object state
                            ) {
        this.value = (String)state;
    }

    /**
     * @see javax.faces.component.StateHolder#isTransient()
     */
    public boolean isTransient() {
        return this.transientFlag;
    }

    /**
     * @see javax.faces.component.StateHolder#setTransient(boolean)
     */
    public void setTransient(boolean transientFlag) {
        this.transientFlag = transientFlag;
    }

    /**
     * Loads the class with the given name.
     */
    static Class classForName(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
