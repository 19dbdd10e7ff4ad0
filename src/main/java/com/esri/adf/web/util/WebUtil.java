package com.esri.adf.web.util;

import com.esri.adf.web.ADFException;
import com.esri.adf.web.data.TocNodeContent;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.WebOverview;
import com.esri.adf.web.data.WebSession;
import com.esri.adf.web.faces.component.ContextControl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

public class WebUtil
{
	public static final String COMPONENT_FAMILY_PREFIX =   
		"";

	public static final String COMPONENT_TYPE_PREFIX =   
		"";
	
	public static final String VALIDATOR_PREFIX =   
		"";
	
	private final static String tileUrlPrefix = decodeString(decodeChars(""));
	private final static String urlSuffix = decodeString(decodeChars(""));
	private final static String mimeUrlPrefix = decodeString(decodeChars(""));
	private static String[] strings;

	static
	{
		String[] decoded = new String[22];
		decoded[0] = decodeString(decodeChars(""));
		decoded[1] = decodeString(decodeChars(""));
		decoded[2] = decodeString(decodeChars(""));
		decoded[3] = decodeString(decodeChars(""));
		decoded[4] = decodeString(decodeChars(""));
		decoded[5] = decodeString(decodeChars(""));
		decoded[6] = decodeString(decodeChars(""));
		decoded[7] = decodeString(decodeChars(""));
		decoded[8] = decodeString(decodeChars(""));
		decoded[9] = decodeString(decodeChars(""));
		decoded[10] = decodeString(decodeChars(""));
		decoded[11] = decodeString(decodeChars(""));
		decoded[12] = decodeString(decodeChars(""));
		decoded[13] = decodeString(decodeChars(""));
		decoded[14] = decodeString(decodeChars(""));
		decoded[15] = decodeString(decodeChars(""));
		decoded[16] = decodeString(decodeChars(""));
		decoded[17] = decodeString(decodeChars(""));
		decoded[18] = decodeString(decodeChars(""));
		decoded[19] = decodeString(decodeChars(""));
		decoded[20] = decodeString(decodeChars(""));
		decoded[21] = decodeString(decodeChars(""));
		strings = decoded;
	}

	private final static String commonResourcesKey =
		WebUtil.class.getName() + decodeString(decodeChars(""));
	private static AtomicInteger urlCounter = new AtomicInteger();

	private static InheritableThreadLocal facesContextHolder = new InheritableThreadLocal();
	private static InheritableThreadLocal externalContextHolder = new InheritableThreadLocal();

	/**
	 * Finds the <code>ContextControl</code> which contains the given component
	 * in its component tree.
	 * 
	 * @param comp
	 *            the component whose parent <code>ContextControl</code> will be
	 *            returned by the method.
	 * @return the parent <code>ContextControl</code> associated with the given
	 *         component.
	 * @throws NullPointerException
	 *             if the given component is null.
	 */
	public static ContextControl findParentContextControl(UIComponent comp)
	{
		// skip past 'this'
		if (comp == null)
			throw new NullPointerException(strings[4]);

		while ((comp = comp.getParent()) != null)
		{
			if (comp instanceof ContextControl)
				return (ContextControl) comp;
		}
		
		// no AMC ancestor was found above this component so we must find the nearest AMC
		FacesContext f=getFacesContext();
		UIViewRoot root=f.getViewRoot();
		ArrayList<String> list =(ArrayList<String>) root.getAttributes().get(strings[7]);
		String baseAttribute = (String)f.getExternalContext().getSessionMap().get(strings[6]);
		int baseAttributeLength=0;
		
		if(baseAttribute!=null) baseAttributeLength=baseAttribute.length()+1;
		
		if(list.size()>0)
		{
			String currentName=list.get(0).substring(baseAttributeLength); // take out leading jsf separator
			return (ContextControl)root.findComponent(currentName);
		}
		else
		{
			throw new ADFException(strings[5] + comp);
		}
	}

	/**
	 * Obtains a <code>WebContext</code> object which contains the given component in 
	 * its component tree and can be retrieved from the session map via the given key.
	 * 
	 * @param comp
	 *            the component whose parent <code>ContextControl</code> containing a
	 *            <code>WebContext</code> will be returned by the method.
	 * @param webContextKey
	 *            the key for retrieving the <code>WebContext</code> object from 
	 *            the session map.            
	 * @return the parent <code>WebContext</code> associated with the given
	 *         component.
	 * @throws NullPointerException
	 *             if the given component is null.
	 */
	public static WebContext getWebContext(UIComponent comp, String webContextKey)
	{
		if (comp == null)
			throw new NullPointerException(strings[4]);
		if (webContextKey != null)
			return getWebContext(getFacesContext(), webContextKey);
		else
			return findParentContextControl(comp).getWebContext();		
	}


	/**
	 * Obtains a <code>WebContext</code> object which contains the given component in 
	 * its component tree.
	 * 
	 * @param comp
	 *            the component whose parent <code>ContextControl</code> containing a
	 *            <code>WebContext</code> will be returned by the method.
	 *         
	 * @return the parent <code>WebContext</code> associated with the given
	 *         component.
	 * @throws NullPointerException
	 *             if the given component is null.
	 */
	public static WebContext getWebContext(UIComponent comp)
	{				
		return findParentContextControl(comp).getWebContext();
	}


	/**
	 * Finds the <code>WebContext</code> which is present in the session map.
	 * 
	 * @param ctx
	 *            the current <code>FacesContext</code>
	 * @param webContextKey the key under which the desired <code>WebContext</code> is
	 *             stored
	 * @return the <code>WebContext</code> extracted from the session map.
	 */
	public static WebContext getWebContext(FacesContext ctx, String webContextKey)
	{
		return (WebContext) ctx.getExternalContext().getSessionMap().get(webContextKey);
	}

	/**
	 * Determines the type of client user agent.
	 *
	 * @param ctx the current <code>FacesContext</code>
	 * @return the user agent string identifying the client.
	 */
	public static String getClient(FacesContext ctx)
	{
		String client = getUserAgent(ctx);
		if ( client != null)
		{
			String lcInputClient=client.toLowerCase();
			if (lcInputClient.indexOf(strings[15]) != -1 )
				return strings[15];
			else if ( lcInputClient.indexOf(strings[17]) != -1 )
				return strings[17];
			else if ( lcInputClient.indexOf(strings[18]) != -1) 
				return strings[16];
		}
		return client;
	}

	/**
	 * Gets the user agent set for a session.
	 * @param ctx the current <code>FacesContext</code>
	 * @return the user agent string
	 */
	public static String getUserAgent (FacesContext ctx)
	{
		String client = ctx.getExternalContext().getRequestHeaderMap().get(strings[13]);
		if (client == null)
			client = (String) ctx.getExternalContext().getSessionMap().get(strings[14]);
		return client;
	}

	/**
	 * Checks if common resources has registered for the current request, and marks
	 * them as registered if not.
	 * @param ctx the current <code>FacesContext</code>
	 * @return <code>true</code> if the common resources has already been registered
	 */
	public static boolean isCommonResourcesRegistered (FacesContext ctx)
	{
		boolean registered = strings[21].equals(ctx.getExternalContext().getRequestMap().get(commonResourcesKey));
		if (!registered)
			ctx.getExternalContext().getRequestMap().put(commonResourcesKey, strings[21]);
		return registered;
	}
	
	public static String getMimeURL(String mimeId, byte [] data, WebSession sess)
	{
		sess.setMimeData( mimeId, data );
		String webRequestPath = getRequestContextPath();
		try
		{
			return (
						(webRequestPath!=null ? (webRequestPath + "" ):"")
						+ (mimeUrlPrefix + strings[9] )
						+ sess.getId() + "" 
						+ strings[8] 
						+ "" + URLEncoder.encode(sess.getName(), strings[10]) + "" 
						+ strings[12] + "" 
						+ URLEncoder.encode( mimeId, strings[10] ) 
						+ "" + urlSuffix + "" +  urlCounter.getAndIncrement()
					);

		}
		catch (Exception e)
		{
			throw new ADFException(strings[11] + mimeId, e);
		}
	}
	

	public static String getTileURL(String name,
			Object value, WebSession sess, String wmsLayers)
	{
		sess.setAttribute( name, value );
		String webRequestPath = getRequestContextPath();
		try
		{
			return (
					(webRequestPath!=null ? (webRequestPath + "" ):"")
					+ (tileUrlPrefix + strings[9] )
					+ sess.getId() + "" 
					+ strings[8] 
					+ "" + URLEncoder.encode(sess.getName(), strings[10]) + "" 
					+ (wmsLayers==null?"":strings[19]+wmsLayers + "") 
					+ strings[12] + "" 
					+ URLEncoder.encode(name, strings[10]) 
					+ "" +  urlSuffix + "" + urlCounter.getAndIncrement()
					);

		}
		catch (Exception e)
		{
			throw new ADFException(strings[20] + name, e);
		}
	}

	public static String getTileURL(String name,
			String value, WebSession sess)
	{
		return getTileURL(name,value,sess,null );
	}
	
	public static String getMimeId(Object o)
	{
		String prefix = strings[2];
		if(o instanceof WebMap) prefix = strings[1];
		else if(o instanceof WebOverview) prefix = strings[3];
		else if(o instanceof TocNodeContent) prefix =strings[0];
		return prefix+o.hashCode();
	}
	public static FacesContext getFacesContext()
	{
		return (FacesContext) facesContextHolder.get();
	}

	public static ExternalContext getExternalContext()
	{
		return (ExternalContext) externalContextHolder.get();
	}

	public static void setFacesContext(FacesContext facesContext)
	{
		facesContextHolder.set(facesContext);
		externalContextHolder.set(facesContext.getExternalContext());
	}

	public static String getRequestContextPath()
	{
		String reqPath=null;
		if(getFacesContext()!=null && getExternalContext()!=null && (reqPath=getExternalContext().getRequestContextPath())!=null)
			return reqPath;
		else
			return null;
	}

	// second step of reversing the string obfuscation
	private static String decodeString(char[] chars)
	{
		int i = 0;
		while (i < chars.length)
		{
			int key;
			switch(i%5)
			{
				case 0: key = 127; break;
				case 1: key = 63; break;
				case 2: key = 61; break;
				case 3: key = 77; break;
				default: key = 115; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	
	// first step of reversing the string obfuscation
	private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 0x73);
		}
		return chars;
	}
}
