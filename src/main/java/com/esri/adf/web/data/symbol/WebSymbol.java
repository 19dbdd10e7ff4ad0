package com.esri.adf.web.data.symbol;

import java.io.Serializable;

/**
 * Base class of the symbols with which graphic elements, renderers, query and
 * geocode results are drawn on the map.
 * <p>
 * A symbol is a plain bean; it is turned into a drawing symbol of the
 * <code>com.esri.adf.web.data.display</code> package when it is drawn.
 * </p>
 *
 * @see com.esri.adf.web.data.display.WebSymbolConverter
 */
public abstract class WebSymbol implements Serializable {
}
