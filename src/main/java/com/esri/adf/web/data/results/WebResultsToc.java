package com.esri.adf.web.data.results;

import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebContextInitialize;

import java.io.Serializable;

/**
 * The results of a context as the nodes of a TOC show them, and the result
 * selected among them.
 */
public class WebResultsToc implements WebContextInitialize, Serializable {

    protected WebResults results;
    protected ResultNode selectedResult;

    /**
     * Takes the results of the given context.
     *
     * @param context the owning context
     */
    public void init(WebContext context) {
        this.results = context.getWebResults();
    }

    public void destroy() {
    }

    public WebResults getResults() {
        return this.results;
    }

    public ResultNode getSelectedResult() {
        return this.selectedResult;
    }

    public void setSelectedResult(ResultNode selectedResult) {
        this.selectedResult = selectedResult;
    }
}
