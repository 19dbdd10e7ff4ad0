package com.esri.adf.web.data.tasks;

/**
 *
 * Base class for positioning classes.
 * It provides a common implementation for style- and styleClass-related properties.
 *
 */
public abstract class Position
{
    protected String _style;
    protected String _styleClass;

    public void setStyle(String style)
    {
        _style = style;
    }


    public String getStyle()
    {
        return _style;
    }


    public void setStyleClass(String styleClass)
    {
        _styleClass = styleClass;
    }


    public String getStyleClass()
    {
        return _styleClass;
    }

}
