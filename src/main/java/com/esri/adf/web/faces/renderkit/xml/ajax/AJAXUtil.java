package com.esri.adf.web.faces.renderkit.xml.ajax;

import com.esri.adf.web.ADFException;

import java.io.OutputStream;

import javax.faces.context.FacesContext;
import javax.servlet.ServletResponse;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes AJAX responses.
 */
public class AJAXUtil {

    public static int flowFlag;

    /**
     * Serialises the XML document to the servlet response as UTF-8 XML.
     * @param context the faces context of the request
     * @param doc the response document
     */
    public static void writeResponse(FacesContext context, Document doc) {
        ServletResponse response = (ServletResponse) context.getExternalContext().getResponse();
        response.setContentType("text/xml");
        response.setCharacterEncoding("UTF-8");
        try {
            OutputStream out = response.getOutputStream();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
            out.flush();
        } catch (Exception e) {
            throw new ADFException(e);
        }
    }
}
