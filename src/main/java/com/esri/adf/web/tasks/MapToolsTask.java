/*
 * Provides map navigation, identify and measurement actions for a web mapping task, driven by
 * MapEvent and TaskEvent callbacks on a shared WebContext. setWebContext must run first. It builds
 * the identify action map and the unit lists, disables tools that the context's spatial reference
 * cannot support, refreshes tool states and registers the task as an observer. Navigation methods
 * change the WebMap extent and then refresh the context, while previous and next step through an
 * ExtentHistory stored as a context attribute. Measurement callbacks store a location, a distance,
 * or an area with its perimeter, and getOutputA and getOutputB later format those values in the
 * selected units and rounding.
 */
package com.esri.adf.web.tasks;

import com.esri.adf.web.data.ExtentHistory;
import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.WebApplication;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebContextInitialize;
import com.esri.adf.web.data.WebContextObserver;
import com.esri.adf.web.data.WebLayerInfo;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.WebScaleBar;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.geometry.WebPolygon;
import com.esri.adf.web.data.geometry.WebPolyline;
import com.esri.adf.web.data.query.IdentifyCriteria;
import com.esri.adf.web.data.query.WebQuery;
import com.esri.adf.web.data.tasks.TaskActionDescriptor;
import com.esri.adf.web.data.tasks.TaskInfo;
import com.esri.adf.web.data.tasks.TaskInfoBean;
import com.esri.adf.web.data.tasks.TaskParamDescriptor;
import com.esri.adf.web.data.tasks.TaskToolDescriptor;
import com.esri.adf.web.data.tasks.TaskUtils;
import com.esri.adf.web.faces.event.MapEvent;
import com.esri.adf.web.faces.event.TaskEvent;
import com.esri.adf.web.util.MeasureUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MapToolsTask implements WebContextInitialize, WebContextObserver, TaskInfoBean {

    private static final Logger logger;
    /**
     * Starts as a MapToolsTaskInfo, and setTaskInfo accepts nothing else, which keeps the casts to
     * MapToolsTaskInfo valid.
     */
    private TaskInfo taskInfo = new MapToolsTaskInfo();
    private MapToolsTaskConfig taskConfig = null;
    /**
     * Stays null until setWebContext receives a non-null context; getTaskInfo disables the task
     * while it is null, and getExtentHistory dereferences it.
     */
    private WebContext webContext = null;
    /**
     * Maps a localized label to a value and is handed to WebResults.addResultsWithActionMap with
     * every successful identify result list.
     */
    private Map actionMap = null;
    // measurement
    private double roundFactor = 100.;
    private int distanceUnitsID = WebScaleBar.UNITS_METERS;
    /**
     * Key into areaUnitsList; 0 is also the source unit that getOutputB passes to
     * MeasureUtil.convertAreaUnits.
     */
    private int areaUnitsID = 0;
    private Map distanceUnitsList = null;
    private Map areaUnitsList = null;
    /**
     * Results of the last measurement, where NaN or null means not measured; clearMeasurements
     * resets all four before each new measurement, so only one kind is ever set at a time.
     */
    double perimeter = Double.NaN;
    double area = Double.NaN;
    double distance = Double.NaN;
    WebPoint location = null;
    /**
     * Selects which stored value getOutputA and getOutputB format; getLocation, getDistance and
     * getArea each set it.
     */
    private int measureMode = MODE_LOCATION;
    private static final int MODE_LOCATION = 1;
    private static final int MODE_DISTANCE = 2;
    private static final int MODE_AREA = 3;

    // Tool names
    public static final String TOOL_ZOOMIN = "";
    public static final String TOOL_ZOOMOUT = "";
    public static final String TOOL_PAN = "";
    public static final String TOOL_PREEXTENT = "";
    public static final String TOOL_NEXTEXTENT = "";
    public static final String TOOL_FULLEXT = "";
    public static final String TOOL_IDENTIFY = "";
    public static final String TOOL_MEASURE = "";

    public static final String TOOL_ALL = "ALL";
    /**
     * These four fields are plain bean properties, and only layerId and resource change behavior
     * in this class, by narrowing identify.
     */
    protected String tools = TOOL_ALL;
    /**
     * -1 makes identify query every query layer; a value above -1, together with a non-null
     * resource, limits identify to that one layer.
     */
    protected int layerId = -1;
    protected boolean panAction = false;
    private GISResource resource = null;

    /**
     * Initializes this task for the given WebContext.
     * @param webContext is the WebContext implementation for the current
     *   application.
     */
    public void init(WebContext webContext) {
        setWebContext(webContext);
        // Clearing here makes both outputs start as empty strings.
        clearMeasurements();
    }

    public void destroy() {
        clearMeasurements();
    }

    /**
     * Resets every measurement field, so getOutputA and getOutputB return empty strings until a
     * new measurement is taken.
     */
    private void clearMeasurements() {
        perimeter = Double.NaN;
        area = Double.NaN;
        distance = Double.NaN;
        location = null;
    }

    /**
     * Observer callback from the WebContext; it recomputes the enabled state of the previous and
     * next actions and of the query-dependent tool after each change.
     */
    public void update(WebContext wc, Object arg) {
        updateToolStates();
    }

    public WebContext getWebContext() {
        return webContext;
    }

    public void setWebContext(WebContext webContext) {
int flag = com.esri.adf.web.tasks.SearchAttributesUtil.controlFlag;
        // A null context skips all setup, and control reaches the last line, which disables the
        // whole task descriptor.
        if (webContext != null) {
            this.webContext = webContext;
           
            //Initialize the action map used by the WebResults object
            actionMap = new LinkedHashMap();
            actionMap.put(WebApplication.getResourceString(encodedStrings[9]), encodedStrings[16]);
            actionMap.put(WebApplication.getResourceString(encodedStrings[18]), encodedStrings[7]);
            actionMap.put(WebApplication.getResourceString(encodedStrings[10]), encodedStrings[4]);
           
            //Initialize the distance and area unit lists
            distanceUnitsList = new LinkedHashMap();
            // Keys are WebScaleBar unit constants, so a selected key can be passed directly to
            // MeasureUtil.convertUnits as the target unit in getOutputA.
            distanceUnitsList.put(new Integer(WebScaleBar.UNITS_METERS), WebApplication.getResourceString(encodedStrings[11]));
            distanceUnitsList.put(new Integer(WebScaleBar.UNITS_KILOMETERS), WebApplication.getResourceString(encodedStrings[5]));
            distanceUnitsList.put(new Integer(WebScaleBar.UNITS_FEET), WebApplication.getResourceString(encodedStrings[19]));
            distanceUnitsList.put(new Integer(WebScaleBar.UNITS_MILES), WebApplication.getResourceString(encodedStrings[17]));
           
            areaUnitsList = new LinkedHashMap();
            // Keys 0 to 4 are the area unit IDs offered for setAreaUnitsID and passed to
            // MeasureUtil.convertAreaUnits.
            areaUnitsList.put(new Integer(0), WebApplication.getResourceString(encodedStrings[8]));
            areaUnitsList.put(new Integer(1), WebApplication.getResourceString(encodedStrings[12]));
            areaUnitsList.put(new Integer(2), WebApplication.getResourceString(encodedStrings[14]));
            areaUnitsList.put(new Integer(3), WebApplication.getResourceString(encodedStrings[13]));
            areaUnitsList.put(new Integer(4), WebApplication.getResourceString(encodedStrings[3]));

label0:
            {
                // disable the tools that need a (projected) spatial reference
                if (webContext.getSpatialReference() == null) {
                    TaskToolDescriptor ttd = (TaskToolDescriptor) TaskUtils.getToolDescriptor(encodedStrings[6], taskInfo);
                    if (ttd != null) {
                        ttd.setDisabled(true);
                    }
                    ttd = (TaskToolDescriptor) TaskUtils.getToolDescriptor(encodedStrings[15], taskInfo);
                    if (ttd == null) {
                        break label0;
                    }
                    ttd.setDisabled(true);
                    if (flag == 0) {
                        break label0;
                    }
                }
                // A reference that MeasureUtil does not report as projected disables only the
                // second descriptor from the branch above.
                if (!MeasureUtil.isProjected(webContext.getSpatialReference())) {
                    TaskToolDescriptor ttd = (TaskToolDescriptor) TaskUtils.getToolDescriptor(encodedStrings[15], taskInfo);
                    if (ttd != null) {
                        ttd.setDisabled(true);
                    }
                }
            }
            
            // Tool states read the context's ExtentHistory and WebQuery, so they are computed only
            // after the field is set; observer registration keeps them current afterwards.
            updateToolStates();
            webContext.addObserver(this);
            if (flag == 0) {
                return;
            }
        }
        taskInfo.getTaskDescriptor().setDisabled(true);
    }

    /**
     * Set the task configuration for this task.
     */
    public void setTaskConfig(MapToolsTaskConfig config) {
        // A null config is ignored, and the previous configuration stays in place.
        if (config == null) {
            return;
        } else {
            this.taskConfig = config;
        }
        //hand the configuration on to the TaskInfo
        ((MapToolsTaskInfo) taskInfo).setTaskConfig(this.taskConfig);
    }

    /**
     * Get the task configuration for this task.
     */
    public MapToolsTaskConfig getTaskConfig() {
        return taskConfig;
    }

    /**
     * This method returns the TaskInfo object for this task.  The task is
     * disabled while no WebContext is set.
     * @return TaskInfo
     */
    public TaskInfo getTaskInfo() {
        // This is one-way, because no line in this class re-enables the task descriptor once a
        // context arrives.
        if (webContext == null) {
            taskInfo.getTaskDescriptor().setDisabled(true);
        }
        return taskInfo;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        if (taskInfo != null) {
            // TaskInfo objects of any other type are ignored without error.
            if (taskInfo instanceof MapToolsTaskInfo) {
                this.taskInfo = taskInfo;
            }
        }
    }

    public String getTaskName() {

        return taskInfo.getTaskDescriptor().getDisplayName();
    }

    public void setTaskName(String value) {

        // A null name keeps the current display name.
        if (value == null) {
            return;
        } else {
            taskInfo.getTaskDescriptor().setDisplayName(value);
        }

    }

    // operation methods ////////////////////////////////////////////////
    public void zoomFullExtent(TaskEvent taskEvent) {
        WebContext wc = taskEvent.getWebContext();
        WebMap wm = wc.getWebMap();
        // Every navigation method here follows the extent change with wc.refresh().
        wm.setCurrentExtent(wm.getFullExtent());
        wc.refresh();
    }

    public void zoomIn(MapEvent mapEvent) {
        WebContext wc = mapEvent.getWebContext();
        WebMap wm = wc.getWebMap();
        // The cast requires the converted event geometry to be a WebExtent, which is the box the
        // user drew.
        WebExtent we = (WebExtent) mapEvent.getWebGeometry().toMapGeometry(wm);
        wm.setCurrentExtent(we);

        wc.refresh();
    }

    public void zoomOut(MapEvent mapEvent) {
int flag = com.esri.adf.web.tasks.SearchAttributesUtil.controlFlag;
        WebContext wc = mapEvent.getWebContext();
        WebMap wm = wc.getWebMap();
        WebExtent currentExtent = wm.getCurrentExtent();
        double x = currentExtent.getMinX(),  y = currentExtent.getMinY();
        double w = currentExtent.getWidth(),  h = currentExtent.getHeight();
        // calculate zoomed extent
        WebExtent zoomedExtent =
                (WebExtent) mapEvent.getWebGeometry().toMapGeometry(wm);
        // ratio
        double ratioX = w / zoomedExtent.getWidth();
        double ratioY = h / zoomedExtent.getHeight();

        double newW = w * ratioX;
        double newH = h * ratioY;

        double newX = x - (zoomedExtent.getMinX() - x) * w / zoomedExtent.getWidth();
        double newY = y - (zoomedExtent.getMinY() - y) * h / zoomedExtent.getHeight();

        // This overwrites the coordinates of the extent object that toMapGeometry returned.
        zoomedExtent.putCoords(newX, newY, newX + newW, newY + newH);

        // if extent is greater than full extent, set to full extent
        WebExtent fullExtent = wm.getFullExtent();
        // If either dimension exceeds the full extent, the result is replaced by the whole full
        // extent, not clipped to it.
        if ((zoomedExtent.getWidth() > fullExtent.getWidth()) ||
            (zoomedExtent.getHeight() > fullExtent.getHeight())) {
            zoomedExtent = fullExtent;
        }

        wm.setCurrentExtent(zoomedExtent);
        wc.refresh();
if(com.esri.adf.web.data.geometry.WebGeometry.controlFlag!=0)
    com.esri.adf.web.tasks.SearchAttributesUtil.controlFlag=flag+1;
    }

    public void pan(MapEvent mapEvent) {
        WebContext wc = mapEvent.getWebContext();
        WebMap wm = wc.getWebMap();
        // The cast requires the converted event geometry to be a point.
        WebPoint wp = (WebPoint) mapEvent.getWebGeometry().toMapGeometry(wm);
        wm.centerAt(wp, 1.0);
        wc.refresh();
    }

    public void identify(MapEvent mapEvent) {
        WebContext wc = mapEvent.getWebContext();
        try {
            WebQuery wq = wc.getWebQuery();
            WebGeometry geometry = mapEvent.getWebGeometry().toMapGeometry(wc.getWebMap());
            IdentifyCriteria criteria = new IdentifyCriteria(geometry);
            //get the list of query layers 
            List wList = wq.getQueryLayers();
            //If the task is a layer specific identify task.
            if (layerId > -1 && resource != null) {
                //get the specific WebLayerInfo based on id
                WebLayerInfo wli = SearchAttributesUtil.getWebLayerInfo(wList, resource, layerId);
                if (wli == null) {
                    throw new Exception(encodedStrings[24]);
                }
                // This replaces the contents of the query layer list, so the query runs against
                // that single layer only.
                wList.clear();
                wList.add(wli);
            }
            List results = wq.query(criteria, wList);
            StringBuffer sb = new StringBuffer();
            // The result title is the localized label followed by the geometry's toString().
            sb.append(WebApplication.getResourceString(encodedStrings[27]));
            sb.append(geometry);
            String title = sb.toString();

            wc.getWebResults().addResultsWithActionMap(title, results, encodedStrings[25], encodedStrings[26], actionMap, encodedStrings[4]);

        } catch (Exception e) {
            //Try to construct a geometry to use as part of the title.
            WebGeometry geometry = mapEvent.getWebGeometry();
            if (geometry != null && wc.getWebMap() != null) {
                geometry = geometry.toMapGeometry(wc.getWebMap());
            }
            if (wc.getWebResults() != null) {
                // This adds an entry with a title only, with no results, no action map and no
                // default action.
                wc.getWebResults().addResultsWithActionMap(WebApplication.getResourceString(encodedStrings[27]) + " " + (geometry == null ? "" : geometry.toString()), null, null,null, null);

            }

            // Any exception from the query path ends here and is logged at SEVERE together with
            // its stack trace.
            logger.log(Level.SEVERE, encodedStrings[23] + e.getMessage(), e);

        }
    }

    public void previous(TaskEvent taskEvent) {

        ExtentHistory extentHistory =
                getExtentHistory();
        // getExtentHistory creates a history when none exists, so once a context is set this check
        // always passes.
        if (extentHistory != null) {
            extentHistory.doPrevious();

        }
    }

    public void next(TaskEvent taskEvent) {

        ExtentHistory extentHistory =
                getExtentHistory();
        if (extentHistory != null) {
            extentHistory.doNext();

        }
    }

    private void updateToolStates() {
int flag = com.esri.adf.web.tasks.SearchAttributesUtil.controlFlag;
        // Both action descriptors are dereferenced without null checks below, so they must exist
        // in taskInfo.
        TaskActionDescriptor previousAction = (TaskActionDescriptor) TaskUtils.getActionDescriptor(encodedStrings[0], taskInfo);
        TaskActionDescriptor nextAction = (TaskActionDescriptor) TaskUtils.getActionDescriptor(encodedStrings[1], taskInfo);

        ExtentHistory extentHistory =
                getExtentHistory();

label0:
        {
            // Previous is enabled only when the history can undo, and next only when it can redo;
            // both are disabled when there is no history.
            if (extentHistory != null) {
                if (extentHistory.isCanUndo()) {
                    previousAction.setDisabled(false);
                    if(flag!=0)
                        previousAction.setDisabled(true);
                } else {
                    previousAction.setDisabled(true);
                }
                if (extentHistory.isCanRedo()) {
                    nextAction.setDisabled(false);
                    if(flag==0)
                        break label0;
                }
                nextAction.setDisabled(true);
                if(flag!=0){
                    previousAction.setDisabled(true);
                    nextAction.setDisabled(true);
                }
            } else {
                previousAction.setDisabled(true);
                nextAction.setDisabled(true);
            }
        }
        if (webContext != null) {
            TaskToolDescriptor ttd = (TaskToolDescriptor) TaskUtils.getToolDescriptor(encodedStrings[2], taskInfo);
            WebQuery wQuery = null;

            // The query-dependent tool is enabled only when the context has a WebQuery with at
            // least one query layer.
            if ((wQuery = webContext.getWebQuery()) != null) {
                if (wQuery.getQueryLayers().size() > 0) {
                    ttd.setDisabled(false);
                    return;
                }
            }
            ttd.setDisabled(true);
        }
    }

    public void getLocation(MapEvent mapEvent) {
        clearMeasurements();
        // This stores the converted point and switches to location mode. The descriptors at index
        // 1 and 3 are hidden, and getOutputA and getOutputB show them again only for a distance,
        // perimeter or area value.
        location = (WebPoint) mapEvent.getWebGeometry().toMapGeometry(mapEvent.getWebContext().getWebMap());
        measureMode = MODE_LOCATION;
        ((TaskParamDescriptor) taskInfo.getParamDescriptors()[1]).setHidden(true);
        ((TaskParamDescriptor) taskInfo.getParamDescriptors()[3]).setHidden(true);
    }

    public void getDistance(MapEvent mapEvent) {
        clearMeasurements();
        // The polyline is measured in the context's spatial reference, and getOutputA treats the
        // result as meters.
        distance = MeasureUtil.getDistance(
                (WebPolyline) mapEvent.getWebGeometry().toMapGeometry(mapEvent.getWebContext().getWebMap()),
                mapEvent.getWebContext().getSpatialReference());
        measureMode = MODE_DISTANCE;
        ((TaskParamDescriptor) taskInfo.getParamDescriptors()[1]).setHidden(false);
        ((TaskParamDescriptor) taskInfo.getParamDescriptors()[3]).setHidden(true);
    }

    public void getArea(MapEvent mapEvent) {
        clearMeasurements();
        // MeasureUtil.getArea returns {area, perimeter}; a null or differently sized array leaves
        // both values NaN, so both outputs stay empty.
        double[] areaMeasurement = MeasureUtil.getArea(
                (WebPolygon) mapEvent.getWebGeometry().toMapGeometry(mapEvent.getWebContext().getWebMap()),
                mapEvent.getWebContext().getSpatialReference());
        if (areaMeasurement != null && areaMeasurement.length == 2) {
            perimeter = areaMeasurement[1];
            area = areaMeasurement[0];
        }
        measureMode = MODE_AREA;
        ((TaskParamDescriptor) taskInfo.getParamDescriptors()[1]).setHidden(false);
        ((TaskParamDescriptor) taskInfo.getParamDescriptors()[3]).setHidden(false);
    }

    /** Round the value to a multiple of 1 / getRoundFactor() **/
    private double roundToFactor(double value) {
        // Example: with factor 100, 3.14159 becomes Math.round(314.159) = 314, and 314 / 100 =
        // 3.14.
        return Math.round(value * getRoundFactor()) / getRoundFactor();
    }

    /** Start measuring ***/
    public void measure(MapEvent mapEvent) {
        // This clears any stored values and turns measuring on in the task info; with any other
        // TaskInfo type the call does nothing.
        if (taskInfo instanceof MapToolsTaskInfo) {
            clearMeasurements();
            ((MapToolsTaskInfo)taskInfo).setMeasureEnabled(true);
        }

    }

    /**
     * Besides returning text, this sets the visibility of descriptor 1 as a side effect, so it
     * must be read after a measurement to reflect it. Location mode gives a label plus X, distance
     * mode gives the distance, and area mode gives the perimeter. Distance and perimeter are
     * converted from meters to getDistanceUnitsID() and rounded.
     */
    public String getOutputA() {
int flag = com.esri.adf.web.tasks.SearchAttributesUtil.controlFlag;
        String outputA = "";
        ((TaskParamDescriptor) taskInfo.getParamDescriptors()[1]).setHidden(true);
        switch (measureMode) {
            case MODE_LOCATION:
                if (location == null) {
                    break;
                }
                outputA = WebApplication.getResourceString(encodedStrings[30]) + " " + location.getX();
                if(flag==0)
                    break;
            case MODE_DISTANCE:
                if (Double.isNaN(distance)) {
                    break;
                }
                // Example: 1234.567 meters with kilometers selected becomes 1.234567, which rounds
                // to 1.23 at factor 100.
                outputA = WebApplication.getResourceString(encodedStrings[29]) + " " + roundToFactor(MeasureUtil.convertUnits(distance,WebScaleBar.UNITS_METERS,getDistanceUnitsID()));
                ((TaskParamDescriptor) taskInfo.getParamDescriptors()[1]).setHidden(false);
                if(flag==0)
                    break;
            case MODE_AREA:
                if (!Double.isNaN(perimeter)) {
                    outputA = WebApplication.getResourceString(encodedStrings[28]) + " " + roundToFactor(MeasureUtil.convertUnits(perimeter,WebScaleBar.UNITS_METERS, getDistanceUnitsID()));
                    ((TaskParamDescriptor) taskInfo.getParamDescriptors()[1]).setHidden(false);

                }
        }

        return outputA;
    }

    /**
     * This mirrors getOutputA for descriptor 3: location mode gives a label plus Y, area mode
     * gives the area converted from unit 0 to getAreaUnitsID() and rounded, and distance mode
     * yields an empty string.
     */
    public String getOutputB() {
int flag = com.esri.adf.web.tasks.SearchAttributesUtil.controlFlag;
        String outputB = "";
        ((TaskParamDescriptor) taskInfo.getParamDescriptors()[3]).setHidden(true);
        switch (measureMode) {
            case MODE_LOCATION:
                if (location == null) {
                    break;
                }
                outputB = WebApplication.getResourceString(encodedStrings[20]) + " " + location.getY();
                if(flag==0)
                    break;
            case MODE_DISTANCE:
                // A distance measurement has no second value to show.
                outputB = "";
                if(flag==0)
                    return outputB;
            case MODE_AREA:

                if (!Double.isNaN(area)) {
                    outputB = WebApplication.getResourceString(encodedStrings[21]) + " " + roundToFactor(MeasureUtil.convertAreaUnits(area,0, getAreaUnitsID()));
                    ((TaskParamDescriptor) taskInfo.getParamDescriptors()[3]).setHidden(false);
                }
                break;
        }
        return outputB;

    }

    public double getRoundFactor() {
        return roundFactor;
    }

    /**
     * The factor must be nonzero, because 0 makes roundToFactor compute 0 / 0.0 and return NaN.
     */
    public void setRoundFactor(double factor) {
        this.roundFactor = factor;
    }

    public int getAreaUnitsID() {
        return areaUnitsID;
    }

    public void setAreaUnitsID(int unitsID) {
        this.areaUnitsID = unitsID;
    }

    public int getDistanceUnitsID() {
        return distanceUnitsID;
    }

    /**
     * The value should be a key of distanceUnitsList, because getOutputA passes it as the target
     * unit of convertUnits.
     */
    public void setDistanceUnitsID(int unitsID) {
        this.distanceUnitsID = unitsID;
    }

    public Map getAreaUnitsList() {
        return areaUnitsList;
    }

    public Map getDistanceUnitsList() {
        return distanceUnitsList;
    }

    private ExtentHistory getExtentHistory() {
        // The history is created lazily and stored under a fixed attribute key, so every caller
        // sharing this WebContext works on the same history; webContext must be non-null.
        ExtentHistory extentHistory = (ExtentHistory) webContext.getAttribute(encodedStrings[22]);
        if (extentHistory == null) {
            extentHistory = new ExtentHistory();
            extentHistory.init(webContext);
            webContext.setAttribute(encodedStrings[22], extentHistory);
        }
        return extentHistory;
    }

    public void setTools(String tools) {
        this.tools = tools;
    }

    public String getTools() {
        return tools;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setMapContinousPan(boolean mapContinuousPan) {
        this.panAction = mapContinuousPan;
    }

    public boolean isMapContinousPan() {
        return panAction;
    }

    public void setResource(GISResource resource) {
        this.resource = resource;
    }

    public GISResource getResource() {
        return resource;
    }
    
    /**
     * Filled once during class initialization, before any instance exists, by passing each literal
     * through toCharArrayXor and then decodeString. Entries serve as resource keys, descriptor
     * names, result arguments and the history attribute key throughout the class.
     */
    private static String[] encodedStrings = {
        decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor(""))
    };

    static {
        // identify's error path is the only code in this class that uses the logger.
        logger = Logger.getLogger(MapToolsTask.class.getName());
    }
    
    /**
     * The characters come back unchanged unless the text has exactly one character, in which case
     * bit 0x20 of that character is flipped.
     */
    private static char[] toCharArrayXor(String text){
        char[] chars = text.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x20;
        return chars;
    }
    
    /**
     * Each character is XORed in place with a key chosen by its position modulo 5, so applying the
     * operation twice restores the input. The result is interned, so equal entries share one
     * String instance.
     */
    private static String decodeString(char[] chars){
        int start = 0;
        while (start < chars.length) {
            int key;
            switch (start % 5) {
                case 0: key = 0x11;
                break;
                case 1: key = 0x22;
                break;
                case 2: key = 0x3f;
                break;
                case 3: key = 0x67;
                break;
                default: key = 0x20;
            }
            chars[start] ^= key;
            start++;
        }
        return new String(chars).intern();
    }
}
