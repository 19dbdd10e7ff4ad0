/*
 * Turns a geocoding resource into a task that finds and locates addresses. Applying a resource
 * takes its geocode functionality and builds one text parameter descriptor per address field. Each
 * descriptor reads and writes its field value directly on that shared functionality, so find and
 * locate then work from whatever values were set. find adds every candidate as a result group with
 * two actions; locate geocodes a single address, adds it as a result node and displays it;
 * clearLocations removes geocode graphics. A resource must be applied before find or locate is
 * called.
 */
package com.esri.adf.web.tasks;

import com.esri.adf.web.data.AddressCandidate;
import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.GeocodeFunctionality;
import com.esri.adf.web.data.WebApplication;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebGeocode;
import com.esri.adf.web.data.results.ResultNode;
import com.esri.adf.web.data.results.WebResults;
import com.esri.adf.web.data.tasks.SimpleTaskInfo;
import com.esri.adf.web.data.tasks.TaskDescriptor;
import com.esri.adf.web.data.tasks.TaskParamDescriptorModel;
import com.esri.adf.web.faces.event.TaskEvent;
import com.esri.adf.web.util.XMLUtil;

import java.beans.Beans;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GeocodeTask extends SimpleTaskInfo {
    private static final Logger logger;

    /**
     * Holds one entry per address field of the bound functionality; stays null until a resource
     * with address fields is applied, and getParamDescriptors hands it out as is.
     */
    GeocodeParamDescriptor[] paramDescriptors = null;

    /**
     * Cached descriptor: applyResource clears it after a successful bind, and getTaskDescriptor
     * recreates it from the current taskName.
     */
    TaskDescriptor taskDescriptor = null;

    /**
     * Shared by the task actions and every parameter descriptor. It is null until a resource with
     * geocode functionality is applied, and set back to null when a resource without one is
     * applied.
     */
    GeocodeFunctionality geocodeFunctionality = null;

    /**
     * The string table is filled during class initialization, which finishes before any instance
     * exists, so this lookup is ready.
     */
    String taskName = strings[13];

    void applyResource(GISResource resource) {
        logger.fine(strings[10]);
        // No resource given
        if(resource == null){
            logger.log(Level.SEVERE, strings[12]);
            // getTaskDescriptor creates the descriptor if needed so the disabled flag has
            // somewhere to go; any earlier parameter descriptors are left as they were.
            getTaskDescriptor().setDisabled(true);
            return;
        }
        
        // Try to retrieve the geocode functionality
        geocodeFunctionality = (GeocodeFunctionality)resource.getFunctionality(strings[9]);
        // Resource has no geocode functionality
        if(geocodeFunctionality == null){
            logger.log(Level.SEVERE, strings[11] + resource);
            getTaskDescriptor().setDisabled(true);
            return;
        }
        
        // Rebuild the task descriptor on next access
        taskDescriptor = null;

        // List all the geocode fields
        loadAddressFields() ;
    }

    void loadAddressFields() {
        int singlePass = SearchAttributesUtil.flag;
        logger.fine(strings[6]);
        // Cleared first so that a null field list leaves no stale parameters from a previous
        // resource.
        paramDescriptors = null;
        // Read the address fields
        String[] addressFields = geocodeFunctionality.getAddressFields();
        if(addressFields == null){
            return;
        }
        // For example, two address fields give a two-element array, each descriptor bound to one
        // field name.
        paramDescriptors = new GeocodeParamDescriptor[addressFields.length];
        for(int i=0; i < addressFields.length; i++) {
            paramDescriptors[i] = new GeocodeParamDescriptor(addressFields[i]);
            if (singlePass != 0) {
                break;
            }
        }
    }

    /**
     * Searches with the field values set through the descriptors. If the context has no
     * WebResults, the candidates are fetched but not shown.
     */
    public void find(TaskEvent evt) {
        List addressCandidates = geocodeFunctionality.findAddressCandidates();
        WebContext webContext = evt.getWebContext();
        WebResults webResults = webContext.getWebResults();
        if(webResults != null) {
            // LinkedHashMap keeps the two actions in the order they are put.
            Map actionMap = new LinkedHashMap();
            actionMap.put(WebApplication.getResourceString(strings[8]), strings[3]);
            actionMap.put(WebApplication.getResourceString(strings[7]), strings[0]);
            webResults.addResultsWithActionMap(taskName, addressCandidates, strings[4],
                    strings[1], actionMap);
        }
    }

    /**
     * Unlike find, a null candidate means nothing is added or displayed.
     */
    public void locate(TaskEvent evt) {
        AddressCandidate addressCandidate = geocodeFunctionality.geocodeAddress();
        WebContext webContext = evt.getWebContext();
        if(addressCandidate != null) {
            WebResults webResults = webContext.getWebResults();
            if(webResults != null) {
                Map actionMap = new LinkedHashMap();
                actionMap.put(WebApplication.getResourceString(strings[5]), strings[3]);
                actionMap.put(WebApplication.getResourceString(strings[2]), strings[0]);
                ResultNode rn = new ResultNode(addressCandidate, strings[4],
                        strings[1], actionMap, null);
                webResults.addResultNode(rn);
            }
            // The candidate is displayed even when the context has no WebResults.
            addressCandidate.display();
        }
    }

    /**
     * Only clears geocode graphics; result entries and address field values stay as they are.
     */
    public void clearLocations(TaskEvent evt) {
        WebContext webContext = evt.getWebContext();
        WebGeocode webGeocode = webContext.getWebGeocode();
        if(webGeocode != null) {
            webGeocode.clearGraphics();
        }
    }

    public void setGeocodeResource(GISResource r) {
        // Resources are only applied at run time
        if(!Beans.isDesignTime()) applyResource(r);
    }

    /**
     * Derived from the functionality rather than stored, so it is null whenever no functionality
     * is bound.
     */
    public GISResource getGeocodeResource() {
        return geocodeFunctionality == null ? null : geocodeFunctionality.getResource();
    }

    public GeocodeFunctionality getGeocodeFunctionality() {
        return geocodeFunctionality;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public TaskDescriptor getTaskDescriptor() {
        if(taskDescriptor == null) {
            // taskName serves as both name and display name; a later setTaskName does not reach a
            // cached descriptor until applyResource clears it.
            taskDescriptor = new TaskDescriptor(this.getClass(), taskName, taskName);
        }
        return taskDescriptor;
    }

    public TaskParamDescriptorModel[] getParamDescriptors() {
        // May return null, and returns the internal array itself.
        return paramDescriptors;
    }

    /**
     * A non-static inner class, so each call reads the enclosing task's current
     * geocodeFunctionality and picks up a newly applied resource.
     */
    private class GeocodeParamDescriptor implements TaskParamDescriptorModel {

        String fieldName;

        GeocodeParamDescriptor(String fieldName){
            this.fieldName = fieldName;
        }

        public String getName() {
            return fieldName;
        }

        public String getDisplayName() {
            return fieldName;
        }

        public String getRendererType() {
            return "TEXT";
        }

        public Object setParamValue(Object context, String paramValue) {
            // The context argument is ignored; the value is stored on the functionality and echoed
            // back.
            geocodeFunctionality.setAddressFieldValue(fieldName, paramValue);
            return paramValue;
        }

        public Object getParamValue(Object context) {
            return geocodeFunctionality.getAddressFieldValue(fieldName);
        }

        public Element generateXML(Object context) {
            // Builds a fresh document on every call; the value element holds the field's current
            // value.
            Document doc = XMLUtil.newDocument();
            Element root = XMLUtil.createElement(doc, "task-param", null, null);
            root.setAttribute("type", "TEXT");
            root.setAttribute("name", fieldName);
            root.setAttribute("visible", "true");
            root.setAttribute("disabled", "false");

            XMLUtil.createElement(doc, "value",
                    geocodeFunctionality.getAddressFieldValue(fieldName), root);
            XMLUtil.createElement(doc, "display-name", fieldName, root);

            return root;
        }

    }

    // First decoding step: a single-character string gets its character xored with a fixed key
    private static char[] xorChars(String s) {
        // Arrays of length zero or two and more are returned unchanged at the first check, so only
        // a single character is altered.
        char[] chars = s.toCharArray();
        char[] current = chars;
        int length;
        char[] result;
        do {
            length = current.length;
            result = chars;
            if (length >= 2 || length == 0) {
                return result;
            }
            chars = result;
            current = result;
        } while (length == 0);
        result = chars;
        current[0] ^= 0x1d;
        return result;
    }

    // Second decoding step: xor every character with a five-value rotating key
    private static String xorString(char[] chars) {
        // checkBound starts at 1 for more than one character; the outer loop then resets it and
        // goes on to the next character.
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        int checkBound;
        if (length <= 1) {
            checkBound = 0;
        } else {
            checkBound = 1;
        }
        while (true) {
            if (checkBound != 0 || limit <= index) {
                if (limit <= index) {
                    // Interning makes equal decoded entries share one instance.
                    return new String(buffer).intern();
                }
                checkBound = 0;
                continue;
            }
            char[] target = buffer;
            int position = index;
            while (true) {
                char value = target[position];
                int key;
                // The key repeats every five positions; for example, position 7 gives 7 % 5 = 2,
                // which selects 116.
                switch (index % 5) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 116;
                        break;
                    case 3:
                        key = 123;
                        break;
                    default:
                        key = 29;
                        break;
                }
                target[position] = (char) (value ^ key);
                index++;
                if (limit != 0) {
                    checkBound = 1;
                    break;
                }
                target = buffer;
                position = limit;
            }
        }
    }

    /**
     * Entries are looked up by position for messages, functionality and action keys and the
     * default task name, so reordering them changes what each use gets.
     */
    private static final String[] strings = {xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars(""))};

    static {
        // Assigned after the string table, which does not use the logger.
        logger = Logger.getLogger(GeocodeTask.class.getName());
    }

}
