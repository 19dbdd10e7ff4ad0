/*
 * Renders a task control as XML for JSF and reads its submitted values back into the task. During
 * decode, it copies the window-properties parameter into the request map. It then works out
 * whether the request targets this control: the control's own id echoed back, a clicked action, or
 * the map's tool value naming one of its tools. If so, it queues any action event and pushes every
 * parameter value into the task object. During encodeEnd, it builds a DOM document from the task's
 * descriptors, transforms it with the control's XSL, writes the result, and marks the request
 * under stateKey so later task controls rendered in the same request emit a different state value.
 */
package com.esri.adf.web.faces.renderkit.xml;

import com.esri.adf.web.data.tasks.CompositeTaskParamDescriptorModel;
import com.esri.adf.web.data.tasks.TaskActionDescriptorModel;
import com.esri.adf.web.data.tasks.TaskInfo;
import com.esri.adf.web.data.tasks.TaskLayout;
import com.esri.adf.web.data.tasks.TaskParamDescriptorModel;
import com.esri.adf.web.data.tasks.TaskToolDescriptorModel;
import com.esri.adf.web.data.tasks.TaskUtils;
import com.esri.adf.web.faces.component.TaskControl;
import com.esri.adf.web.faces.event.ToolItem;
import com.esri.adf.web.faces.event.ToolItemCollection;
import com.esri.adf.web.util.XMLUtil;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TaskRenderer extends Renderer
{
    /**
     * Request-map key built once in the static block from this class name plus a decoded suffix,
     * so every TaskRenderer in one request shares it.
     */
    private final static String stateKey;
    
    // possible suffix concatenated to a client id for a clicked/selected parameter, action or tool
    public static final String PARAM_NAME = "_param_";
    public static final String ACTION_NAME = "_action_";
    public static final String TOOL_NAME = "_tool_";
    /**
     * Both a request-parameter name and a request-attribute key: decode copies the parameter into
     * the request map, and encodeEnd reads it back from there.
     */
    public static final String WINDOW_PROPERTIES="taskWinProp";

    /**
     * Element names and fixed values used by index throughout decode and encodeEnd, so reordering
     * entries changes which name each call site gets. It is initialised before the static block
     * runs, because static initialisers execute in textual order.
     */
    private static String[] encodedStrings = 
    {
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) ),
        decodeString( xorToChars( "" ) )
    };

    static
    {   
      stateKey = new StringBuffer().append(TaskRenderer.class.getName()).append(decodeString( xorToChars( "" ) )).toString();  
    }

    public void decode( FacesContext context, UIComponent component )
    {
        // get the request parameter map
        String clientID = component.getId();
        ExternalContext ectx = context.getExternalContext();
        Map paramMap = ectx.getRequestParameterMap();
        
        Map requestMap = ectx.getRequestMap();
        // The value is stored even when the parameter is absent, so encodeEnd always finds this
        // key in the map.
        requestMap.put( WINDOW_PROPERTIES, (String) paramMap.get(WINDOW_PROPERTIES) );
        
        // get the task and its descriptors
        TaskControl tc = (TaskControl)component;
        Object task = tc.getTask();
        TaskInfo ti = tc.getTaskInfo();
        String paramName;
        String actionName = null;

        // check if event is originating from this task
        if (paramMap.get(clientID) == null || !paramMap.get(clientID).equals(clientID)) 
        {
            // look for a clicked action
            actionName = null;
            
            TaskActionDescriptorModel[] taskActions = ti.getActionDescriptors();
            // loop through the list of actions to find the clicked button 
            for ( int i = 0; i < taskActions.length; i++)
            {
                actionName = taskActions[ i ].getName();
                String uid = clientID + ACTION_NAME + actionName;
                
                // An action counts as clicked when its own uid was posted, or when both the
                // uid+encodedStrings[0] and uid+encodedStrings[2] variants were posted.
                if ( paramMap.get( uid ) != null ||
                      (paramMap.get( uid + encodedStrings[0] ) != null && paramMap.get( uid + encodedStrings[2] ) != null) )
                {
                    break;
                }     
                // Reset on each miss, so after a loop with no match actionName is null and the
                // tool check runs instead.
                actionName = null;
            }  

            if ( actionName != null)
            {
                // The matching descriptor is looked up by name again, and the event is queued for
                // later phases; parameter decoding below still runs first.
                tc.queueTaskEvent( context, task, TaskUtils.getActionDescriptor(actionName, ti));
            }
            else
            {
                TaskToolDescriptorModel[] tools = ti.getToolDescriptors();
                // With no tools and no clicked action, the request is not for this task, so no
                // parameter is touched.
                if ( tools == null )
                {
                    return;
                }
                
                String tool = (String) paramMap.get( tc.getMapId() + encodedStrings[1] );
                // Tool values are prefixed by the owning control, e.g. clientID "t1" and tool
                // "zoom" give "t1_tool_zoom". A value without this control's prefix belongs to
                // another task.
                if ( tool == null || !tool.startsWith(clientID + TOOL_NAME ) )
                {
                    return;
                }
            }
        }

        TaskParamDescriptorModel[] params = ti.getParamDescriptors();
        Object param;
        for(int i=0; i < params.length; i++)
        {
            paramName = params[ i ].getName();
            // Composite parameters receive an XML element of all request entries under their
            // prefix, not a single string.
            if ( params[ i ] instanceof CompositeTaskParamDescriptorModel ) 
            {
                CompositeTaskParamDescriptorModel composite = (CompositeTaskParamDescriptorModel) params[i];
                
                // For clientID "t1" and parameter "extent", the prefix is "t1_param_extent"; every
                // request entry starting with it is gathered.
                Element element = buildParamsElement(clientID + PARAM_NAME + paramName, paramMap, ectx.getRequestParameterValuesMap() );

                composite.decodeXML(task, element);
                continue;
            }  
            String uid = clientID + PARAM_NAME + paramName;
            param = paramMap.get(uid);
            // A missing value is still applied, as null, when the descriptor's renderer type
            // equals encodedStrings[3]; any other missing value leaves the task unchanged.
            if ( param != null || ( params[ i ].getRendererType().equals(encodedStrings[3]) ) )
            {
                params[ i ].setParamValue( task, (String) param);
            }
        }
    }

    /**
     * Builds a detached element, named by encodedStrings[22], with one child per value of every
     * request parameter whose name starts with the given prefix. Each child is named after the
     * text that follows the nameStart position, and an optional trailing segment is split off into
     * an index attribute.
     */
    private Element buildParamsElement( final String encoded, Map paramMap, Map requestParameterValuesMap)
    {
        final Document doc = XMLUtil.newDocument();
        final Element element = XMLUtil.createElement( doc, encodedStrings[22], null, null);
        for (String paramName : (Set<String>) paramMap.keySet()) 
        {
            if ( ! paramName.startsWith(encoded) ) 
            {
                continue;
            }
            
            // Names where no separator is found are skipped and contribute no child.
            int nameStart = paramName.indexOf("");
            if ( nameStart == -1 )
            {
                continue;
            }
            String[] values = (String[]) requestParameterValuesMap.get(paramName);
            // Without a values-map entry, the single value from paramMap becomes one child
            // element.
            if (values == null)
            {
                String elementName = paramName.substring(nameStart + 1);
                String index = null;
                int i = elementName.indexOf("");
                if ( i != -1)
                {
                    index = elementName.substring(i + 1);
                    elementName = elementName.substring( 0, i);
                }

                Element paramElement = XMLUtil.createElement(elementName, (String)paramMap.get(paramName), element);
                if ( index == null) 
                {
                    continue;
                }
                // Only children whose name carried an index segment get the encodedStrings[21]
                // attribute.
                paramElement.setAttribute(encodedStrings[21], index);
            }
            else 
            {
                String elementName = paramName.substring(nameStart + 1);
                String index = null;
                int i = elementName.indexOf("");
                if ( i != -1)
                {
                    index = elementName.substring(i + 1);
                    elementName = elementName.substring( 0, i);
                }
                // A multi-valued parameter yields one sibling element per value, all sharing the
                // same name and index attribute.
                for (int j = 0; j < values.length; j++) 
                {
                    Element paramElement = XMLUtil.createElement(elementName, values[j], element);
                    if ( index != null)
                    {
                        paramElement.setAttribute(encodedStrings[21], index);
                    }
                }
            } 
        }
        return element;
    }
    
    
    /**
     * Does nothing; all output is produced in encodeEnd.
     */
    public void encodeBegin( FacesContext context, final UIComponent component ) throws IOException
    {
    }

    /**
     * Does nothing; this renderer writes no markup for children.
     */
    public void encodeChildren( FacesContext context, UIComponent component ) throws IOException
    {
    }

    public void encodeEnd( FacesContext context, final UIComponent component ) throws IOException
    {
        TaskControl tc = (TaskControl)component;
        ExternalContext ectx = context.getExternalContext();
        Map requestMap = ectx.getRequestMap();
        // get the task and its descriptors
        Object task = tc.getTask();
        TaskInfo ti = tc.getTaskInfo();

        // Without a task or its info, a reduced document is rendered: id, a fixed state value,
        // style, window properties and windowing support, with no descriptors.
        if (task == null || ti == null)
        {
            Document doc = XMLUtil.newDocument();
            Element taskai4jsf = XMLUtil.createElement( doc, encodedStrings[16], null, null);
            XMLUtil.createElement( doc, encodedStrings[5], tc.getId(), taskai4jsf);
            XMLUtil.createElement( doc, encodedStrings[19], encodedStrings[17], taskai4jsf);
            
            // write the style properties
           String style = tc.getStyle();
            if (style != null)
            {
                XMLUtil.createElement( doc, encodedStrings[8], style, taskai4jsf);
            }
            String styleClass = tc.getStyleClass();
            if (styleClass != null)
            {
                XMLUtil.createElement( doc, encodedStrings[12], styleClass, taskai4jsf);
            }
            
            // write the window properties
            String winProp = (String) requestMap.get(WINDOW_PROPERTIES);
            XMLUtil.createElement( doc, encodedStrings[4], winProp, taskai4jsf);
            
            XMLUtil.createElement( doc, encodedStrings[13], Boolean.toString(tc.isWindowingSupport()), taskai4jsf);
            // do xml transformation
            context.getResponseWriter().write( XMLUtil.transform( doc, tc.getXslUrl()));
            return;
        }
        
        // A disabled task writes nothing and does not set the request-map marker.
        if (ti.getTaskDescriptor().isDisabled() )
        {
            return;
        }
        
        Document doc = XMLUtil.newDocument();

        Element tgElement = null;
        Element taskai4jsf = XMLUtil.createElement( doc, encodedStrings[16], null, null);
        XMLUtil.createElement( doc, encodedStrings[5], tc.getId(), taskai4jsf);
        XMLUtil.createElement( doc, encodedStrings[9], tc.getMapId(), taskai4jsf);

        // write common elements
        XMLUtil.createCommonElements(doc, taskai4jsf, context, component);

        // write whether a task was already rendered in this request
        String scstate = encodedStrings[17]; 
        // The marker is only present after an earlier TaskRenderer finished encodeEnd in this
        // request. The first task therefore emits encodedStrings[17], and each later one emits
        // encodedStrings[10].
        if ( encodedStrings[10].equals( requestMap.get(stateKey) ))
        {
            scstate= encodedStrings[10];
        }
        XMLUtil.createElement( doc, encodedStrings[14], scstate, taskai4jsf);

        // get the active tool name
        ToolItemCollection toolItemCollection = ToolItemCollection.getMapToolItemCollection( tc.getMapId() );  
        ToolItem activeTool = toolItemCollection.getActiveTool();
        String activeToolKey = activeTool == null ? null : activeTool.getKey();
        
        String activeToolName = null;
        TaskParamDescriptorModel[] params = ti.getParamDescriptors();
        TaskToolDescriptorModel[] tools = ti.getToolDescriptors();
        TaskActionDescriptorModel[] actions = ti.getActionDescriptors();
        TaskLayout[] tlayout = ti.getTaskLayout();

        // if we have tools we have to search for the active tool
        if ( tools != null ) 
        {
            // loop through searching
            for ( int i = 0; i < tools.length; i++)
            {
                // check if the key matches the key of this tool
                if ( activeToolKey != null && activeToolKey.equals( tc.getId() + TOOL_NAME + tools[i].getName() ))
                {
                    activeToolName = activeToolKey;
                }                
            }
        }
        
        if ( activeToolName != null )
        {
            // write the active tool
            XMLUtil.createElement( doc, encodedStrings[11], activeToolName, taskai4jsf);
        }     
        
        // write the style properties
        String style = tc.getStyle();
        if (style != null)
        {
            XMLUtil.createElement( doc, encodedStrings[8], style, taskai4jsf);
        }
        String styleClass = tc.getStyleClass();
        if (styleClass != null)
        {
            XMLUtil.createElement( doc, encodedStrings[12], styleClass, taskai4jsf);
        }
        
        // write the client postback flag
        XMLUtil.createElement( doc, encodedStrings[18], Boolean.toString(tc.isClientPostBack()), taskai4jsf);
        
        // write the window properties
        String winProp = (String) requestMap.get(WINDOW_PROPERTIES);
        XMLUtil.createElement( doc, encodedStrings[4], winProp, taskai4jsf);
        
        XMLUtil.createElement( doc, encodedStrings[13], Boolean.toString(tc.isWindowingSupport()), taskai4jsf);

        // add the task descriptor
        tgElement = ti.getTaskDescriptor().generateXML(task);
        if (tgElement != null)
        {
            // A deep import copies the descriptor's element into this document; appending a node
            // owned by another document is rejected by DOM.
            Node tdNode = doc.importNode(tgElement, true);
            if (tdNode != null)
            {
                taskai4jsf.appendChild( tdNode);
            }
        }
        
        Element paramsEl = null;
        
        if (params != null)
        {
            // add the taskparams element
            paramsEl = XMLUtil.createElement( doc, encodedStrings[7], null, taskai4jsf);
            
            for ( int i = 0; i < params.length; i++)
            {
                // Null entries in the descriptor arrays are skipped rather than failing the whole
                // render.
                if ( params[ i ] ==  null) continue;
                
                tgElement = params[ i ].generateXML(task);
                if (tgElement != null)
                {
                    Node tpNode = doc.importNode(tgElement, true);
                    if (tpNode != null)
                    {
                        paramsEl.appendChild(tpNode);
                    }
                }
            }
        }
        
        Element taskEl = null;
        
        // add the actions node
        if (actions != null)
        {
            // taskEl is reused as the current container for actions, then tools, then layout, so
            // each loop appends to its own section.
            taskEl = XMLUtil.createElement( doc, encodedStrings[15], null, taskai4jsf);
            
            for ( int i = 0; i < actions.length; i++)
            {
                if ( actions[ i ] ==  null) continue;
                
                tgElement = actions[ i ].generateXML(task);
                if (tgElement != null)
                {
                    Node tcNode = doc.importNode(tgElement, true);
                    if (tcNode != null)
                    {
                        taskEl.appendChild(tcNode);
                    }
                }
            }
        }


        // add the tools node
        if (tools != null)
        {
            taskEl = XMLUtil.createElement( doc, encodedStrings[6], null, taskai4jsf);

            for ( int i = 0; i < tools.length; i++)
            {
                if ( tools[ i ] ==  null) continue;
                
                tgElement = tools[ i ].generateXML(task);
                if (tgElement != null)
                {
                    Node tcNode = doc.importNode(tgElement, true);
                    if (tcNode != null)
                    {
                        taskEl.appendChild(tcNode);
                    }
                }
            }
        }
        // The layout section is written last, after params, actions and tools, so it follows them
        // in document order.
        if (tlayout != null )
        {
            taskEl = XMLUtil.createElement( doc, encodedStrings[20], null, taskai4jsf);
            for ( int i = 0; i < tlayout.length; i++)
            {
                if ( tlayout[i] ==  null) continue;
                
                tgElement = tlayout[i].generateXML(task);
                if (tgElement != null)
                {
                    Node ctNode = doc.importNode(tgElement, true);
                    if (ctNode != null)
                    {
                        taskEl.appendChild(ctNode);
                    }
                }
            }
        }

        // do xml transformation
        ResponseWriter writer = context.getResponseWriter();
        URL xslURL = tc.getXslUrl();
        // The whole document is transformed and written in one call; nothing reaches the writer
        // before this point.
        writer.write( XMLUtil.transform( doc, xslURL));

        // Set only after a successful write, so a transform failure leaves the marker unset for
        // later tasks.
        requestMap.put( stateKey, encodedStrings[10]);
    }

    /**
     * Returns the characters of value; an empty value gives an empty array.
     */
    private static char[] xorToChars ( String value )
    {
      char xxor = (char)42;
      char[] xorChars = value.toCharArray();

      // only a single-character value is masked here
      if (xorChars.length == 1)
      {
        // XOR with 42 is its own inverse, so applying it twice restores the character.
        xorChars[0] = (char)(xorChars[0] ^ xxor);
      }
      return xorChars;
    }

    /** decode string */
    private static String decodeString(char[] chars)
    {
        char[] cc = chars;
        for (int i = 0, limit = chars.length; i < limit; i ++)
        {
            char xxor = (char)0;
            switch (i % 5)
            {
                case 0:
                    xxor = (char)41;
                    break;
                case 1:
                    xxor = (char)21;
                    break;
                case 2:
                    xxor = (char)77;
                    break;
                case 3:
                    xxor = (char)125;
                    break;
                default:
                    xxor = (char)42;
                    break;
            }
            cc[i] = (char)(cc[i] ^ xxor);
        }
        return new String( cc).intern();
    }
}
