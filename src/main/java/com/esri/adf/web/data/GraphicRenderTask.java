/*
 * Draws the geometries held by a list of GraphicRenderer entries into one image, picking each
 * geometry's symbol according to the renderer kind. A simple renderer gives every geometry the
 * same symbol. A unique-value renderer looks up the string form of each geometry's attribute value
 * in a table built from its value infos. A class-breaks renderer uses the first break range that
 * contains the numeric attribute value. Geometries and attribute values are read in step, so the
 * values list must line up with the geometries by position. All drawing goes through one
 * WebElementConverter sized to the map, and the result is stored in the image field.
 */
package com.esri.adf.web.data;

import com.esri.adf.web.data.display.WebElementConverter;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.geometry.WebMultiPoint;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.geometry.WebPolygon;
import com.esri.adf.web.data.geometry.WebPolyline;
import com.esri.adf.web.data.renderer.WebClassBreakInfo;
import com.esri.adf.web.data.renderer.WebClassBreaksRenderer;
import com.esri.adf.web.data.renderer.WebRenderer;
import com.esri.adf.web.data.renderer.WebSimpleRenderer;
import com.esri.adf.web.data.renderer.WebUniqueValueInfo;
import com.esri.adf.web.data.renderer.WebUniqueValueRenderer;
import com.esri.adf.web.data.symbol.WebSymbol;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

class GraphicRenderTask implements Runnable {

    /**
     * GraphicRenderer entries, each supplying a WebRenderer, its geometries and, for table-based
     * renderers, one attribute value per geometry.
     */
    List renderers;

    /**
     * Image bytes from the converter. They stay null when the list is null or empty, or when the
     * first run fails.
     */
    byte[] image;

    private final WebGraphics graphics;
    private static String[] messages;

    GraphicRenderTask(WebGraphics webGraphics, List renderers) {
        this.graphics = webGraphics;
        this.renderers = renderers;
    }

    public void run() {
        // The shared flag is read once, so all renderers in this run take the same branches.
        int flag = GISResource.controlFlag;
        if (renderers != null) {
            int rendererCount = renderers.size();
            if (rendererCount > 0) {
                // The FINE log with the renderer count is written only when there is at least one
                // renderer.
                WebGraphics.getLogger().fine(new StringBuffer().append(messages[1]).append(rendererCount).append(messages[2]).toString());
                try {
                    // One converter collects the drawings of every renderer, so all of them end up
                    // in a single image.
                    WebElementConverter converter = new WebElementConverter(graphics.context.map.width, graphics.context.map.height);
                    WebSimpleRenderer simpleRenderer;
                    WebSymbol symbol;
                    WebUniqueValueRenderer uniqueValueRenderer;
                    List uniqueValueInfos;
                    List attributeValues;
                    WebClassBreaksRenderer classBreaksRenderer;
                    List classBreakInfos;
                    WebGeometry geometry;
                    WebUniqueValueInfo uniqueValueInfo;
                    WebClassBreakInfo classBreakInfo;
                    // These locals outlive a single renderer. symbolTable and valueIterator are
                    // rebuilt by each unique-value or class-breaks renderer whose table path is
                    // taken.
                    double symbolValue = 0.0D, minimumValue = 0.0D, classBreakAttributeValue;
                    Map symbolTable = null;
                    boolean first;
                    boolean foundSymbol;
                    Iterator valueIterator = null;
                    for (GraphicRenderer renderer : (List<GraphicRenderer>) renderers) {
                        WebRenderer r = renderer.getRenderer();
                        // One element per renderer is reused for all of that renderer's
                        // geometries. Its symbol and geometry are overwritten before each draw.
                        GraphicElement element = new GraphicElement();
                        // If a renderer returns null geometries, the iterator call throws. This is
                        // caught below and aborts the whole run, leaving image unset.
                        List geometries = renderer.getGeometries();
                        attributeValues = renderer.getValues();
                        // The three renderer checks are separate ifs, not else-if. A renderer that
                        // matches none of them draws nothing.
                        if (r instanceof WebSimpleRenderer) {
                            simpleRenderer = (WebSimpleRenderer) r;
                            element.setSymbol(simpleRenderer.getSymbol());
                            // With a simple renderer, the symbol is set once and every geometry is
                            // drawn with it. The flag checks below follow the same pattern as in
                            // the other two branches.
                            for (Iterator iterator = geometries.iterator(); iterator.hasNext();) {
                                geometry = (WebGeometry) iterator.next();
                                element.setGeometry(geometry.fromMapGeometry(graphics.context.map));
                                if (geometry instanceof WebPoint) {
                                    converter.drawPoint(element);
                                    if (flag == 0)
                                        continue;
                                }

                                if (geometry instanceof WebMultiPoint) {
                                    converter.drawMultiPoint(element);
                                    if (flag == 0)
                                        continue;
                                }

                                if (geometry instanceof WebPolyline) {
                                    converter.drawPolyline(element);
                                    if (flag == 0)
                                        continue;
                                }

                                if (geometry instanceof WebPolygon) {
                                    converter.drawPolygon(element);
                                    if (flag != 0)
                                        break;
                                }
                            }

                        }

                        if (r instanceof WebUniqueValueRenderer) {
                            uniqueValueRenderer = (WebUniqueValueRenderer) r;
                            symbol = null;
                            uniqueValueInfos = uniqueValueRenderer.getUniqueValueInfos();
                            // The lookup table is built only when there are both attribute values
                            // and value infos. Otherwise every geometry gets the renderer's
                            // default symbol.
                            if (attributeValues != null && attributeValues.size() > 0 && uniqueValueInfos != null && uniqueValueInfos.size() > 0) {
                                valueIterator = attributeValues.iterator();
                                symbolTable = new LinkedHashMap(uniqueValueInfos.size());
                                for (Iterator iterator = uniqueValueInfos.iterator(); iterator.hasNext();) {
                                    uniqueValueInfo = (WebUniqueValueInfo) iterator.next();
                                    // The table is keyed by each info's value. With duplicate
                                    // values, the later symbol replaces the earlier one, and the
                                    // key keeps its first insertion position.
                                    symbolTable.put(uniqueValueInfo.getValue(), uniqueValueInfo.getSymbol());
                                }
                            } else {
                                // A non-null default symbol makes symbol non-null, so the
                                // per-geometry lookup below is skipped for this renderer.
                                symbol = uniqueValueRenderer.getDefaultSymbol();
                                element.setSymbol(symbol);
                            }
                            for (Iterator iterator = geometries.iterator(); iterator.hasNext();) {
                                geometry = (WebGeometry) iterator.next();
                                // A null symbol means the table path is active. symbol is reset to
                                // null at the end of this block, so the next geometry does its own
                                // lookup.
                                if (symbol == null) {
                                    // Values are consumed one per geometry. If there are fewer
                                    // values than geometries, next() throws
                                    // NoSuchElementException, which is caught below and ends the
                                    // run.
                                    Object attributeValue = valueIterator.next();
                                    // The lookup uses the value's string form. For example, with
                                    // infos "A" to red and "B" to blue, and values "B" and 7, the
                                    // first geometry is red… blue, and the second gets the default
                                    // symbol because "7" is not a key.
                                    symbol = (WebSymbol) symbolTable.get(attributeValue.toString());
                                    if (symbol != null) {
                                        element.setSymbol(symbol);
                                        if (flag != 0) {
                                            element.setSymbol(uniqueValueRenderer.getDefaultSymbol());
                                        }
                                    } else {
                                        element.setSymbol(uniqueValueRenderer.getDefaultSymbol());
                                    }
                                    // The reset forces a fresh lookup for the next geometry,
                                    // instead of reusing the symbol found here.
                                    symbol = null;
                                }
                                element.setGeometry(geometry.fromMapGeometry(graphics.context.map));
                                if (geometry instanceof WebPoint) {
                                    converter.drawPoint(element);
                                    if (flag == 0)
                                        continue;
                                }

                                if (geometry instanceof WebMultiPoint) {
                                    converter.drawMultiPoint(element);
                                    if (flag == 0)
                                        continue;
                                }

                                if (geometry instanceof WebPolyline) {
                                    converter.drawPolyline(element);
                                    if (flag == 0)
                                        continue;
                                }

                                if (geometry instanceof WebPolygon) {
                                    converter.drawPolygon(element);
                                    if (flag != 0) {
                                        break;
                                    }
                                }
                            }
                        }
                        // A class-breaks renderer needs both attribute values and break infos.
                        // Without them it logs messages[0] at SEVERE and skips the renderer
                        // entirely, drawing none of its geometries, unlike the unique-value
                        // default fallback.
                        if (r instanceof WebClassBreaksRenderer) {
                            classBreaksRenderer = (WebClassBreaksRenderer) r;
                            classBreakInfos = classBreaksRenderer.getClassBreakInfos();
                            if (attributeValues != null && attributeValues.size() > 0 && classBreakInfos != null && classBreakInfos.size() > 0) {
                                valueIterator = attributeValues.iterator();
                                // The keys are the break upper bounds as Doubles, in info order.
                                // Matching walks them in that order, so the infos are expected in
                                // ascending order. Duplicate break values collapse into one entry.
                                symbolTable = new LinkedHashMap(classBreakInfos.size());
                                for (Iterator iterator = classBreakInfos.iterator(); iterator.hasNext();) {
                                    classBreakInfo = (WebClassBreakInfo) iterator.next();
                                    symbolTable.put(new Double(classBreakInfo.getValue()), classBreakInfo.getSymbol());
                                }
                            } else {
                                WebGraphics.getLogger().log(Level.SEVERE, messages[0]);
                                continue;
                            }
                            for (Iterator iterator = geometries.iterator(); iterator.hasNext();) {
                                geometry = (WebGeometry) iterator.next();
                                // Each attribute value is parsed from its string form. A
                                // non-numeric value throws NumberFormatException, which is caught
                                // below and aborts the run.
                                classBreakAttributeValue = (new Double(valueIterator.next().toString())).doubleValue();
                                // Each geometry starts again from the renderer's minimum value.
                                // Each later class uses the previous break as its lower bound.
                                minimumValue = classBreaksRenderer.getMinimumValue();
                                first = true;
                                foundSymbol = false;
                                for (Iterator iterator1 = symbolTable.keySet().iterator(); iterator1.hasNext();) {
                                    symbolValue = (new Double(iterator1.next().toString())).doubleValue();
                                    // The first class is closed at both ends, minimum to break.
                                    // Each later class runs from just above the previous break up
                                    // to its own break. For example, with minimum 0 and breaks 10
                                    // and 20: the values 0 and 10 fall in the first class, 15
                                    // falls in the second, and -1 or 25 match no class.
                                    if (first && classBreakAttributeValue >= minimumValue && classBreakAttributeValue <= symbolValue) {
                                        foundSymbol = true;
                                        // The lookup with a new Double finds the stored key
                                        // because Double.equals compares numeric values, not
                                        // identity.
                                        WebSymbol classSymbol = (WebSymbol) symbolTable.get(new Double(symbolValue));
                                        if (classSymbol != null) {
                                            element.setSymbol(classSymbol);
                                            if (flag != 0) {
                                                element.setSymbol(classBreaksRenderer.getDefaultSymbol());
                                            }
                                        } else {
                                            element.setSymbol(classBreaksRenderer.getDefaultSymbol());
                                        }
                                        break;
                                    }
                                    // This check also runs on the first pass. There it only
                                    // repeats the first check with a strict lower bound, so it
                                    // never matches where that check failed.
                                    if (classBreakAttributeValue > minimumValue && classBreakAttributeValue <= symbolValue) {
                                        foundSymbol = true;
                                        WebSymbol classSymbol = (WebSymbol) symbolTable.get(new Double(symbolValue));
                                        if (classSymbol != null) {
                                            element.setSymbol(classSymbol);
                                            if (flag != 0) {
                                                element.setSymbol(classBreaksRenderer.getDefaultSymbol());
                                            }
                                        } else {
                                            element.setSymbol(classBreaksRenderer.getDefaultSymbol());
                                        }
                                        break;
                                    }
                                    minimumValue = symbolValue;
                                    first = false;
                                }

                                // A value outside every class is drawn with the default symbol
                                // instead of being skipped.
                                if (!foundSymbol)
                                    element.setSymbol(classBreaksRenderer.getDefaultSymbol());
                                element.setGeometry(geometry.fromMapGeometry(graphics.context.map));
                                if (geometry instanceof WebPoint) {
                                    converter.drawPoint(element);
                                    if (flag == 0)
                                        continue;
                                }

                                if (geometry instanceof WebMultiPoint) {
                                    converter.drawMultiPoint(element);
                                    if (flag == 0)
                                        continue;
                                }

                                if (geometry instanceof WebPolyline) {
                                    converter.drawPolyline(element);
                                    if (flag == 0)
                                        continue;
                                }

                                if (geometry instanceof WebPolygon) {
                                    converter.drawPolygon(element);
                                    if (flag != 0) {
                                        image = converter.getImage();
                                        return;
                                    }
                                }
                            }

                        }
                    }

                    // Stored only after all renderers finish without an exception.
                    image = converter.getImage();
                } catch (Exception e) {
                    // Any exception aborts every remaining renderer. It is logged at SEVERE with
                    // messages[3] and the stack trace, and image keeps its previous value.
                    WebGraphics.getLogger().log(Level.SEVERE, messages[3], e);
                }
            }
        }
    }

    // XOR-decoded message strings
    static {
        // At class load, messages is filled with four strings, each character XORed with a key
        // picked by its index modulo 5. run() reads indices 0 to 3, so the array must keep four
        // entries.
        String as[] = new String[4];
        char ac[] = "".toCharArray();
        for (int i = 0; i < ac.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 57;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }
        as[0] = (new String(ac)).intern();

        ac = "".toCharArray();
        for (int i = 0; i < ac.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 57;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }
        as[1] = (new String(ac)).intern();

        ac = "".toCharArray();
        for (int i = 0; i < ac.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 57;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }
        as[2] = (new String(ac)).intern();

        ac = "".toCharArray();
        for (int i = 0; i < ac.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 57;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }
        as[3] = (new String(ac)).intern();
        messages = as;
    }
}
