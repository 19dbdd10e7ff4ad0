package com.esri.adf.web.data.tasks;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * A TaskInfo read from an XML document. The format of that document (its
 * element names) is not in the snapshot, so the document is read and kept, and
 * no descriptor is taken from it: the inherited accessors give none.
 */
public class XMLSimpleTaskInfo extends SimpleTaskInfo
{
    Document document;

    public XMLSimpleTaskInfo()
    {
    }

    public void fromXML(Reader reader) throws IOException
    {
        try
        {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader));
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            IOException ioe = new IOException(e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }
        finally
        {
            reader.close();
        }
    }
}
