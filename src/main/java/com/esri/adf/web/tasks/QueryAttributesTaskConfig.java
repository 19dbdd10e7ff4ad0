/*
 * Holds the settings for one attribute query: display texts, the target resource and layer, the
 * field, operator, default value and field type, the display and return fields, and a record
 * limit. Every property is a plain getter and setter with no checks.
 * QueryAttributesTask.setTaskConfig copies these values into the task's own fields, so later
 * changes here reach the task only when the config is set again.
 */
package com.esri.adf.web.tasks;

import com.esri.adf.web.data.GISResource;

public class QueryAttributesTaskConfig {
	private String displayName = QueryAttributesTaskInfo.defaultDisplayName;
	private String labelText = QueryAttributesTaskInfo.defaultLabelText;
	private String toolTip = null;
	private String findButtonText = QueryAttributesTaskInfo.defaultButtonText;

	private GISResource resource = null;
	/**
	 * -1 marks no layer; the task runs a query only when the resource is non-null and the layer id
	 * is not -1.
	 */
	private int layerId = -1;
	private String fieldName = null;
	private String operator = null;
	private String defaultValue = null;
	/**
	 * Safe to read here because the static block has finished before any instance is constructed.
	 */
	private String fieldType = fieldTypeDefault;
    private String displayFieldName = null;
	private String returnFields = null;
	/**
	 * The task passes this value unchanged to the query criteria's setMaxRecordCount.
	 */
	private int maxRecordCount = -1;

	private static String fieldTypeDefault;

	// Decodes the default field type, XORing each character with a repeating five-value key
	static {
		// The key cycles by position through i % 5, so the sixth character (i = 5) reuses the
		// first key.
		char[] chars = "".toCharArray();
		for ( int i = 0; i < chars.length; i++ ) {
			int key;
			switch ( i % 5 ) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] ^= key;
		}
		// Interning makes the default the canonical shared instance of that string.
		fieldTypeDefault = new String( chars ).intern();
	}

	public void setDisplayName( String displayName ) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setLabelText( String labelText ) {
		this.labelText = labelText;
	}

	public String getLabelText() {
		return this.labelText;
	}

	/**
	 * Becomes the task's initial query value when the config is applied.
	 */
	public void setDefaultValue( String defaultValue ) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return this.defaultValue;
	}

	public void setToolTip( String toolTip ) {
		this.toolTip = toolTip;
	}

	public String getToolTip() {
		return this.toolTip;
	}

	public void setFindButtonText(  String findButtonText ) {
		this.findButtonText = findButtonText;
	}

	public String getFindButtonText() {
		return this.findButtonText;
	}

	public void setResource( GISResource resource ) {
		this.resource = resource;
	}

	public GISResource getResource() {
		return this.resource;
	}

	public void setLayerId( int layerId ) {
		this.layerId = layerId;
	}

	public int getLayerId() {
		return this.layerId;
	}

	public void setFieldName( String fieldName ) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public void setOperator( String operator ) {
		this.operator = operator;
	}

	public String getOperator() {
		return this.operator;
	}

	public void setFieldType( String fieldType ) {
		this.fieldType = fieldType;
	}

	public String getFieldType() {
		return this.fieldType;
	}

	public String getDisplayFieldName() {
		return displayFieldName;
	}

	public void setDisplayFieldName( String displayFieldName ) {
		this.displayFieldName = displayFieldName;
	}

	public String getReturnFields() {
	    return returnFields;
	}

	/**
	 * Kept as one string; the task uses it only when it is non-null and non-empty.
	 */
	public void setReturnFields( String returnFields ) {
	    this.returnFields = returnFields;
	}

	public int getMaxRecordCount() {
		return maxRecordCount;
	}

	public void setMaxRecordCount( int maxRecordCount ) {
		this.maxRecordCount = maxRecordCount;
	}
}
