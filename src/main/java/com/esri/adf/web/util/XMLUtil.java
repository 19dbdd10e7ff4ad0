package com.esri.adf.web.util;

import com.esri.adf.web.ADFException;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML helpers of the renderers: documents and elements, the elements common to
 * every control, style strings and the XSL transform of a control's document.
 */
public class XMLUtil
{
	/** Names of the common elements. */
	static final String LOCALE_ELEMENT = "";
	static final String CONTEXT_PATH_ELEMENT = "";

	// compiled stylesheets by URL
	private static Map templates = new Hashtable();

	public static Document newDocument()
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (Exception e)
		{
			throw new ADFException(e);
		}
	}

	/**
	 * Creates an element, with a text child if text is not null, and appends it
	 * to the parent, or as the document element if the parent is null.
	 */
	public static Element createElement(Document doc, String name, String text, Element parent)
	{
		Element element = doc.createElement(name);
		if (text != null)
		{
			element.appendChild(doc.createTextNode(text));
		}
		if (parent == null)
		{
			doc.appendChild(element);
		}
		else
		{
			parent.appendChild(element);
		}
		return element;
	}

	/**
	 * Creates an element in the parent's document and appends it to the parent.
	 */
	public static Element createElement(String name, String text, Element parent)
	{
		return createElement(parent.getOwnerDocument(), name, text, parent);
	}

	/**
	 * Appends the elements every control's document carries: the locale of the
	 * view and the context path of the request.
	 */
	public static void createCommonElements(Document doc, Element root, FacesContext context, UIComponent component)
	{
		createElement(doc, LOCALE_ELEMENT, context.getViewRoot().getLocale().toString(), root);
		createElement(doc, CONTEXT_PATH_ELEMENT, context.getExternalContext().getRequestContextPath(), root);
	}

	/**
	 * Makes a style string fit for an attribute value: line breaks become
	 * spaces, double quotes single quotes, and a non-empty style ends with ';'.
	 */
	public static String getValidStyleString(String style)
	{
		if (style == null)
		{
			return null;
		}
		String s = style.replace('\r', ' ').replace('\n', ' ').replace('"', '\'').trim();
		if (s.length() > 0 && !s.endsWith(";"))
		{
			s = s + ";";
		}
		return s;
	}

	/**
	 * Transforms the document with the stylesheet and returns the output. With
	 * a null stylesheet the document is serialised as it is (without XML
	 * declaration), which gives the same string for equal documents.
	 */
	public static String transform(Document doc, URL xsl)
	{
		try
		{
			Transformer transformer;
			if (xsl == null)
			{
				transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			}
			else
			{
				transformer = getTemplates(xsl).newTransformer();
			}
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		}
		catch (Exception e)
		{
			throw new ADFException(e);
		}
	}

	private static Templates getTemplates(URL xsl) throws Exception
	{
		String key = xsl.toExternalForm();
		Templates t = (Templates) templates.get(key);
		if (t == null)
		{
			InputStream in = xsl.openStream();
			try
			{
				t = TransformerFactory.newInstance().newTemplates(new StreamSource(in, key));
			}
			finally
			{
				in.close();
			}
			templates.put(key, t);
		}
		return t;
	}
}
