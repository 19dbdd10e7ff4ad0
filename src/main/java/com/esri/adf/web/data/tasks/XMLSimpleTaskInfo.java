package com.esri.adf.web.data.tasks;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * A TaskInfo given as an XML document. The document is parsed, and a reader
 * that does not hold well-formed XML fails; it adds no descriptor to those the
 * inherited accessors give.
 */
public class XMLSimpleTaskInfo extends SimpleTaskInfo
{
    public XMLSimpleTaskInfo()
    {
    }

    public void fromXML(Reader reader) throws IOException
    {
        try
        {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader));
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
