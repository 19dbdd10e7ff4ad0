package com.esri.adf.web.data.results;

import com.esri.adf.web.data.TocModel;
import com.esri.adf.web.data.TocNode;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebContextInitialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * TOC model that shows the results of the context's {@link WebResults} as a
 * tree: one root node per result node, with the child results below it.
 * <p>
 * As an observer of the results it rebuilds its nodes whenever results are
 * added, removed, replaced or cleared, keeping the expansion state of the
 * nodes of results still present, and drops the selected result once it is
 * gone.
 * </p>
 */
public class WebResultsToc extends TocModel implements WebResultsObserver, WebContextInitialize, Serializable {

  // a TOC model type name, hidden like WebToc.TOC_MODEL_TYPE: stays blank
  protected static final String TOC_MODEL_TYPE = "";

  protected WebResults results;
  protected ResultNode selectedResult;
  protected List rootNodes = new ArrayList();

  /**
   * Observes the results of the given context and builds the nodes.
   *
   * @param context the owning context
   */
  public void init(WebContext context) {
    if (this.results != null) {
      this.results.removeObserver(this);
    }
    this.results = context.getWebResults();
    if (this.results != null) {
      this.results.addObserver(this);
    }
    buildNodes();
  }

  public void destroy() {
    if (this.results != null) {
      this.results.removeObserver(this);
    }
  }

  public Collection getRootNodes() {
    return this.rootNodes;
  }

  public String getTocModelType() {
    return TOC_MODEL_TYPE;
  }

  public boolean isShowOpenResultLink() {
    return this.results != null && this.results.isShowOpenResultLink();
  }

  /**
   * Returns the results shown.
   *
   * @return the results, or null before init
   */
  public WebResults getResults() {
    return this.results;
  }

  public ResultNode getSelectedResult() {
    return this.selectedResult;
  }

  public void setSelectedResult(ResultNode selectedResult) {
    this.selectedResult = selectedResult;
  }

  public void webResultsUpdate(WebResults webResults, int type, ResultNode node, Object oldValue) {
    buildNodes();
  }

  private void buildNodes() {
    Map expanded = new IdentityHashMap();
    collectExpanded(this.rootNodes, expanded);
    List nodes = new ArrayList();
    boolean selectedFound = false;
    if (this.results != null) {
      int order = 0;
      for (Iterator it = this.results.getResultNodes().iterator(); it.hasNext();) {
        ResultNode result = (ResultNode) it.next();
        TocNode node = new TocNode(new ResultNodeContent(result, this, true), order++);
        selectedFound |= addChildren(node, result, expanded);
        nodes.add(node);
      }
    }
    this.rootNodes = nodes;
    if (!selectedFound) {
      this.selectedResult = null;
    }
  }

  // gives the node the expansion state it had, adds the child results below
  // it and tells whether the selected result is among them
  private boolean addChildren(TocNode node, ResultNode result, Map expanded) {
    boolean selectedFound = (result == this.selectedResult);
    Boolean state = (Boolean) expanded.get(result);
    if (state != null) {
      node.setExpanded(state.booleanValue());
    }
    List children = result.getChildren();
    if (children != null) {
      int order = 0;
      for (Iterator it = children.iterator(); it.hasNext();) {
        ResultNode child = (ResultNode) it.next();
        TocNode childNode = node.addChild(order++, new ResultNodeContent(child, this, true));
        selectedFound |= addChildren(childNode, child, expanded);
      }
    }
    return selectedFound;
  }

  private static void collectExpanded(Collection nodes, Map expanded) {
    for (Iterator it = nodes.iterator(); it.hasNext();) {
      TocNode node = (TocNode) it.next();
      expanded.put(((ResultNodeContent) node.getContent()).getResult(), Boolean.valueOf(node.isExpanded()));
      collectExpanded(node.getChildren(), expanded);
    }
  }
}
