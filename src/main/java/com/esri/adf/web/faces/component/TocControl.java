/*
 * A JSF command component that shows a table of contents backed by a TocModel and turns client
 * actions on it into TocEvents. queueTocEvent builds a TocEvent from a node id and a map of
 * checkbox changes, finds the web context through the MapControl named by mapId, and queues the
 * event. Because the constructor registers the component as its own action listener, processAction
 * later receives that event and hands it to the affected TocNodes. Display properties share one
 * lookup order: a locally set value, then a value binding, then the field's default. saveState and
 * restoreState carry every field in one fixed-order array.
 */
package com.esri.adf.web.faces.component;

import com.esri.adf.web.ADFException;
import com.esri.adf.web.data.TocModel;
import com.esri.adf.web.data.TocNode;
import com.esri.adf.web.faces.event.TocEvent;

import java.beans.Beans;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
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
 * The TocControl is a JSF UIComponent that displays a Table of Contents.
 */
public class TocControl extends UICommand implements ActionListener
{
    // Class name of the renderer instantiated at design time
    private static final String rendererClassName = decryptString(xorChars(""));
    /**
     * Shared by all instances; processAction uses it to log failures from node handlers instead of
     * letting them escape the event phase.
     */
    private static Logger logger = Logger.getLogger(TocControl.class.getName());

    /** A String that uniquely identifies the component family. */
    public static final String COMPONENT_FAMILY = "";
    /** A String that uniquely identifies this component class. */
    public static final String COMPONENT_TYPE = "";
    /** The name of the default XSL file. */
    public static final String DEFAULT_XSL_FILE_NAME = "";
    
    // Variables
    private boolean init = false; 
    /**
     * Component id that queueTocEvent resolves with findComponent; it must name a MapControl,
     * because the result is cast to MapControl to reach the web context.
     */
    private String mapId = null;
    /**
     * A locally set URL takes precedence over any value binding in getXslUrl.
     */
    private URL xslUrl = null;
    
    /**
     * Create an TocControl with the default renderer type
     */
    public TocControl() {
        // The renderer type is set and the component registers itself as a listener, so every
        // ActionEvent it broadcasts, including its own queued TocEvents, reaches processAction.
        super();

        setRendererType("");
        addActionListener( this );
    } // TocControl()

    /**
     * Returns a string representing the component family.
     * @return the component family
     */
    public String getFamily() 
    {
        return COMPONENT_FAMILY;
    } // getFamily()


    // Renderer
    private Renderer designTimeRenderer;
    /**
     * At design time the renderer is built by reflection from rendererClassName instead of being
     * looked up through the render kit; at run time the standard lookup in the superclass is used.
     */
    protected Renderer getRenderer(FacesContext facesContext) 
    {
        // only create the renderer if at design time
        if ( Beans.isDesignTime() ) 
        {
            // The design-time renderer is created lazily and cached, so reflection runs at most
            // once per component while it succeeds.
            if ( designTimeRenderer == null ) 
            {
                Object renderer = null;
                try 
                { 
                    // Any failure to load or instantiate the class is printed and leaves renderer
                    // null. In that case designTimeRenderer stays null, this method returns null,
                    // and the next call tries again.
                    renderer = Class.forName(rendererClassName).newInstance(); 
                }
                catch (Exception t) { t.printStackTrace(); }
                
                if ( renderer != null ) 
                {
                    designTimeRenderer = (Renderer)renderer;
                } // if
            } // if
            return designTimeRenderer;
        } // if
        return super.getRenderer(facesContext);
    } // getRenderer()

    // Event Handling
    public void processAction(ActionEvent event) throws AbortProcessingException 
    {
        // The flag is read once, so one event sees a single value throughout the loop below.
        boolean stopAfterToolAction = MapControl.stopAfterToolAction;

        // Only TocEvents are handled; other action events broadcast by this component are ignored.
        if ( event == null || !(event instanceof TocEvent) ) 
            return;
        
        TocEvent tocEvent = (TocEvent)event;
        // The node is the one found for the nodeId passed to queueTocEvent; it is null when that
        // id did not match, and then only the checked nodes are processed.
        TocNode node = tocEvent.getNode(); 
        
        // Handle Node Event
        if ( node != null ) 
        {
            try 
            { 
                // A failure in the node handler is logged and does not stop the checked-node
                // handling that follows.
                node.handleNodeEvent(tocEvent);
            }
            catch (Exception e) 
            { 
                logger.log(Level.WARNING, encodedStrings[9], e );
            }
        } // if
        
        // Handle Checked Events 
        Collection checkedNodes = tocEvent.getCheckedNodes();
        
        // Returning here is equivalent to an empty collection: the event has no checkbox changes
        // to apply.
        if ( checkedNodes == null )
            return;
            
        Iterator iChecked = checkedNodes.iterator();
        while ( iChecked.hasNext() )
        {
            Object o = iChecked.next();
            // Entries that are not CheckedTocNode are skipped without error.
            if ( !(o instanceof TocEvent.CheckedTocNode) )
                continue;
                
            TocEvent.CheckedTocNode checkedNode = (TocEvent.CheckedTocNode)o;
            // Each node receives its new checked state together with the full event, so a handler
            // can look at the other changes in the same request.
            try { checkedNode.getNode().handleCheckedEvent( checkedNode.isChecked(), tocEvent); }
            catch (Exception e) 
            { 
                logger.log(Level.WARNING, encodedStrings[8], e );
                // With the flag set, the first failing checked node ends processing and the
                // remaining entries are not handled; otherwise every entry is tried.
                if ( stopAfterToolAction )
                    return;
            } // catch
        } // while
    } // processAction()

    /**
     * Called with the decoded client request: nodeId picks the node acted on, eventType and param
     * are passed through unchanged, and markChangesMap maps node ids to Boolean checked states.
     * The TocEvent that is returned has already been queued.
     */
    public TocEvent queueTocEvent( FacesContext context, String nodeId, int eventType, String param, Map markChangesMap )
    {
        boolean stopAfterToolAction = MapControl.stopAfterToolAction;

        // The model comes from the value binding, so a binding must be present when this method is
        // called.
        TocModel tocModel = this.getTocModel();
    
        Collection checkedNodes = new ArrayList();
        if ( markChangesMap != null )
        {
            Set keys = markChangesMap.keySet();
            Iterator iKeys = keys.iterator();
            while ( iKeys.hasNext() )
            {
                String key = (String)iKeys.next();
                // Keys that do not resolve to a node in the current model are skipped. For
                // example, a map with three keys where one id is unknown yields two CheckedTocNode
                // entries.
                TocNode node = tocModel.findNode(key);
                if ( node == null )
                    continue;
                
                // The map's values are cast to Boolean, so each value for a resolved key must be a
                // Boolean.
                checkedNodes.add( new TocEvent.CheckedTocNode( node, (Boolean)markChangesMap.get(key) ));
                
                // With the flag set, only the first key that resolves to a node is kept; the order
                // follows the map's key iteration.
                if ( stopAfterToolAction )
                    break;
            } // while
        } // if
        
        // The web context is taken from the MapControl named by mapId. The node is looked up again
        // by nodeId and may be null, which processAction accepts.
        TocEvent tocEvent = new TocEvent( this, context, ((MapControl)this.findComponent(this.getMapId())).getWebMap().getWebContext(), tocModel.findNode(nodeId), eventType, param, checkedNodes );    
        // Queuing defers handling to the broadcast phase, where processAction receives the event
        // through the self-registered listener.
        queueEvent(tocEvent);
        return tocEvent;
    } // queueTocEvent()

    /**
     * Returns the TocModel which contains the Toc control's data.
     * @return the TocModel
     */
    public TocModel getTocModel() 
    {
        // The binding is read on every call rather than cached, so the model always reflects the
        // current binding value. It uses the same key that setValueBinding validates.
        return (TocModel) getValueBinding(encodedStrings[7]).getValue(getFacesContext());
    } // getTocModel()

    public boolean isInit() 
    {
       return init;
    } // isInit()

    public void setInit(boolean init) 
    {
        this.init = init;
    } // setInit()


    // Overrides
    public void setValueBinding(String name, ValueBinding binding) 
    {
        // At design time no FacesContext value can be relied on, so bindings are stored without
        // checks.
        if(!Beans.isDesignTime()) 
        {
            // Only the model binding is checked. Any other binding name, including the keys used
            // by the property getters below, goes straight to the superclass.
            if(encodedStrings[7].equals(name)) 
            {
                // binding must not be null
                if(binding == null) 
                    throw new NullPointerException(encodedStrings[16] + getId());
                
                // binding value must not be null
                Object value = binding.getValue(getFacesContext());

                // The binding is evaluated once at registration; a null or non-TocModel result is
                // rejected here, so getTocModel's cast does not fail later for that binding.
                if(value == null)
                    throw new NullPointerException(encodedStrings[14] + binding.getExpressionString());
                
                // binding value must be of type TocModel
                if(!(value instanceof TocModel)) 
                    throw new ADFException(encodedStrings[15] + binding.getExpressionString());
            } // if
        } // if
        // Reached for every binding that passes the checks.
        super.setValueBinding(name, binding);
    } // setValueBinding()

    public String getMapId() 
    {
        return mapId;
    } // getMapId()

    public void setMapId(String mapId) 
    {
        this.mapId = mapId;
    } // setMapId()

    public URL getXslUrl() 
    {
        // A non-null local value wins, so a value binding applies only while this field is null.
        if(this.xslUrl != null) 
        {
            return this.xslUrl;
        } // if
        // With neither a local value nor a binding, the final return yields null.
        ValueBinding vb = getValueBinding(encodedStrings[4]);
        if(vb != null) 
        {
            return (URL) vb.getValue(getFacesContext());
        } // if
        return this.xslUrl;
    } // getXslUrl()

    public void setXslUrl(URL xslUrl) 
    {
        this.xslUrl = xslUrl;
    } // setXslUrl()

    public String getStyle() 
    {
        // Same lookup order as getXslUrl: local field, then value binding, then the field itself,
        // which is null at that point.
        if(this.style != null) 
        {
            return this.style;
        } // if
        ValueBinding vb = getValueBinding( encodedStrings[17] );
        if(vb != null) 
        {
            return (String) vb.getValue(getFacesContext());
        } // if
        return this.style;
    } // getStyle()

    public void setStyle(String style) 
    {
        this.style = style;
    } // setStyle()

    public String getStyleClass() 
    {
        // The local value takes precedence over a value binding.
        if(this.styleClass != null) 
        {
            return this.styleClass;
        } // if
        ValueBinding vb = this.getValueBinding(encodedStrings[5]);
        if(vb != null) 
        {
            return (String) vb.getValue(getFacesContext());
        } // if
        return this.styleClass;
    } // getStyleClass()

    public void setStyleClass(String styleClass) 
    {
        this.styleClass = styleClass;
    } // setStyleClass()    


    /**
     * Returns true if a client postback is enabled.
     * @return true if clientPostBack is enabled
     */
    public boolean isClientPostBack() 
    {
        // A separate Set flag is needed because a primitive boolean cannot be null; it tells an
        // explicit setClientPostBack(true) apart from the default true, so only an explicit call
        // hides the binding.
        if(this.clientPostBackSet)
            return this.clientPostBack;
            
        // The binding must yield a Boolean, since its value is cast and unboxed.
        ValueBinding vb = this.getValueBinding( encodedStrings[6] );
        if(vb != null)
            return ((Boolean)vb.getValue( getFacesContext() )).booleanValue();
        else
            return this.clientPostBack;
    } // isClientPostBack()

    /**
     * Set true to allow a postback on client change.
     * @param clientPostBack set true to allow a postback on client change
     */
    public void setClientPostBack( boolean clientPostBack ) 
    {
       // Setting the value also sets the flag, so from then on isClientPostBack ignores any
       // binding.
       this.clientPostBack = clientPostBack;
       this.clientPostBackSet = true;
    } // setClientPostBack()

    /**
     * Set true to allow a automatic postback on selection
     * @param autoPostBack set true to allow a postback on selection
     */
    public void setAutoPostBack( boolean autoPostBack ) 
    {
        // The flag makes this explicit value override any binding in isAutoPostBack.
        this.autoPostBack = autoPostBack;
        this.autoPostBackSet = true;
    } // setAutoPostBack()

    /**
     * Returns true if an automatic postback is enabled on selection.
     * @return true if automatic postback is enabled
     */
    public boolean isAutoPostBack() 
    {
        // Lookup order: explicit setter value, then the binding's Boolean, then the default of
        // true.
        if ( this.autoPostBackSet )
            return this.autoPostBack;
            
        ValueBinding vb = this.getValueBinding( encodedStrings[2] );
        if(vb != null) 
            return ((Boolean) vb.getValue(getFacesContext())).booleanValue();
        else
            return this.autoPostBack;
    } // isAutoPostBack()
    
    public String getTextStyle() 
    {
        // A non-null local text style wins over a value binding.
        if(this.textStyle != null) 
        {
            return this.textStyle;
        } // if
        ValueBinding vb = getValueBinding( encodedStrings[0] );
        if(vb != null) 
        {
            return (String) vb.getValue(getFacesContext());
        } // if
        return this.textStyle;
    } // getTextStyle()

    public void setTextStyle(String textStyle) 
    {
        this.textStyle = textStyle;
    } // setTextStyle()

    public String getTextStyleClass() 
    {
        // Same lookup order as getTextStyle: local value, then value binding.
        if(this.textStyleClass != null) 
        {
            return this.textStyleClass;
        } // if
        ValueBinding vb = this.getValueBinding(encodedStrings[10]);
        if(vb != null) 
        {
            return (String) vb.getValue(getFacesContext());
        } // if
        return this.textStyleClass;
    } // getTextStyleClass()

    public void setTextStyleClass(String textStyleClass) 
    {
        this.textStyleClass = textStyleClass;
    } // setTextStyleClass()        
    
    public int getIndentWidth() 
    {
        // An int cannot be null, so the Set flag marks an explicit value. With neither that nor a
        // binding, the default width of 10 is returned.
        if ( this.indentWidthSet ) 
            return this.indentWidth;
        ValueBinding vb = this.getValueBinding(encodedStrings[12]);
        if(vb != null) 
        {
            // The binding must yield an Integer, since its value is cast and unboxed.
            return ((Integer) vb.getValue(getFacesContext())).intValue();
        } else 
        {
            return this.indentWidth;
        } // else
    } // getIndentWidth()            
    
    public void setIndentWidth(int indentWidth) 
    {
        this.indentWidth = indentWidth;
        // Once this is set, getIndentWidth no longer consults the binding.
        this.indentWidthSet = true;
    } // setIndentWidth()
    
    public String getExpandedImage() 
    {
        // The local value takes precedence over a value binding.
        if(this.expandedImage != null) 
        {
            return this.expandedImage;
        } // if
        ValueBinding vb = this.getValueBinding(encodedStrings[1]);
        if(vb != null) 
        {
            return (String) vb.getValue(getFacesContext());
        } // if
        return this.expandedImage;
    } // getExpandedImage()

    public void setExpandedImage(String expandedImage) 
    {
        this.expandedImage = expandedImage;
    } // setExpandedImage()
    
    public String getCollapsedImage() 
    {
        // The local value takes precedence over a value binding.
        if(this.collapsedImage != null) 
        {
            return this.collapsedImage;
        } // if
        ValueBinding vb = this.getValueBinding(encodedStrings[11]);
        if(vb != null) 
        {
            return (String) vb.getValue(getFacesContext());
        } // if
        return this.collapsedImage;
    } // getCollapsedImage()

    public void setCollapsedImage(String collapsedImage) 
    {
        this.collapsedImage = collapsedImage;
    } // setCollapsedImage()

    public String getResourceImage() 
    {
        // The local value takes precedence over a value binding.
        if(this.resourceImage != null) 
        {
            return this.resourceImage;
        } // if
        ValueBinding vb = this.getValueBinding(encodedStrings[3]);
        if(vb != null) 
        {
            return (String) vb.getValue(getFacesContext());
        } // if
        return this.resourceImage;
    } // getResourceImage()

    public void setResourceImage(String resourceImage) 
    {
        this.resourceImage = resourceImage;
    } // setResourceImage()        

    public void setShowExpanded( boolean showExpanded )
    {
        this.showExpanded = showExpanded;
        // The flag makes this explicit value override any binding in isShowExpanded.
        this.showExpandedSet = true;
    } // setShowExpanded()
    
    public boolean isShowExpanded()
    {
        // Lookup order: explicit setter value, then the binding's Boolean, then the default of
        // true.
        if ( this.showExpandedSet )
            return this.showExpanded;
            
        ValueBinding vb = this.getValueBinding(encodedStrings[13]);
        if(vb != null) 
            return ((Boolean) vb.getValue(getFacesContext())).booleanValue();
        else
            return this.showExpanded;
    } // isShowExpanded()
  
    // Save/Restore
    public Object saveState(FacesContext context)
    {
        // The component is taken off its own listener list while the superclass saves its state,
        // so that state does not contain the component itself; the listener is added back before
        // returning.
        removeActionListener(this);

        int p = 0;
        // The slot order here must match restoreState exactly: index 0 holds the superclass state,
        // 1 to 14 the property values, and 15 to 18 the four Set flags, 19 slots in all.
        Object[] values = new Object[19];
        values[p++] = super.saveState(context);
        values[p++] = (this.init ? Boolean.TRUE : Boolean.FALSE);
        values[p++] = this.mapId;
        values[p++] = this.xslUrl;
        values[p++] = this.style;
        values[p++] = this.styleClass;
        values[p++] = (this.clientPostBack ? Boolean.TRUE : Boolean.FALSE);
        values[p++] = (this.autoPostBack ? Boolean.TRUE : Boolean.FALSE);
        values[p++] = this.textStyle;
        values[p++] = this.textStyleClass;
        // The int is boxed, because the state array holds only objects; restoreState unboxes it
        // from the same slot.
        values[p++] = new Integer(this.indentWidth);
        values[p++] = this.collapsedImage;
        values[p++] = this.expandedImage;
        values[p++] = this.resourceImage;
        values[p++] = (this.showExpanded ? Boolean.TRUE : Boolean.FALSE);
        // The Set flags are saved as well, so an explicitly set property still overrides its
        // binding after a postback.
        values[p++] = (this.clientPostBackSet ? Boolean.TRUE : Boolean.FALSE);
        values[p++] = (this.autoPostBackSet ? Boolean.TRUE : Boolean.FALSE);
        values[p++] = (this.indentWidthSet ? Boolean.TRUE : Boolean.FALSE);
        values[p++] = (this.showExpandedSet ? Boolean.TRUE : Boolean.FALSE);
        
        addActionListener(this);
        
        return values;
    } // saveState()

    public void restoreState(FacesContext context, Object state)
    {
        // Removed before the superclass restores its listeners and added back afterwards, so the
        // component ends up registered as its own listener again after restoration.
        removeActionListener(this);

        int p = 0;
        Object[] values = (Object[]) state;
        // Values are read back in the same order saveState wrote them; each cast expects the type
        // stored in that slot.
        super.restoreState(context, values[p++]);
        this.init = ((Boolean) values[p++]).booleanValue();
        this.mapId = (String) values[p++];
        this.xslUrl = (URL) values[p++];
        this.style = (String) values[p++];
        this.styleClass = (String) values[p++];
        this.clientPostBack = ((Boolean) values[p++]).booleanValue();
        this.autoPostBack = ((Boolean) values[p++]).booleanValue();
        this.textStyle = (String) values[p++];
        this.textStyleClass = (String) values[p++];
        this.indentWidth = ((Integer)values[p++]).intValue();
        this.collapsedImage = (String) values[p++];
        this.expandedImage = (String) values[p++];
        this.resourceImage = (String) values[p++];
        this.showExpanded = ((Boolean)values[p++]).booleanValue();
        this.clientPostBackSet = ((Boolean) values[p++]).booleanValue();
        this.autoPostBackSet = ((Boolean)values[p++]).booleanValue();
        this.indentWidthSet = ((Boolean)values[p++]).booleanValue();
        this.showExpandedSet = ((Boolean)values[p++]).booleanValue();
        
        addActionListener(this);
    } // restoreState()

    // Private Class Members
    private static String[] encodedStrings = 
    {
        decryptString(xorChars("")), // 0
        decryptString(xorChars("")), // 1
        decryptString(xorChars("")), // 2
        decryptString(xorChars("")), // 3
        decryptString(xorChars("")), // 4
        decryptString(xorChars("")), // 5
        decryptString(xorChars("")), // 6
        decryptString(xorChars("")), // 7
        decryptString(xorChars("")), // 8
        decryptString(xorChars("")), // 9
        decryptString(xorChars("")), // 10
        decryptString(xorChars("")), // 11
        decryptString(xorChars("")), // 12
        decryptString(xorChars("")), // 13
        decryptString(xorChars("")), // 14
        decryptString(xorChars("")), // 15
        decryptString(xorChars("")), // 16
        decryptString(xorChars(""))  // 17
    };        
    /**
     * Turns the string into a character array; only a string of length one has its character XORed
     * with 42 here.
     */
    private static char[] xorChars(String s) 
    {
        char[] chars = s.toCharArray();
        // only a single-character string gets its character masked
        if(chars.length == 1) 
        {
            chars[0] ^= 42;
        } // if
        return chars;
    } // xorChars()
    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5, so indexes
     * 0, 5 and 10 share a key. The result is interned, so equal strings share one instance.
     */
    private static String decryptString(char[] chars) 
    {
        for(int i = 0, n = chars.length; i < n; i++) 
        {
            chars[i] ^= (i % 5 != 3) ? (i % 5 != 1) ? (i % 5 != 2) ? (i % 5 != 0) ? 42 : 117 : 110 : 30 : 31;
        } // for
        return new String(chars).intern();
    } // decryptString()
    // boolean
    // clientPostBack - When true, a postback occurs on client changes
    private boolean clientPostBack = true;
    /**
     * Remains false until setClientPostBack is called.
     */
    private boolean clientPostBackSet = false;
    private boolean autoPostBack = true;
    /**
     * Remains false until setAutoPostBack is called.
     */
    private boolean autoPostBackSet = false;
    /**
     * Default indent used when neither setIndentWidth nor a binding supplies one.
     */
    private int indentWidth = 10;
    /**
     * Remains false until setIndentWidth is called.
     */
    private boolean indentWidthSet = false;
    private boolean showExpanded = true; // shows everything expanded if set TRUE.
    /**
     * Remains false until setShowExpanded is called.
     */
    private boolean showExpandedSet = false;
    // String
    private String style = null;
    /**
     * Null means unset, which lets the value binding decide in getStyleClass.
     */
    private String styleClass = null;
    /**
     * Null means unset, which lets the value binding decide in getTextStyle.
     */
    private String textStyle;
    /**
     * Null means unset, which lets the value binding decide in getTextStyleClass.
     */
    private String textStyleClass;
    /**
     * Null means unset, which lets the value binding decide in getExpandedImage.
     */
    private String expandedImage = null;
    /**
     * Null means unset, which lets the value binding decide in getCollapsedImage.
     */
    private String collapsedImage = null;
    /**
     * Null means unset, which lets the value binding decide in getResourceImage.
     */
    private String resourceImage = null;
}
