/*
 * Turns a TaskControl into an XML DOM document and sends it to the client during AJAX requests.
 * encodeEnd builds the document in one of three ways: a small placeholder when no task or task
 * info is loaded, null when the task descriptor is disabled, or a full document. The full document
 * holds control settings, the active tool key and XML from the task, parameter, action, tool and
 * layout descriptors. getOriginalState serializes that document before the request is processed,
 * and renderAjaxResponse rebuilds it afterwards. A response element is written only when the
 * output changed, a full refresh is asked for, or one of this task's tools is active.
 */
package com.esri.adf.web.faces.renderkit.xml.ajax;

import com.esri.adf.web.data.tasks.TaskActionDescriptorModel;
import com.esri.adf.web.data.tasks.TaskInfo;
import com.esri.adf.web.data.tasks.TaskLayout;
import com.esri.adf.web.data.tasks.TaskParamDescriptorModel;
import com.esri.adf.web.data.tasks.TaskToolDescriptorModel;
import com.esri.adf.web.faces.component.TaskControl;
import com.esri.adf.web.faces.event.ToolItem;
import com.esri.adf.web.faces.event.ToolItemCollection;
import com.esri.adf.web.util.WebUtil;
import com.esri.adf.web.util.XMLUtil;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class generates AJAX XML output string for <code>Task</code>
 * component during the ajax data and render lifecycle.
 */
public class TaskRenderer implements AJAXRenderer {
    // static members
    private static Logger log;
    /**
     * Key read from the request map; its value, possibly null, is written into both the
     * placeholder and the full document.
     */
    private static final String requestMapKey;
	/**
	 * Goes between the control id and a tool descriptor name to form the key a task tool has in
	 * the map's tool collection.
	 */
	private static final String toolKeySeparator;
	/**
	 * Element names and text used by this class, read by position; the static block fills all 24
	 * slots before any method can run.
	 */
	private static String[] strings;

	static {
		// Each entry goes through decryptToChars and then decryptToString, and the order matters
		// because the second step works on the first step's output.
		String[] table = new String[24];
		requestMapKey = decryptToString(decryptToChars(""));
		toolKeySeparator = decryptToString(decryptToChars(""));
		table[0] = decryptToString(decryptToChars(""));
		table[1] = decryptToString(decryptToChars(""));
		table[2] = decryptToString(decryptToChars(""));
		table[3] = decryptToString(decryptToChars(""));
		table[4] = decryptToString(decryptToChars(""));
		table[5] = decryptToString(decryptToChars(""));
		table[6] = decryptToString(decryptToChars(""));
		table[7] = decryptToString(decryptToChars(""));
		table[8] = decryptToString(decryptToChars(""));
		table[9] = decryptToString(decryptToChars(""));
		table[10] = decryptToString(decryptToChars(""));
		table[11] = decryptToString(decryptToChars(""));
		table[12] = decryptToString(decryptToChars(""));
		table[13] = decryptToString(decryptToChars(""));
		table[14] = decryptToString(decryptToChars(""));
		table[15] = decryptToString(decryptToChars(""));
		table[16] = decryptToString(decryptToChars(""));
		table[17] = decryptToString(decryptToChars(""));
		table[18] = decryptToString(decryptToChars(""));
		table[19] = decryptToString(decryptToChars(""));
		table[20] = decryptToString(decryptToChars(""));
		table[21] = decryptToString(decryptToChars(""));
		table[22] = decryptToString(decryptToChars(""));
		table[23] = decryptToString(decryptToChars(""));
		strings = table;
		// The logger is set after the table, and the table steps never use it.
		log = Logger.getLogger(TaskRenderer.class.getName());
	}

	/**
	 * @see AJAXRenderer#getControlClass()
	 */
	public Class getControlClass() {
		// Tells the AJAX framework which component type this renderer handles.
		return TaskControl.class;
	}

	/**
	 * @see AJAXRenderer#getOriginalState(UIComponent)
	 */
	public Object getOriginalState(UIComponent control) {
		try {
			// Serialized with no stylesheet, so the snapshot can be compared as a string with the
			// same kind of transform made in renderAjaxResponse.
			Document doc = encodeEnd(FacesContext.getCurrentInstance(), control);
			return XMLUtil.transform(doc, null);
		} catch (Exception e) {
			// On failure the warning carries the control id and null is returned;
			// renderAjaxResponse treats a null snapshot as changed and sends output.
			log.log(Level.WARNING, strings[22] + control.getId(), e);
		}

		return null;
	}

	/**
	 * @see AJAXRenderer#renderAjaxResponse(FacesContext, UIComponent, Object, boolean, Element)
	 */
	public void renderAjaxResponse(FacesContext context, UIComponent control,
			Object originalState, boolean fullRefresh, Element ajaxResponseEl) {
		try {
			TaskControl taskControl = (TaskControl)control;
			// Becomes true when the active tool's key begins with this control's id, which matches
			// the id, separator and name keys that encodeEnd checks.
			boolean sendTool = false;

			// Get the current tool item.
			ToolItem currToolItem = ToolItemCollection.getMapToolItemCollection(taskControl.getMapId()).getActiveTool();
			// With no active tool, sendTool stays false and only the change check decides whether
			// to respond.
			if (currToolItem != null) {
				// The active tool must start with the taskControls id
				if (currToolItem.getKey().startsWith(taskControl.getId())) {
					sendTool = true;
				}
			}
			Document doc = encodeEnd(context, control);
			// The unchanged-output shortcut applies only when no tool must be reported and no full
			// refresh was asked for; either of those always produces a response.
			if (!sendTool && !fullRefresh) {
				if (originalState != null && originalState.equals(XMLUtil.transform(doc, null))) {
					return;
				}
			}

			// The response element repeats the control and map ids so the client can find its
			// target, then carries the transformed document.
			Element el = XMLUtil.createElement(strings[8], null, ajaxResponseEl);
			XMLUtil.createElement(strings[17], taskControl.getId(), el);
			XMLUtil.createElement(strings[3], taskControl.getMapId(), el);
			if (sendTool) {
				// currToolItem is non-null here, because sendTool can only become true after the
				// null check above.
				XMLUtil.createElement(strings[14], currToolItem.getKey(), el);
			}

			// Unlike the snapshot, this transform applies getXslUrl, so the client gets the styled
			// output rather than the raw XML.
			XMLUtil.createElement(strings[21], XMLUtil.transform(doc, taskControl.getXslUrl()), el);
		} catch (Exception e) {
			// Any failure is printed and swallowed, and whatever was already appended to
			// ajaxResponseEl stays in place.
			e.printStackTrace();
		}
	}

	/**
     * Encodes the task control as an XML document.
	 *
	 * @param context the faces context.
	 * @param component the task control.
	 * @return task xml document, or null if the task descriptor is disabled.
	 * @exception IOException thrown if encoding fails.
	 */
	public Document encodeEnd(FacesContext context, UIComponent component)
			throws IOException {
		TaskControl control = (TaskControl)component;
		// Read once and used by both branches for the requestMapKey value.
		Map requestMap = context.getExternalContext().getRequestMap();

		// If either the task object or its info is missing, a placeholder is returned; both are
		// needed, because the descriptors build their XML from the task through generateXML.
		Object task = control.getTask();
		TaskInfo taskInfo = control.getTaskInfo();

		// The task has not been loaded into the control yet.
		if (task == null || taskInfo == null) {

			// Create a blank document
			Document document = XMLUtil.newDocument();

			// Root tag
			Element root = XMLUtil.createElement(document, strings[8], null, null);

			// Writes the Task Control ID
			XMLUtil.createElement(document, strings[17], control.getId(), root);

			// Writes the constant strings[4] as this element's text; the full document writes the
			// same constant under the strings[12] name.
			XMLUtil.createElement(document, strings[9], strings[4], root);

            // append style/styleClass
            String tempStyle = control.getStyle();
            if (tempStyle != null) {
                XMLUtil.createElement(document, strings[2], tempStyle, root);
            }
            
            String tempStyleClass = control.getStyleClass();
            if (tempStyleClass != null) {
                XMLUtil.createElement(document, strings[6], tempStyleClass, root);
            }
        
            // The placeholder ends with the request value and the windowing flag; it has no map
            // id, tool key or descriptor content.
            String s = (String)requestMap.get(requestMapKey);
            XMLUtil.createElement(document, strings[1], s, root);
            XMLUtil.createElement(document, strings[11], Boolean.toString(control.isWindowingSupport()), root);
            
			return document;
		}

        // if the task descriptor is disabled then don't render
        if (taskInfo.getTaskDescriptor().isDisabled()) {
            // Unlike the unloaded case, a disabled descriptor yields no document at all.
            return null;
        }
        
		// The task is loaded, generate the client task ui.
		Document document = XMLUtil.newDocument();
        Element root = XMLUtil.createElement(document, strings[8], null, null);
        Element el = null;
        Node node = null;

		// Writes the Task Control ID
		XMLUtil.createElement(document, strings[17], control.getId(), root);

		XMLUtil.createElement(document, strings[3], control.getMapId(), root);

        // Read from the session map; it is null when that session entry is absent.
        String pageStamp = (String)context.getExternalContext().getSessionMap().get(strings[15]);
		XMLUtil.createElement(document, strings[7], pageStamp, root);

        // Context path
        XMLUtil.createElement(document, strings[18], WebUtil.getRequestContextPath(), root);

 		XMLUtil.createElement(document, strings[12], strings[4], root);
 
 		XMLUtil.createElement(document, strings[13], strings[19], root);

        // ------------------------------
        // Key of the active map tool, if any.
        ToolItem item = ToolItemCollection.getMapToolItemCollection(control.getMapId()).getActiveTool();
        // Null when the map has no active tool, which leaves taskToolKey null and leaves out the
        // tool element.
        String savedToolKey = item == null ? null : item.getKey();
        String taskToolKey = null;
        
        TaskParamDescriptorModel[] paramDescriptors = taskInfo.getParamDescriptors();
		TaskToolDescriptorModel[] toolDescriptors   = taskInfo.getToolDescriptors();
		TaskActionDescriptorModel[] actionDescriptors = taskInfo.getActionDescriptors();
		TaskLayout[] taskLayouts = taskInfo.getTaskLayout();

        if (toolDescriptors != null) {
            for (int i=0; i < toolDescriptors.length; i++) {
                // Check whether the active tool is one of this task's tools.
            	if (savedToolKey != null  && savedToolKey.equals(control.getId() + toolKeySeparator + toolDescriptors[i].getName())){
                    taskToolKey = savedToolKey;
                }
            }           
        }
        if (taskToolKey != null) {
            XMLUtil.createElement(document, strings[14], taskToolKey, root);
        }

        // append style/styleClass
        String tempStyle = control.getStyle();
        if (tempStyle != null) {
            XMLUtil.createElement(document, strings[2], tempStyle, root);
        }
        
        String tempStyleClass = control.getStyleClass();
        if (tempStyleClass != null) {
            XMLUtil.createElement(document, strings[6], tempStyleClass, root);
        }

        // The client postback flag appears only in the full document, not in the placeholder.
        XMLUtil.createElement(document, strings[5], Boolean.toString(control.isClientPostBack()), root);
        String s = (String)requestMap.get(requestMapKey);
        XMLUtil.createElement(document, strings[1], s, root);
        XMLUtil.createElement(document, strings[11], Boolean.toString(control.isWindowingSupport()), root);

        // Append the XML of the task descriptor and its parts.
        el = taskInfo.getTaskDescriptor().generateXML(task);
        node = null;
        if (el != null) {
            node = document.importNode(el, true);
            if (node != null) root.appendChild(node);
        }        

        // Each descriptor group gets its container whenever its array is non-null, so an empty
        // array still gives an empty container; null entries and null XML are skipped. The groups
        // follow in a fixed order: parameters, actions, tools, layouts.
        if (paramDescriptors != null) {
			Element parentEl = XMLUtil.createElement(document, strings[16], null, root);
			for (int i=0; i < paramDescriptors.length; i++) {
				if (paramDescriptors[i] != null) {
					el = paramDescriptors[i].generateXML(task);
				} else {
					el = null;
				}
				if (el != null) {
					node = document.importNode(el, true);
					if (node != null) parentEl.appendChild(node);
				}
			}
		}

        if (actionDescriptors != null) {
			Element parentEl = XMLUtil.createElement(document, strings[10], null, root);
			for (int i=0; i < actionDescriptors.length; i++) {
				if (actionDescriptors[i] != null) {
					el = actionDescriptors[i].generateXML(task);
				} else {
					el = null;
				}
				if (el != null) {
					node = document.importNode(el, true);
					if (node != null) parentEl.appendChild(node);
				}
			}
		}

        // Tool XML comes after the action group here, apart from the earlier key check on the same
        // array.
        if (toolDescriptors != null) {
			Element parentEl = XMLUtil.createElement(document, strings[20], null, root);
			for (int i=0; i < toolDescriptors.length; i++) {
				if (toolDescriptors[i] != null) {
					el = toolDescriptors[i].generateXML(task);
				} else {
					el = null;
				}
				if (el != null) {
					node = document.importNode(el, true);
					if (node != null) parentEl.appendChild(node);
				}
			}
		}

        // Layouts are appended last, after the tool group.
        if (taskLayouts != null) {
			Element parentEl = XMLUtil.createElement(document, strings[0], null, root);
			for (int i=0; i < taskLayouts.length; i++) {
				if (taskLayouts[i] != null) {
					el = taskLayouts[i].generateXML(task);
				} else {
					el = null;
				}
				if (el != null) {
					node = document.importNode(el, true);
					if (node != null) parentEl.appendChild(node);
				}
			}
		}

		// The document is returned unserialized, and each caller picks the stylesheet when it
		// transforms it.
		return document;
	}
	
    // First step of decoding the string table: single characters get a fixed mask.
    private static char[] decryptToChars(String s){
    	// Any array whose length is not exactly one, including an empty one, is returned unchanged
    	// on the first pass; the loop never repeats, because a length of zero returns before the
    	// condition is checked.
    	char[] achar = s.toCharArray();
    	int length;
    	do {
    		length = achar.length;
    		if (length != 1) {
    			return achar;
    		}
    	} while (length == 0);
    	// Only a one-character array reaches this mask.
    	achar[0] ^= 0x4e;
        return achar;
    }
    
    // Second step of decoding the string table: XOR with a five-value key.
    private static String decryptToString(char[] achar){
        int i = 0;
        while (i < achar.length)
        {
            int key;
            // The key is picked by position modulo 5; for example, index 7 gives 7 % 5 = 2 and key
            // 64, and index 9 gives 4 and the default 78.
            switch(i % 5)
            {
            case 0:
                key = 109;
                break;

            case 1:
                key = 31;
                break;

            case 2:
                key = 64;
                break;

            case 3:
                key = 127;
                break;

            default:
                key = 78;
                break;
            }
            achar[i] = (char)(achar[i] ^ key);
            i++;
        }
    
        // Interned, so equal table entries share one String instance.
        return (new String(achar)).intern();
   }
}
