package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.tasks.TaskActionDescriptorModel;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 *	This event gets fired on task actions taken.
 */

public class TaskEvent extends ADFEvent {
        Object task;
		TaskActionDescriptorModel taskActionDescriptor;
        
        /**
         * Construct an event.
         * @param component UIComponent The component sending the event
         * @param context FacesContext A faces context for this event
         * @param webContext WebContext A web context for this event
         * @param task Object A task
         * @param taskActionDescriptor TaskActionDescriptorModel A task action descriptor
         */
        public TaskEvent(UIComponent component, FacesContext context, WebContext webContext, Object task ,TaskActionDescriptorModel taskActionDescriptor){
        	super(component, context, webContext);
        	this.task = task;
			this.taskActionDescriptor = taskActionDescriptor;
        }

        /**
         * Returns the task action descriptor of this event.
         * @return TaskActionDescriptorModel A task action descriptor
         */
		public TaskActionDescriptorModel getTaskActionDescriptor() {
			return taskActionDescriptor;
		}
		/**
		 * Returns the task of this event.
		 * @return Object A task.
		 */
		public Object getTask(){
			return task;
		}
}
