package com.esri.adf.web.faces.component;

import java.net.URL;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

/**
 * A toolbar for a map: its children (tool controls and other toolbar items)
 * are written into the toolbar's XML by the toolbar renderer, together with
 * the toolbar's styles and the active tool of its map.
 */
public class ToolbarControl extends UIComponentBase {

    /** The family of this component. */
    public static final String COMPONENT_FAMILY = "";

    private URL xslUrl;
    private String mapId;
    private String style;
    private String styleClass;
    private String orientation;
    private String defaultStyle;
    private String hoverStyle;
    private String disabledStyle;
    private String selectedStyle;
    private String textPosition;
    private String toolbarStyle;

    public ToolbarControl() {
        super();
        setRendererType("");
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    public URL getXslUrl() {
        return xslUrl;
    }

    public void setXslUrl(URL xslUrl) {
        this.xslUrl = xslUrl;
    }

    /** @return the id of the map whose tools this toolbar shows */
    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyleClass() {
        return styleClass;
    }

    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /** @return the style of an item in its default state */
    public String getDefaultStyle() {
        return defaultStyle;
    }

    public void setDefaultStyle(String defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    public String getHoverStyle() {
        return hoverStyle;
    }

    public void setHoverStyle(String hoverStyle) {
        this.hoverStyle = hoverStyle;
    }

    public String getDisabledStyle() {
        return disabledStyle;
    }

    public void setDisabledStyle(String disabledStyle) {
        this.disabledStyle = disabledStyle;
    }

    public String getSelectedStyle() {
        return selectedStyle;
    }

    public void setSelectedStyle(String selectedStyle) {
        this.selectedStyle = selectedStyle;
    }

    /** @return where an item's text goes relative to its image */
    public String getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(String textPosition) {
        this.textPosition = textPosition;
    }

    /** @return the style name of the toolbar */
    public String getToolbarStyle() {
        return toolbarStyle;
    }

    public void setToolbarStyle(String toolbarStyle) {
        this.toolbarStyle = toolbarStyle;
    }

    public Object saveState(FacesContext context) {
        Object values[] = new Object[12];
        values[0] = super.saveState(context);
        values[1] = xslUrl;
        values[2] = mapId;
        values[3] = style;
        values[4] = styleClass;
        values[5] = orientation;
        values[6] = defaultStyle;
        values[7] = hoverStyle;
        values[8] = disabledStyle;
        values[9] = selectedStyle;
        values[10] = textPosition;
        values[11] = toolbarStyle;
        return values;
    }

    public void restoreState(FacesContext context, Object state) {
        Object values[] = (Object[]) state;
        super.restoreState(context, values[0]);
        xslUrl = (URL) values[1];
        mapId = (String) values[2];
        style = (String) values[3];
        styleClass = (String) values[4];
        orientation = (String) values[5];
        defaultStyle = (String) values[6];
        hoverStyle = (String) values[7];
        disabledStyle = (String) values[8];
        selectedStyle = (String) values[9];
        textPosition = (String) values[10];
        toolbarStyle = (String) values[11];
    }
}
