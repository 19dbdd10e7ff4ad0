package com.esri.adf.web.data.tasks;

import org.w3c.dom.Element;

/**
 * A parameter made of several submitted values; the task renderer gathers them
 * in one element and hands it over for decoding.
 */
public interface CompositeTaskParamDescriptorModel extends TaskParamDescriptorModel
{
    public void decodeXML(Object task, Element element);
}
