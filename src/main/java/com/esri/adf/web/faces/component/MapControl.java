/*
 * A JSF command component that turns each request on the map into a MapEvent for the currently
 * active tool, then hands that event out in processAction. The event goes first to a task control
 * when the tool type is 2, then to an action method expression, then to a cached map tool action.
 * The tool item collection is looked up by component id in setId and registered back under that id
 * in processDecodes. Width, height, XSL URL, style and style class each return a locally set value
 * first and otherwise fall back to a value binding. saveState and restoreState keep an eleven-slot
 * array in a fixed order, and each string constant is produced once, in the static initializer, by
 * a two-step XOR decode.
 */
package com.esri.adf.web.faces.component;

import com.esri.adf.web.ADFException;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.WebScaleBar;
import com.esri.adf.web.faces.event.ClientActionArgs;
import com.esri.adf.web.faces.event.MapEvent;
import com.esri.adf.web.faces.event.MapToolAction;
import com.esri.adf.web.faces.event.ToolAction;
import com.esri.adf.web.faces.event.ToolItem;
import com.esri.adf.web.faces.event.ToolItemCollection;

import java.beans.Beans;
import java.net.URL;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UICommand;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.render.Renderer;

/**
 * JSF component that displays a map. It queues map events for the active tool
 * and delivers them to the tool's task control, action method binding and
 * map tool action.
 */
public class MapControl extends UICommand implements ActionListener {

    /**
     * Assigned at the end of the static initializer; processAction logs failed event deliveries
     * through it at WARNING level.
     */
    private static Logger logger;
    
    public static final String COMPONENT_FAMILY = "";

    public static final String COMPONENT_TYPE = "";

    public static final String DEFAULT_XSL_FILE_NAME = ""; 

    /**
     * Created only at design time by getRenderer and reused on later calls; at run time the
     * inherited render-kit lookup is used instead.
     */
    private Renderer renderer = null;

    /**
     * Obtained from ToolItemCollection the first time setId runs and carried in saved state;
     * getActiveTool returns null while it is unset.
     */
    private ToolItemCollection toolItemCollection = null;

    /**
     * Only read and written through isInit and setInit, and kept in saved state slot 2.
     */
    private boolean init = false;

    // cache of map tool actions by tool key
    private Hashtable toolActions = new Hashtable();

    /**
     * Defaults used when neither a setter nor a value binding gives a size; the matching flag
     * records that setWidth or setHeight was called, so an explicit value equal to the default
     * still wins over a binding.
     */
    private int width = 400;
    private boolean widthSet = false;
    private int height = 400;
    private boolean heightSet = false;

    private URL xslUrl;

    private String style;
    private String styleClass;

    /**
     * Class name of the design-time renderer, decoded once when the class is initialized.
     */
    private static final String rendererClassName = decodeXorChars(toXorChars(""));

    /**
     * Registers the component as its own action listener, so processAction receives the events
     * that queueMapEvent queues.
     */
    public MapControl() {
        setRendererType(COMPONENT_TYPE);
        addActionListener(this);
    }

    /**
     * The collection is fetched only for the first id assigned; later ids keep that same
     * collection instance.
     */
    public void setId(String id) {

        if (toolItemCollection == null) {
            toolItemCollection = ToolItemCollection.getMapToolItemCollection(id);
        }
        super.setId(id);
    }

    /**
     * Re-registers the collection under the current id before children decode, so the static
     * lookup in ToolItemCollection yields this instance during the request; skipped while no
     * collection exists yet.
     */
    public void processDecodes(FacesContext context) {
        if (toolItemCollection != null)
            ToolItemCollection.setMapToolItemCollection(getId(),toolItemCollection);
        super.processDecodes(context);
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    /**
     * At design time the renderer is instantiated by reflection; if that fails the stack trace is
     * printed and null is returned, and the next call tries again because renderer is still null.
     */
    protected Renderer getRenderer(FacesContext context) {

        if (Beans.isDesignTime()) {
            if (renderer == null){
                Object obj = null;
                try {
                    obj = Class.forName(rendererClassName).newInstance();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (obj != null)
                    renderer = (Renderer)obj;
            }
            return renderer;
        }
        else
            return super.getRenderer(context);
    }

    /**
     * Delivers a map event to the task control of its tool, to the tool's
     * action method binding and to its map tool action.
     * @param ae the event; anything other than a MapEvent is ignored
     * @throws javax.faces.event.AbortProcessingException
     */
    public void processAction(ActionEvent ae) throws AbortProcessingException {

        // Plain ActionEvents reach this listener too; only MapEvents carry a tool item to route.
        if (ae == null || !(ae instanceof MapEvent)) {
            return;
        }
        MapEvent actionEvent = (MapEvent) ae;

        try {
            // if the action has a task control, then the action should be delivered to that task control as well
            ToolItem toolItem = actionEvent.getToolItem();
            // A tool type of 2 routes the event to the task control named by the tool item, found
            // by id relative to this component.
            if (toolItem.getToolType() == 2) {
                // deliver action to task control
                TaskControl task = (TaskControl) this.findComponent(toolItem.getTaskControlId());
                task.processToolAction(toolItem.getKey(), actionEvent);

                // With the static switch on, the task control is the only receiver and the method
                // binding and map tool action are skipped.
                if (stopAfterToolAction) {
                    return;
                }
            }

            // The expression is bound for each event to a method taking one MapEvent argument and
            // is invoked with this event.
            String actionMeString = actionEvent.getToolItem().getActionMethodExpressionString();
            if (actionMeString != null) {
                FacesContext context = getFacesContext();
                MethodBinding methodBinding = context.getApplication().createMethodBinding(actionMeString, 
                        new Class[]{MapEvent.class});
                methodBinding.invoke(context, new Object[]{actionEvent});
            }

            // This action was attached when queueMapEvent built the event, taken from the
            // getMapToolAction cache.
            MapToolAction mta = actionEvent.getMapToolAction();
            if (mta != null) {
                mta.execute(actionEvent);
            }
        } catch (Exception exception) {
           // Exceptions are logged, not thrown on, so a failing receiver stops the receivers after
           // it but not the request.
           logger.log(Level.WARNING, encodedStrings[14], exception);
        }
    }
    /**
     * Creates a MapEvent for the active tool and queues it.
     */
    public MapEvent queueMapEvent(FacesContext context ) {
        // Without an active tool no event can be built, so an ADFException is thrown instead.
        ToolItem toolItem = this.getActiveTool();
        if(toolItem == null) {
            throw  new ADFException(encodedStrings[8]);
        }
        // Client action arguments are parsed from the request parameters for the tool's client
        // action and this component's id.
        MapEvent actionEvent =
              new MapEvent(this, context, 
                                 getWebMap().getWebContext(),
                                 getMapToolAction(toolItem),
                                 ClientActionArgs.getClientActionArgs(
                                      toolItem.getClientAction(),
                                      context.getExternalContext().getRequestParameterMap(),
                                      this.getId()),
                                 toolItem);
        // Queuing defers delivery: processAction runs when the lifecycle broadcasts the event, not
        // during this call.
        queueEvent(actionEvent);
        return actionEvent;
    }

    /**
     * Both setActiveTool overloads need setId to have supplied the collection first.
     */
    public void setActiveTool(String key) {
        toolItemCollection.setActiveTool(key);
    }

    public WebMap getWebMap() {
        // The web map is not stored on the component; each call evaluates the binding again and so
        // returns the current bean value.
        ValueBinding vb = getValueBinding(encodedStrings[4]);
        return (WebMap) vb.getValue(getFacesContext());
    }
    public WebScaleBar getWebScaleBar() {
        ValueBinding vb = getValueBinding(encodedStrings[10]);
        // A missing scale bar binding is allowed here and yields null.
        if(vb != null)
            return (WebScaleBar) vb.getValue(getFacesContext());
        else
            return null;
    }
            
    public ToolItemCollection getToolItemCollection() {
        return toolItemCollection;
    }

    public void setActiveTool(ToolItem tool) {
        toolItemCollection.setActiveTool(tool);
    }

    public ToolItem getActiveTool() {
        return toolItemCollection == null ? null : toolItemCollection.getActiveTool();
    }

    public void setInit(boolean tf) {
        init = tf;
    }

    public boolean isInit() {
        return init;
    }
    /**
     * Static, so setting it changes routing in processAction for all MapControl instances at once.
     */
    public static boolean stopAfterToolAction = false;

    /**
     * Outside design time, the web map binding is checked when it is set: it must be non-null,
     * evaluate to non-null and be a WebMap, or the call fails with the expression in the message;
     * other attributes pass through unchecked.
     */
    public void setValueBinding(String name, ValueBinding bind) {
        if (!Beans.isDesignTime()) {
            if (encodedStrings[4].equals(name)) {
                if (bind == null) {
                    throw new NullPointerException(encodedStrings[5] + getId());
                }
                Object obj = bind.getValue(getFacesContext());
                if (obj == null) {
                    throw new NullPointerException(encodedStrings[3] + bind.getExpressionString());
                }
                if (!WebMap.class.isAssignableFrom(obj.getClass())) {
                    throw new ADFException(encodedStrings[2] + bind.getExpressionString());
                }
            }
        }
        super.setValueBinding(name, bind);
    }

    public void setWidth(int width) {
        this.width = width;
        this.widthSet = true;
    }

    /**
     * Precedence is setter, then value binding, then the default of 400; the binding must evaluate
     * to an Integer.
     */
    public int getWidth() {
        if (this.widthSet) {
            return this.width;
        }
        ValueBinding vb = getValueBinding(encodedStrings[11]);
        if(vb != null)
            return (Integer) vb.getValue(getFacesContext());
        else
            return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
        this.heightSet = true;
    }

    /**
     * Same precedence as getWidth, using its own flag and binding.
     */
    public int getHeight() {

        if (this.heightSet) {
            return this.height;
        }
        ValueBinding vb = getValueBinding(encodedStrings[12]);
        if(vb != null)
            return (Integer) vb.getValue(getFacesContext());
        else
            return this.height;
    }

    public void setXslUrl(URL xslUrl) {
        this.xslUrl = xslUrl;
    }

    /**
     * Returns the set URL if present, otherwise the binding value, or null when there is no
     * binding either.
     */
    public URL getXslUrl() {
        if (this.xslUrl != null) {
            return this.xslUrl;
        }

        ValueBinding vb = getValueBinding(encodedStrings[9]);
        if(vb != null) {
            return (URL) vb.getValue(getFacesContext());
        }
        else {
            return this.xslUrl;
        }
    }

    /**
     * A null style counts as unset, so setStyle(null) falls back to the binding again.
     */
    public String getStyle() {
        if (this.style != null) {
            return this.style;
        }
        ValueBinding vb = getValueBinding(encodedStrings[6]);
        if(vb != null)
            return (String) vb.getValue(getFacesContext());
        else
            return this.style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Same null-means-unset rule as getStyle.
     */
    public String getStyleClass() {
        if (this.styleClass != null) {
            return this.styleClass;
        }
        ValueBinding vb = getValueBinding(encodedStrings[7]);
        if(vb != null)
            return (String) vb.getValue(getFacesContext());
        else
            return this.styleClass;
    }

    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }

    public Object saveState(FacesContext context) {
        // Removing itself before the base state is saved keeps this component out of the saved
        // listener list; it is added back right after.
        removeActionListener(this);
        // Slot order is fixed: 0 base state, 1 tool collection, 2 init, 3 action cache, 4 and 5
        // size, 6 XSL URL, 7 and 8 style, 9 and 10 size flags; restoreState reads the same
        // indices.
        Object values[] = new Object[11];
        values[0] = super.saveState(context);
        values[1] = toolItemCollection;
        values[2] = Boolean.valueOf(init);
        values[3] = toolActions;
        values[4] = Integer.valueOf(width);
        values[5] = Integer.valueOf(height);
        values[6] = xslUrl;
        values[7] = style;
        values[8] = styleClass;
        values[9] = this.widthSet ? Boolean.TRUE : Boolean.FALSE;
        values[10] = this.heightSet ? Boolean.TRUE : Boolean.FALSE;
        addActionListener(this);
        return values;
    }

    public void restoreState(FacesContext context, Object state) {
        // Removing before and re-adding after keeps this component registered once after the base
        // state is restored.
        removeActionListener(this);
        Object values[] = (Object[]) state;
        super.restoreState(context, values[0]);
        toolItemCollection =
                (ToolItemCollection) values[1];
        init = ((Boolean) values[2]).booleanValue();
        toolActions = (Hashtable) values[3];
        width = ((Integer) values[4]).intValue();
        height = ((Integer) values[5]).intValue();
        xslUrl = (URL) values[6];
        style = (String) values[7];
        styleClass = (String) values[8];
        // Unboxed from the Boolean stored in slots 9 and 10.
        this.widthSet = (Boolean) values[9];
        this.heightSet = (Boolean) values[10];
        addActionListener(this);
    }

    public void processUpdates(FacesContext context) {

        // Runs after the base update, then copies the resolved size to the web map; with no setter
        // or binding the map gets 400 by 400.
        super.processUpdates(context);
        // pass map size information to the web map
        WebMap m = getWebMap();
        if (m != null) {
            m.setWidth(this.getWidth());
            m.setHeight(this.getHeight());
        }
    }

    /**
     * Returns the map tool action of a tool item, caching it by the tool's key
     * so that it is not recreated for each event.
     * @param toolItem the tool item
     * @return MapToolAction, or null if the tool item has no tool class
     */
    private MapToolAction getMapToolAction(ToolItem toolItem) {
        // return mapTool actions stored in map
        MapToolAction mta = (MapToolAction) toolActions.get(toolItem.getKey());

        // Cache lookups use only the tool key, so tool items that share a key share one action.
        if (mta != null) {
            return mta;
        }
        // a tool item without a tool class has no map tool action
        if (toolItem.getToolClass() == null) {
            return null;
        }

        // An action that is not a MapToolAction is rejected with the tool's key in the message and
        // is not cached.
        ToolAction ta = toolItem.getToolAction();

        if (!(ta instanceof MapToolAction)) {
            throw new ADFException(encodedStrings[0] + toolItem.getKey() + encodedStrings[1]);
        } else {
            mta = (MapToolAction) ta;
            // The cache is part of saved state, so cached actions stay with the component across
            // requests.
            toolActions.put(toolItem.getKey(), mta);
            return mta;
        }
    }

    /**
     * Filled once in the static initializer and used for value-binding attribute names and for
     * exception and log messages.
     */
    private static String[] encodedStrings;

    // first step of decoding the class's string constants
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra XOR; longer inputs pass unchanged to the
        // second step.
        if (chars.length == 1) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // second step: XORs every char with a repeating five-value key
    private static String decodeXorChars(char[] chars) {
        // While the flag is set, the index is checked against the length and the result is
        // returned; otherwise the inner loop XORs from index i to the end and sets the flag again.
        boolean flag = true;
        int i = 0;
        while (true) {
            if (flag) {
                if (i >= chars.length) {
                    // Interning makes equal decoded constants the same String instance; an empty
                    // array returns here without any XOR.
                    return new String(chars).intern();
                }
                flag = false;
                continue;
            }
            int j = chars.length;
            char[] ac = chars;
            int k = i;
            while (true) {
                int l;
                // The key cycles with position: indices 0, 5, 10 use 104, indices 1, 6 use 72, and
                // index 7 uses 38.
                switch (i % 5) {
                    case 0:
                        l = 104;
                        break;

                    case 1:
                        l = 72;
                        break;

                    case 2:
                        l = 38;
                        break;

                    case 3:
                        l = 29;
                        break;

                    default:
                        l = 123;
                        break;
                }
                // Changes the array in place; it is the fresh array made by toCharArray.
                ac[k] = (char) (ac[k] ^ l);
                i++;
                if (i >= j) {
                    flag = true;
                    break;
                }
                ac = chars;
                k = i;
            }
        }
    }

    static {
        // Fifteen slots, each decoded on its own; the logger is assigned only after the table is
        // published.
        String as[] = new String[15];
        as[0] = decodeXorChars(toXorChars(""));
        as[1] = decodeXorChars(toXorChars(""));
        as[2] = decodeXorChars(toXorChars(""));
        as[3] = decodeXorChars(toXorChars(""));
        as[4] = decodeXorChars(toXorChars(""));
        as[5] = decodeXorChars(toXorChars(""));
        as[6] = decodeXorChars(toXorChars(""));
        as[7] = decodeXorChars(toXorChars(""));
        as[8] = decodeXorChars(toXorChars(""));
        as[9] = decodeXorChars(toXorChars(""));
        as[10] = decodeXorChars(toXorChars(""));
        as[11] = decodeXorChars(toXorChars(""));
        as[12] = decodeXorChars(toXorChars(""));
        as[13] = decodeXorChars(toXorChars(""));
        as[14] = decodeXorChars(toXorChars(""));
        encodedStrings = as;
        logger = Logger.getLogger(MapControl.class.getName());
    }
}
