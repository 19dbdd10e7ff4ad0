package com.esri.adf.web.data.results;

/**
 * Observer of a {@link WebResults}: told each time results are added, removed,
 * replaced or cleared.
 *
 * @see WebResults#addObserver(WebResultsObserver)
 */
public interface WebResultsObserver {

    /**
     * Called after the results changed.
     *
     * @param results the results that changed
     * @param type 0 a node was added, 1 removed, 2 replaced, 4 all were cleared
     * @param node the added, removed or new node; null when cleared
     * @param oldValue the replaced node; null otherwise
     */
    public void webResultsUpdate(WebResults results, int type, ResultNode node, Object oldValue);
}
