package com.esri.adf.web.tasks;

import com.esri.adf.web.data.GISResource;
import com.esri.adf.web.data.WebApplication;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebContextInitialize;
import com.esri.adf.web.data.WebLayerInfo;
import com.esri.adf.web.data.query.PredefinedQueryCriteria;
import com.esri.adf.web.data.query.WebQuery;
import com.esri.adf.web.data.results.WebResults;
import com.esri.adf.web.data.tasks.TaskInfo;
import com.esri.adf.web.data.tasks.TaskInfoBean;
import com.esri.adf.web.faces.event.TaskEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class QueryAttributesTask implements WebContextInitialize, TaskInfoBean   {
	private static final Logger logger = Logger.getLogger(QueryAttributesTask.class.getName());
	
	private TaskInfo taskInfo = new QueryAttributesTaskInfo();
	private QueryAttributesTaskConfig taskConfig = null;
	
	private WebContext webContext = null;
	private Map actionMap = null;

	private int maxRecordCount = -1;
	private GISResource resource = null;
	private int layerId = -1;
	private String fieldType = "";
	private String fieldName = null;
	private String operator = null;
	private String queryValue = "";
	private String displayFieldName = null;
	private String returnFields = null;
	private String whereClause = null;
	private boolean whereClauseSet = false;
	
	public static final String STRING_TYPE = "";
	public static final String NUMERIC_TYPE = "";
	public static final String DATE_TYPE = "";

	// Encoded message and key strings, decoded once when the class is loaded
	private static String[] strings = { decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ) };
	
	/**
	 * From interface WebContextInitialize
	 * Called just after the WebContext has been initialized.
	 * @param webContext web context
	 */
	public void init( WebContext webContext ) {
		setWebContext( webContext );
	}
	/**
	 * From interface WebContextInitialize
	 */
	public void destroy() {
	}

	public WebContext getWebContext() {
		return webContext;
	}

	public void setWebContext( WebContext webContext ) {
		if ( webContext == null ) {
			logger.log( Level.SEVERE, strings[4] );
			return;
		}
		if ( webContext.getWebQuery() == null ) {
			logger.log( Level.SEVERE, strings[3] );
			this.webContext = null; // Disable if no web query
			return;
		}

		this.webContext = webContext;

		/*
		 * Define Action Map for the results
		 */
		actionMap = new LinkedHashMap();
		actionMap.put( WebApplication.getResourceString( strings[7] ),
				strings[2] );
		actionMap.put( WebApplication.getResourceString( strings[0] ),
				strings[5] );
		actionMap.put( WebApplication.getResourceString( strings[6] ),
				strings[1] );
	}


	public TaskInfo getTaskInfo() {
		// If we don't have a webContext we need to disable this task.
		if ( webContext == null ) {
			taskInfo.getTaskDescriptor().setDisabled( true );
		}
		return taskInfo;
	}

	public void setTaskInfo( TaskInfo taskInfo ) {
		this.taskInfo = taskInfo;
	}

	/**
	 * Sets the task configuration for the task
	 * @param taskConfig
	 */
	public void setTaskConfig( QueryAttributesTaskConfig taskConfig ) {
		this.taskConfig = taskConfig;
		if ( this.taskConfig != null ) {
			((QueryAttributesTaskInfo)this.taskInfo).setTaskConfig(taskConfig);

			// set the local values
			this.queryValue = taskConfig.getDefaultValue();
			this.resource = taskConfig.getResource();
			this.layerId = taskConfig.getLayerId();
			this.fieldName = taskConfig.getFieldName();
			this.operator = taskConfig.getOperator();
			this.fieldType = taskConfig.getFieldType();
			this.displayFieldName = taskConfig.getDisplayFieldName();
			this.returnFields = taskConfig.getReturnFields();
			this.maxRecordCount = taskConfig.getMaxRecordCount();
		}
	}

	/**
	 * Returns the task configuration for the task
	 * @return
	 */
	public QueryAttributesTaskConfig getTaskConfig() {
		return this.taskConfig;
	}

	/**
	 * @param taskEvent
	 */
	public void query( TaskEvent taskEvent ) {
	    if ( logger.isLoggable( Level.FINE ) ) logger.fine( strings[18] );

	    String whereClause = getWhereClause();
	    String label = ( whereClause != null ) ? whereClause : 
	    	WebApplication.getResourceString( strings[20] )
	    	+ " " + queryValue;
	    WebResults webResults = taskEvent.getWebContext().getWebResults();
	    if ( whereClause == null ) {
	    	logger.warning( strings[14] );
	    	if ( webResults != null ) {
	    		webResults.addResultsWithActionMap( label, null, null, null, null );
	    	}
	    	return;
	    }
		try {
			WebQuery webQuery = taskEvent.getWebContext().getWebQuery();
			if ( webQuery == null ) {
				throw new Exception( strings[21] );
			}

			List webQueryResultSet = null;

			if( resource != null && layerId != -1 ) {
			    logger.fine( strings[22] + layerId );
				PredefinedQueryCriteria webQueryCriteria = new PredefinedQueryCriteria();
				webQueryCriteria.setDisplayFieldName( displayFieldName );
				webQueryCriteria.setWhereClause( whereClause );
				webQueryCriteria.setMaxRecordCount( maxRecordCount );
				if ( returnFields != null && returnFields.length() > 0 ) {
				    String[] rfields =  returnFields.split( "" );
				    if ( rfields != null && rfields.length > 0 ) {
				        List fields = new ArrayList();
				        for ( int i = 0; i < rfields.length; i++ ) {
				            fields.add( rfields[i] );
				        }
				        webQueryCriteria.setReturnFields( fields );
				    }
				}
				WebLayerInfo webLayerInfo = SearchAttributesUtil.getWebLayerInfo( webQuery.getQueryLayers(), resource, this.layerId );

				if ( webLayerInfo == null ) {
					throw new Exception( strings[15] );
				}
				List resourceLayers = new ArrayList();
				resourceLayers.add( webLayerInfo );
				webQueryResultSet = webQuery.query( webQueryCriteria, resourceLayers );

			} else {
			    logger.severe( strings[19] );
			}

			if ( webResults != null ) {
				webResults.addResultsWithActionMap(
						label, /* label that will be displayed in the results panel */
						webQueryResultSet,  /* result set of the query */
						strings[17], /* name of unique Id column */
						strings[23], /* list of all the columns */
						actionMap, /* map of any the actions that will be displayed in the results table */
						strings[1] ); /* a mode of display for results */
			}
		} catch ( Exception e ) {
			logger.log( Level.SEVERE, strings[16] + whereClause, e );
			if ( webResults != null ) {
				webResults.addResultsWithActionMap( label, null, null, null, null );
			}
		}
	}

	public void clearGraphics() {
		WebQuery webQuery = null;
		if ( webContext != null ) {
			webQuery = webContext.getWebQuery();
			if ( webQuery != null ) {
				webQuery.clearGraphics();
			}
		}
	}

	/**
	 * Sets the value to be use for the where clause
	 * @param whereClause
	 */
	public void setWhereClause( String whereClause ) {
		this.whereClause = whereClause;
		this.whereClauseSet = true;
	}

	/**
	 * Returns the where clause used for the Query.
	 * This takes into account any user defined where clause and
	 * looks up the default values to build the where clause.
	 * @return where clause
	 */
	public String getWhereClause() {
		String whereClause = null;
		if ( this.whereClauseSet ) {
			return this.whereClause;
		} else {
			if ( fieldName != null && operator != null ) {
				whereClause = new StringBuffer( this.fieldName )
	    						  .append( " " ).append( this.operator ).append( " " ).toString();
				if ( fieldType.equalsIgnoreCase( STRING_TYPE ) ) {
					if ( operator.equalsIgnoreCase( strings[8] ) ) {
						whereClause = new StringBuffer( whereClause )
						.append( strings[9] )
						.append( this.queryValue.replace( "'", "''" ) )
						.append( strings[12] ).toString();
					} else {
						whereClause = new StringBuffer( whereClause )
						.append( "" )
						.append( this.queryValue.replace( "'", "''" ) )
						.append( "" ).toString();
					}
				} else {
					if ( this.queryValue.trim().length() == 0 ) {
						logger.log( Level.SEVERE, strings[10] );
						return null;
					}
					if ( fieldType.equalsIgnoreCase( NUMERIC_TYPE ) ) {
						try {
							Double.parseDouble( this.queryValue.trim() );
						} catch ( NumberFormatException e ) {
							return null;
						}
					}

					whereClause = new StringBuffer( whereClause )
					.append( this.queryValue ).toString();
				}
				whereClause = whereClause.trim();
			} else {
				logger.log( Level.SEVERE, strings[13] );
			}
		}
		if ( logger.isLoggable( Level.FINE ) ) {
			logger.fine( strings[11] + whereClause );
		}
		return whereClause;
	}

	/**
	 * Sets the query value to be used for the query
	 * @param queryValue
	 */
	public void setQueryValue( String queryValue ) {
		this.queryValue = queryValue;
	}

	/**
	 * Returns the query value to be used for the query
	 * @return
	 */
	public String getQueryValue() {
		return this.queryValue;
	}

	/**
	 * Returns the maximum number of records for the query.
	 * @return max record count
	 */
	public int getMaxRecordCount() {
		return this.maxRecordCount;
	}

	/**
	 * Sets the maximum number of records for the query.
	 * @param maxRecordCount
	 */
	public void setMaxRecordCount( int maxRecordCount ) {
		this.maxRecordCount = maxRecordCount;
	}

	/**
	 * Returns the field name to be used for the query
	 * @return
	 */
	public String getFieldName() {
		return this.fieldName;
	}

	/**
	 * Sets the name of the field to use for the query
	 * @param fieldName
	 */
	public void setFieldName( String fieldName ) {
		this.fieldName = fieldName;
	}

	/**
	 * Returns the type of field for the given field to be used for the query
	 * @return
	 */
	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType( String fieldType ) {
		this.fieldType = fieldType;
	}

	public String getDisplayFieldName() {
		return displayFieldName;
	}

	public void setDisplayFieldName( String displayFieldName ) {
		this.displayFieldName = displayFieldName;
	}

	public int getLayerId() {
		return layerId;
	}

	public void setLayerId( int layerId ) {
		this.layerId = layerId;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator( String operator ) {
		this.operator = operator;
	}

	public GISResource getResource() {
		return resource;
	}

	public void setResource( GISResource resource ) {
		this.resource = resource;
	}

	public String getReturnFields() {
	    return returnFields;
	}

	public void setReturnFields( String returnFields ) {
	    this.returnFields = returnFields;
	}

	// First decoding step: single characters are flipped with a fixed mask
	private static char[] toChars( String s ) {
		char[] chars = s.toCharArray();
		if ( chars.length == 1 ) {
			chars[0] ^= 0x7f;
		}
		return chars;
	}

	// Second decoding step: each character is XORed with a repeating five-value key
	private static String decode( char[] chars ) {
		for ( int i = 0; i < chars.length; i++ ) {
			int key;
			switch ( i % 5 ) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 127;
					break;
			}
			chars[i] ^= key;
		}
		return new String( chars ).intern();
	}
}
