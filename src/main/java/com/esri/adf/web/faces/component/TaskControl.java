/*
 * A JSF command component that drives a task object through its action descriptors. It looks up
 * the task and its TaskInfo from value bindings, an XML URL or an introspected class, and
 * optionally a MapControl found by mapId. queueTaskEvent wraps user input in a TaskEvent, which
 * JSF broadcasts back to processAction because the component listens to itself. processToolAction
 * routes tool postbacks to a tool descriptor. Style and flag getters prefer a locally set value
 * over a value binding, and saveState/restoreState carry every field across requests.
 */
package com.esri.adf.web.faces.component;

import com.esri.adf.web.ADFException;
import com.esri.adf.web.data.tasks.TaskActionDescriptorModel;
import com.esri.adf.web.data.tasks.TaskInfo;
import com.esri.adf.web.data.tasks.TaskInfoBean;
import com.esri.adf.web.data.tasks.TaskIntrospector;
import com.esri.adf.web.data.tasks.TaskUtils;
import com.esri.adf.web.data.tasks.XMLSimpleTaskInfo;
import com.esri.adf.web.faces.event.MapEvent;
import com.esri.adf.web.faces.event.TaskEvent;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.event.ActionEvent;
import javax.faces.render.Renderer;

public class TaskControl extends javax.faces.component.UICommand implements javax.faces.event.ActionListener {
	
	/**
	 * Only stored, read and saved here; no logic in this class depends on it.
	 */
	private boolean init = false;
	private Class taskInfoClass = null;
	private URL taskInfoXml = null;
	private String mapId = null;
	private URL xslUrl = null;
	private String style = null;
	private String styleClass = null;
	private boolean windowingSupport = true;
	/**
	 * Marks an explicit setWindowingSupport call, so the default true does not hide a value
	 * binding.
	 */
	private boolean windowingSupportSet = false;
	private boolean clientPostBack = true;
	private boolean clientPostBackSet = false;
	
	public static final String COMPONENT_FAMILY = 
	"";
	  
	public static final String COMPONENT_TYPE = 
	"";
	 
	public static final String DEFAULT_XSL_FILE_NAME = 
	"";
			
	// renderer class instantiated at design time
	private static final String rendererClassName = 
	"";
	
	/**
	 * Built lazily and cached, and only used when Beans reports design time.
	 */
	private Renderer designTimeRenderer;
	private static Logger logger;
	
	 // Construct an instance of this TaskControl.
	 public TaskControl() 
	 {
	 	setRendererType(
	 	"");
	 
	 	// Registers itself so that TaskEvents queued by queueTaskEvent are delivered to
	 	// processAction.
	 	addActionListener(this);
	}
	public String getFamily() {
		return COMPONENT_FAMILY;
	}
		
	protected Renderer getRenderer(FacesContext context) {
		// At design time the renderer is created by reflection instead of being looked up through
		// the render kit.
		if (Beans.isDesignTime()){
			if (designTimeRenderer == null){
				Object rendererObj = null;
				try {
					Class rendererClass = Class.forName(rendererClassName);
					rendererObj = rendererClass.newInstance();
				}
				catch (Exception e){
					// A failed load is printed and not rethrown, so the method returns null and a
					// later call tries again.
					e.printStackTrace();
				}
				if (rendererObj != null) {
					designTimeRenderer = (Renderer) rendererObj;
				}
			}
			return designTimeRenderer;
		}
		else {
			return super.getRenderer(context);
		}
	}
	 // Process a postback event if a tool is being executed
	 public void processToolAction(String formCommandId, MapEvent mapEvent){
		 // derive the tool id from the parameter passed in.
		 String toolActionId = formCommandId.substring( (this.getId()+
		 "").length()); 
		 // The task and TaskInfo are resolved on each call from the current bindings.
		 Object task = getTask();
		 // let the tool descriptor process the action.
		 TaskUtils.getToolDescriptor(toolActionId, getTaskInfo()).processToolAction(task,mapEvent);
	 }
	
	 /**
	  * Events that are not TaskEvents are ignored.
	  */
	 public void processAction(ActionEvent event) throws javax.faces.event.AbortProcessingException{
		try {
			//get task queued and process with appropriate handler if not null
			if( (event != null)  && (event instanceof TaskEvent) ){
				TaskEvent taskEvent = (TaskEvent)event;
				taskEvent.getTaskActionDescriptor().processAction(taskEvent.getTask(),taskEvent);
			}
		} catch(Exception e){
			// Any exception from the descriptor, including an abort-processing one, is logged at
			// WARNING and not rethrown, so the request continues.
			logger.log(Level.WARNING,"",e);
		}
	 }
	 
	 /**
	  * Queues a TaskEvent, container of task created from user input on UI, to be
	  * processed by the appropriate TaskActionDescriptorModel.
	  **/
	 public TaskEvent queueTaskEvent(FacesContext fc, Object task,TaskActionDescriptorModel ad){
		 	// If mapId is unset or finds no MapControl, the event carries a null web context.
		 	MapControl control = mapId == null ? null : (MapControl)findComponent(mapId);
		 	TaskEvent te = new TaskEvent(this,fc,
		 			control == null ? null : control.getWebMap().getWebContext(),task,ad);
    queueEvent(te);
		    return te;
		 }
	 public Object getTask(){
		 	ValueBinding vb = getValueBinding(
		 	"");
		    // The binding is evaluated on each call, so the task comes from its current scope.
		    return vb.getValue(getFacesContext());
	 }
	 /**
	  * Returns null when no task is bound. Otherwise the order of precedence is a TaskInfo value
	  * binding, then the XML URL, then introspection of the task class with or without the
	  * configured TaskInfo class.
	  */
	 public TaskInfo getTaskInfo(){
		 Object task = getTask();
		 if(task == null)
			 return null;
		 ValueBinding vb = this.getValueBinding(
				 		"");
		 
		if(vb != null){
			return TaskIntrospector.getTaskInfo(task.getClass(),
				(TaskInfo)vb.getValue(getFacesContext()));
		} else if(taskInfoXml != null){
			// A task that supplies its own TaskInfo takes priority over the XML, which is then not
			// read.
			if(task instanceof TaskInfoBean){
				return ((TaskInfoBean)task).getTaskInfo();
			} else {
				XMLSimpleTaskInfo info = new XMLSimpleTaskInfo();
				try {
					info.fromXML(new InputStreamReader(taskInfoXml.openStream()));
				} catch (IOException e) {
					// Read failures are wrapped in ADFException with the URL, so callers do not
					// see IOException.
					throw new ADFException(
							"" + taskInfoXml);
				}
				return info;
			}
		} else if(taskInfoClass == null)
			return TaskIntrospector.getTaskInfo(task.getClass());
		else
			return  TaskIntrospector.getTaskInfo(task.getClass(),taskInfoClass);
	 }
	 public Class getTaskInfoClass(){
		 Object o = getTask();
		 // While a task is bound, its own class is returned instead of the configured TaskInfo
		 // class.
		 return (o == null ? taskInfoClass : o.getClass());
	 } 
	 
	 public void setTaskInfoClass(Class clazz){
		 // Rejects null and any class not assignable to TaskInfo, so the later introspection call
		 // always gets a TaskInfo type.
		 if(clazz == null)
			throw new IllegalArgumentException(
					"");
		//Validate that new class implemented the right interface
		if (!TaskInfo.class.isAssignableFrom(clazz))
			throw new ADFException(
					"" + clazz);
		
		this.taskInfoClass = clazz;
	 }
	 
	 public void setTaskInfoXML(URL xmlUrl){
		this.taskInfoXml = xmlUrl;
	 }
	 
	 public void setInit(boolean b){
	    init = b;
	 }
	 public boolean isInit(){
	    return init;
	 }
	 
	 public String getMapId(){
	    return mapId;
	 }
	 
	 public void setMapId(String id){
	 		mapId = id;
	 }
	 
	 public void setValueBinding(String name, ValueBinding vb){
		 // Read once per call: when a bound value is null and this flag is false, the binding is
		 // still registered.
		 boolean stopProcessing = MapControl.stopAfterToolAction;
		 // At design time, all checks are skipped and the binding is registered as given.
		 if(!Beans.isDesignTime()){
			 if (
			 "".equals(name)){
				 if(vb == null)
					 throw new NullPointerException(
					 		"" + getId());
				 if(vb.getValue(getFacesContext() ) == null){
					 logger.warning(
					 		"" + vb.getExpressionString());
					 // When the flag is set, control falls through to the second name check and
					 // then to the final registration.
					 if(!stopProcessing){
						 super.setValueBinding(name,vb);
						 return;
					 }
				 } else {
					 super.setValueBinding(name,vb);
					 return;
				 }
			 }
			 if (
			 		"".equals(name)){
				 if(vb == null)
					 throw new NullPointerException(
					 		"" + getId());
				// A non-null value must be a TaskInfo. A null value with the flag set also reaches
				// the instanceof check and throws ADFException.
				Object o = vb.getValue(getFacesContext());
				if(o == null){
					logger.warning(
							"" + vb.getExpressionString());
					if(!stopProcessing){
						super.setValueBinding(name,vb);
						return;
					}
				}
				if(!(o instanceof TaskInfo))
					throw new ADFException(
							"" + vb.getExpressionString());
			 } 
		 }
		 super.setValueBinding(name, vb);
	 }
	 public void setXslUrl(URL url){
	    xslUrl = url;
	 }
	 public URL getXslUrl(){
	    // A URL set directly wins over the binding. With neither, null is returned.
	    if (xslUrl != null)
	        return xslUrl;
	    ValueBinding vb = getValueBinding(
	    		"");
	    	if (vb != null){
	        return (URL)vb.getValue(getFacesContext());
	    }
	    return xslUrl;
	 }
	 public String getStyle(){
	 	// Same precedence as getXslUrl: local field first, then binding, then the null field.
	 	if (style != null){
	        return style;
	    }	    
	    ValueBinding vb = getValueBinding(
	    		""
						);
	    if (vb != null){
	        return (String)vb.getValue(getFacesContext());
	    }
	    return style;
	 }
	 public void setStyle(String style){
	 	this.style = style;
	 }
	 public String getStyleClass(){
	 		if (styleClass != null){
	        return styleClass;
	    }	    
		    ValueBinding vb = getValueBinding(
		    		"");
		    if (vb != null){
		        return (String)vb.getValue(getFacesContext());
		    }
	    return styleClass;
	 }
	 public void setStyleClass(String styleClass){
	 	this.styleClass = styleClass;
	 }
	 public boolean isWindowingSupport(){
	 	// The Set flag, not the value, decides precedence, because a boolean cannot be null. Until
	 	// setWindowingSupport runs, a binding overrides the default true.
	 	if (windowingSupportSet){
	        return windowingSupport;
	    }
	    
	    ValueBinding vb = getValueBinding(
	    		"");
	    if (vb != null){
	        return ((Boolean)vb.getValue(getFacesContext())).booleanValue();
	    }
	    return windowingSupport;
	 }
	 public void setWindowingSupport(boolean windowingSupport){
	    this.windowingSupport = windowingSupport;
	    this.windowingSupportSet = true;
	 }
	 
	 public boolean isClientPostBack(){
	    // Same scheme as isWindowingSupport.
	    if (clientPostBackSet){
	        return clientPostBack;
	    }
	    
	    ValueBinding vb = getValueBinding(
	    		"");
	    if (vb != null){
	        return ((Boolean)vb.getValue(getFacesContext())).booleanValue();
	    }
	    return clientPostBack;
	 }
	 //Sets clientPostBack and marks it as explicitly set
	 public void setClientPostBack(boolean clientPostBack){
	 	this.clientPostBack = clientPostBack;
	    this.clientPostBackSet = true;
	 }
	 
	 public Object saveState(FacesContext context) {
		// The component is removed as a listener while the superclass saves, so its own listener
		// list does not store it. It is added back before returning.
		removeActionListener(this);
	    // The slot order here must match the indices read in restoreState. Adding a field means
	    // growing the array in both methods.
	    Object values[] = new Object[12];
	    values[0] = super.saveState(context);
	    values[1] = (init ?  Boolean.TRUE : Boolean.FALSE);
	    values[2] = taskInfoClass;
	    values[3] = taskInfoXml;
	    values[4] = mapId;
	    values[5] = xslUrl;
	    values[6] = style;
	    values[7] = styleClass;
	    values[8] = windowingSupport ? Boolean.TRUE : Boolean.FALSE;
	    values[9] = clientPostBack ? Boolean.TRUE : Boolean.FALSE;
	    values[10] = (clientPostBackSet ? Boolean.TRUE : Boolean.FALSE);
	    values[11] = (windowingSupportSet ? Boolean.TRUE : Boolean.FALSE);
	    addActionListener(this);
	    return values;
	 }
	
	 public void restoreState(FacesContext context, Object state) {
		// The self-listener is removed around the superclass restore and added again at the end,
		// so the component is registered once the restore completes.
		removeActionListener(this);
	    Object values[] = (Object[])state;          
	    super.restoreState(context, values[0]);
	    init = ((Boolean)values[1]).booleanValue();
	    taskInfoClass = (Class)values[2];
	    taskInfoXml = (URL)values[3];
	    mapId = (String)values[4];
	    xslUrl = (URL)values[5];
	    style = (String)values[6];
	    styleClass = (String)values[7];
	    windowingSupport = ((Boolean)values[8]).booleanValue();
	    clientPostBack = ((Boolean)values[9]).booleanValue();
	    clientPostBackSet = ((Boolean)values[10]).booleanValue();
	    windowingSupportSet = ((Boolean)values[11]).booleanValue();
	    addActionListener(this);
	 }
	
 static {
	 	
    // Assigned at class load, before any instance can log from processAction or setValueBinding.
    logger = Logger.getLogger(TaskControl.class.getName());
    
 }
}
