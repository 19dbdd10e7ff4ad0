package com.esri.adf.web.faces.component;

import com.esri.adf.web.ADFException;
import com.esri.adf.web.data.WebOverview;
import com.esri.adf.web.faces.event.OverviewEvent;

import java.beans.Beans;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UICommand;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.render.Renderer;

/** 
 * The OverviewControl is a command component for an overview map.  Its
 * OverviewEvents are handled by the bound <code>WebOverview</code>.
 */
public class OverviewControl extends UICommand implements ActionListener {

  /** The Family indicator for this component */
  public static final String COMPONENT_FAMILY = "";

  /** The Type indicator for this component */
  public static final String COMPONENT_TYPE = "";

  /** The default XSL File Name */
  public static final String DEFAULT_XSL_FILE_NAME = "";

  /** A reference to the design time renderer for this class. */
  private Renderer designTimeRenderer = null;

  /** The designtime renderer classname */
  private static final String designTimeRendererClassName = fromXorChars(toXorChars(""));

  private static final Logger logger = Logger.getLogger(OverviewControl.class.getName());

  /** Whether this component has been initialized. */
  private boolean init = false;

  /** The id of the map for this component. */
  private String mapId = null;

  /** The width of the overview control in pixels */
  private int width = 200;

  /** Indicates if the width was set explicitly. */
  private boolean widthSet = false;

  /** The height of the overview control in pixels */
  private int height = 200;

  /** Indicates if the height was set explicitly. */
  private boolean heightSet = false;

  /** The URL for the overview control xsl file. */
  private URL xslUrl = null;

  /** The style for the outermost <DIV> element */
  private String style = null;

  /** The style class for the outermost <DIV> element */
  private String styleClass = null;

  /**
   * A flag to indicate whether a client post back takes place
   * 
   * True = postback; false = no real-time postback
   */
  private boolean clientPostBack = true;

  /** Indicates if the clientPostBack was set explicitly. */
  private boolean clientPostBackSet = false;

  /** The color for the lines drawn to represent the zoomed/panned extent */
  private String lineColor = null;

  /** The width for the lines drawn to represent the zoomed/panned extent */
  private int lineWidth = 2;

  /** Indicates if the lineWidth was set explicitly. */
  private boolean lineWidthSet = false;

  /** 
   * Create an OverviewControl object.
   */
  public OverviewControl() {
    super();
    setRendererType("");
    addActionListener(this);
  }

  /**
   * Return the component family.
   */
  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  /**
   * Return the Renderer to use for this component.
   * 
   * Note that if in design time mode, the Renderer returned is the designtime
   * renderer.
   */
  @Override
  protected Renderer getRenderer(FacesContext context)
  {
    // If in design time mode, use the design time renderer...
    if(Beans.isDesignTime()) {
      if(designTimeRenderer == null) {
        Object renderer = null;
        try {
          renderer = Class.forName(designTimeRendererClassName).newInstance();
        }
        catch (Exception e) {
          e.printStackTrace();
        }

        if(renderer != null) {
          designTimeRenderer = (Renderer)renderer;
        }
      }

      return designTimeRenderer;
    }

    // Must be in runtime mode...
    return super.getRenderer(context);
  }


  /** 
   * Called by JavaServer Faces implementation when an ActionEvent is sent.
   * 
   * Only OverviewEvents are handled; they are passed to the bound WebOverview.
   */
  public void processAction(ActionEvent event) throws AbortProcessingException 
  {
    if (event != null && event instanceof OverviewEvent) {
      try {
        OverviewEvent overviewEvent = (OverviewEvent)event;
        getWebOverview().handleEvent(overviewEvent);
      } 
      catch (Exception ex) {
        logger.log(Level.WARNING, strings[9], ex);
      }
    }
  }

  /** 
   * Create and queue an OverviewEvent.
   */
  public OverviewEvent queueOverviewEvent(FacesContext context, 
                                          int mode, 
                                          int minX,
                                          int minY,
                                          int maxX,
                                          int maxY)
  {
    OverviewEvent event = new OverviewEvent(this, context, getWebOverview().getWebContext(), 
                                            mode, minX, minY, maxX, maxY);
    queueEvent(event);
    return event;
  }


  /**
   * Get the <code>WebOverview</code> for this control via the value binding.
   */
  public WebOverview getWebOverview()
  {
    ValueBinding valueBinding = getValueBinding(strings[0]);
    return (WebOverview)valueBinding.getValue(getFacesContext());
  }


  /**
   * Tells other objects if this component has or has not been initialized.
   *
   * @param init Whether this component has been initialized.
   */
  public void setInit(boolean init) {
    this.init = init;
  }


  /**
   * Returns true if this component has been initialized and false otherwise.
   */
  public boolean isInit() {
    return this.init;
  }


  /**
   * Set the value binding for this component.
   * 
   * Redefined from <code>UIComponent.setValueBinding</code> to prohibit the use of a value
   * binding for the overview attribute not evaluating to a <code>WebOverview</code> when
   * this component is used at runtime.
   *
   * @param name The name of the value binding.
   * @param binding The value binding.
   */
  @Override
  public void setValueBinding(String name, ValueBinding binding)
  {
    if(!Beans.isDesignTime()) {
      if(strings[0].equals(name)) {
        if (binding == null) {
          throw new NullPointerException(strings[4] + getId());
        }
  
        Object value = binding.getValue(getFacesContext());
        if (value == null) {
          throw new NullPointerException(strings[6] + binding.getExpressionString());
        }
  
        if (!(value instanceof WebOverview)) {
          throw new ADFException(strings[5] + binding.getExpressionString());
        }
      }
    }

    super.setValueBinding(name, binding);
  }


  /**
   * Returns the id of the map for this component.
   */
  public String getMapId()
  {
    return mapId;
  }

  /**
   * Sets the id of the map for this component.
   */
  public void setMapId(String mapId)
  {
    this.mapId = mapId;
  }


  /**
   * Set the width of the overview control.
   * 
   * @param width the width of the overview control in pixels.
   * 
   * @see #getWidth
   */
  public void setWidth(int width)
  {
    this.width = width;
    this.widthSet = true;
  }

  /**
   * Get the width of the overview control.
   * 
   * Defaults to 200 pixels.
   * 
   * @return the width of the overview control in pixels.
   * 
   * @see #setWidth
   */
  public int getWidth()
  {
    if(widthSet) {
      return width;
    }

    ValueBinding vb = getValueBinding(strings[13]);
    if(vb != null) {
      return ((Integer)vb.getValue(getFacesContext())).intValue();
    }
    else
      return width;
  }


  /**
   * Set the height of the overview control.
   * 
   * @param height the height of the overview control in pixels.
   * 
   * @see #getHeight
   */
  public void setHeight(int height)
  {
    this.height = height;
    this.heightSet = true;
  }


  /**
   * Get the height of the overview control.  
   * 
   * Defaults to 200 pixels.
   * 
   * @return the height of the overview control in pixels.
   * 
   * @see #setHeight
   */
  public int getHeight()
  {
    if(heightSet) {
      return height;
    }

    ValueBinding vb = getValueBinding(strings[12]);
    if(vb != null) {
      return ((Integer)vb.getValue(getFacesContext())).intValue();
    }
    else
      return height;
  }


  /**
   * Set the URL for the overview control xsl file.
   * 
   * @param xslUrl the xsl URL
   *
   * @see #getXslUrl
   */
  public void setXslUrl(URL xslUrl)
  {
    this.xslUrl = xslUrl;
  }

  /**
   * Get the URL for the overview control xsl file.
   * 
   * @return the xsl URL
   *
   * @see #setXslUrl
   */
  public URL getXslUrl()
  {
    if (xslUrl != null) {
      return xslUrl;
    }

    ValueBinding vb = getValueBinding(strings[1]);
    if (vb != null) {
      return (URL)vb.getValue(getFacesContext());
    }
    else {
      return xslUrl;
    }
  }


  /**
   * The style for the outermost <DIV> element.
   * 
   * @return the style for the outermost <DIV> element
   * 
   * @see #setStyle
   */
  public String getStyle()
  {
    if (style != null)
      return style;

    ValueBinding vb = getValueBinding(strings[10]);
    if (vb != null) {
      return (String)vb.getValue(getFacesContext());
    }
    else {
      return style;
    }
  }

  /**
   * The style for the outermost <DIV> element.
   * 
   * @param style the style for the outermost <DIV> element
   * 
   * @see #getStyle
   */
  public void setStyle(String style)
  {
    this.style = style;
  }


  /**
   * The style class for the outermost <DIV> element.
   * 
   * @return the style class for the outermost <DIV> element
   * 
   * @see #setStyleClass
   */
  public String getStyleClass()
  {
    if (styleClass != null)
      return styleClass;

    ValueBinding vb = getValueBinding(strings[8]);
    if (vb != null) {
      return (String) vb.getValue(getFacesContext());
    }
    else {
      return styleClass;
    }
  }

  /**
   * The style class for the outermost <DIV> element.
   * 
   * @param styleClass the style class for the outermost <DIV> element
   * 
   * @see #getStyleClass
   */
  public void setStyleClass(String styleClass)
  {
    this.styleClass = styleClass;
  }


  /**
   * The ClientPostBack attribute sets whether a client post back to the
   * server takes place when the user clicks on the image.
   * 
   * @return boolean indicating whether or not to perform the postback in real time 
   * 
   * @see #setClientPostBack
   */
  public boolean isClientPostBack()
  {
    if (clientPostBackSet)
      return clientPostBack;

    ValueBinding vb = getValueBinding(strings[2]);
    if (vb != null) {
      return ((Boolean)vb.getValue(getFacesContext())).booleanValue();
    }
    else {
      return clientPostBack;
    }
  }


  /**
   * The ClientPostBack attribute sets whether a client post back to the
   * server takes place when the user clicks on the image.
   * 
   * @param clientPostBack boolean indicating whether or not to perform the postback in real time
   * 
   * @see #isClientPostBack
   */
  public void setClientPostBack(boolean clientPostBack)
  {
    this.clientPostBack = clientPostBack;
    this.clientPostBackSet = true;
  }


  /**
   * The color for the lines drawn to represent the zoomed/panned extent.
   * 
   * @param lineColor the line color.
   *
   * @see #getLineColor
   */
  public void setLineColor(String lineColor)
  {
    this.lineColor = lineColor;
  }


  /**
   *  The color for the lines drawn to represent the zoomed/panned extent
   *  
   * @return the line color.
   *
   * @see #setLineColor
   */
  public String getLineColor()
  {
    if (lineColor != null)
      return lineColor;

    ValueBinding vb = getValueBinding(strings[7]);
    if (vb != null) {
      return (String)vb.getValue(getFacesContext());
    }
    else {
      return strings[3];
    }
  }


  /**
   * The width of the lines drawn to represent the zoomed/panned extent.
   * 
   * @param lineWidth the width of the line 
   * 
   * @see #getLineWidth
   */
  public void setLineWidth(int lineWidth)
  {
    this.lineWidth = lineWidth;
    this.lineWidthSet = true;
  }


  /**
   * The width of the lines drawn to represent the zoomed/panned extent.
   * 
   * @return the width of the line in pixels
   * 
   * @see #setLineWidth
   */
  public int getLineWidth()
  {
    if(lineWidthSet) {
      return lineWidth;
    }

    ValueBinding vb = getValueBinding(strings[11]);
    if (vb != null) {
      return ((Integer)vb.getValue(getFacesContext())).intValue();
    }
    else {
      return lineWidth;
    }
  }


  /**
   * Override default saveState behavior to return an array of values instead of an 
   * individual state object. 
   */
  @Override
  public Object saveState(FacesContext context)
  {
    // This component is removed as a listener while saving and re-added afterwards...
    removeActionListener(this);

    Object values[] = new Object[15];
    values[0] = super.saveState(context);
    values[1] = (init ? Boolean.TRUE : Boolean.FALSE);
    values[2] = mapId;
    values[3] = new Integer(width);
    values[4] = new Integer(height);
    values[5] = xslUrl;
    values[6] = style;
    values[7] = styleClass;
    values[8] = (clientPostBack ? Boolean.TRUE : Boolean.FALSE);
    values[9] = lineColor;
    values[10] = new Integer(lineWidth);
    values[11] = (widthSet ? Boolean.TRUE : Boolean.FALSE);
    values[12] = (heightSet ? Boolean.TRUE : Boolean.FALSE);
    values[13] = (lineWidthSet ? Boolean.TRUE : Boolean.FALSE);
    values[14] = (clientPostBackSet ? Boolean.TRUE : Boolean.FALSE);

    addActionListener(this);

    return values;
  }


  /**
   * Override default restoreState behavior to restore array of values instead of an 
   * individual state object. 
   */
  @Override
  public void restoreState(FacesContext context, Object state)
  {
    // This component is removed as a listener while restoring and re-added afterwards...
    removeActionListener(this);

    Object values[] = (Object[])state;
    super.restoreState(context, values[0]);

    init = ((Boolean)values[1]).booleanValue();
    mapId  = (String)values[2];
    width = ((Integer)values[3]).intValue();
    height = ((Integer)values[4]).intValue();
    xslUrl = (URL)values[5];
    style = (String)values[6];
    styleClass = (String)values[7];
    clientPostBack = ((Boolean)values[8]).booleanValue();
    lineColor = (String)values[9];
    lineWidth = ((Integer)values[10]).intValue();
    widthSet = ((Boolean)values[11]).booleanValue();
    heightSet = ((Boolean)values[12]).booleanValue();
    lineWidthSet = ((Boolean)values[13]).booleanValue();
    clientPostBackSet = ((Boolean)values[14]).booleanValue();

    addActionListener(this);
  }


  /**
   * Redefine the processUpdates method from UICommand so that the width and height
   * are passed to the bound WebOverview.
   */
  @Override
  public void processUpdates(FacesContext context)
  {
    super.processUpdates(context);

    WebOverview webOverview = getWebOverview();
    if(webOverview != null) {
      webOverview.setWidth(getWidth());
      webOverview.setHeight(getHeight());
    }
  }


  // First decoding step for the encoded string constants.
  private static char[] toXorChars(String s) {
    char c[] = s.toCharArray();
    if (c.length == 1) {
      c[0] = (char)(c[0] ^ 0x21);
    }
    return c;
  }

  // Second decoding step for the encoded string constants.
  private static String fromXorChars(char c[]) {
    for (int index = 0; index < c.length; index++) {
      int key;
      switch (index % 5) {
        case 0: key = 8; break;
        case 1: key = 80; break;
        case 2: key = 24; break;
        case 3: key = 59; break;
        default: key = 33; break;
      }
      c[index] = (char)(c[index] ^ key);
    }
    return new String(c).intern();
  }

  private static java.lang.String[] strings;
  static {
    strings = new java.lang.String[14];
    strings[0] = fromXorChars(toXorChars(""));
    strings[1] = fromXorChars(toXorChars(""));
    strings[2] = fromXorChars(toXorChars(""));
    strings[3] = fromXorChars(toXorChars(""));
    strings[4] = fromXorChars(toXorChars(""));
    strings[5] = fromXorChars(toXorChars(""));
    strings[6] = fromXorChars(toXorChars(""));
    strings[7] = fromXorChars(toXorChars(""));
    strings[8] = fromXorChars(toXorChars(""));
    strings[9] = fromXorChars(toXorChars(""));
    strings[10] = fromXorChars(toXorChars(""));
    strings[11] = fromXorChars(toXorChars(""));
    strings[12] = fromXorChars(toXorChars(""));
    strings[13] = fromXorChars(toXorChars(""));
  }
}
