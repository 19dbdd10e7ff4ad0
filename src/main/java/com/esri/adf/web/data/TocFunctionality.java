package com.esri.adf.web.data;

/**
 * The functionality of a resource that builds its part of the table of contents.
 */
public interface TocFunctionality extends GISFunctionality {

  /**
   * Adds the nodes of the resource's layers under the given node.
   * @param resourceNode the node of the resource
   */
  public void createTocHierarchy(TocNode resourceNode);
}
