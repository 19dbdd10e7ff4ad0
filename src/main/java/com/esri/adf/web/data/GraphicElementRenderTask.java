/*
 * Renders a list of graphic elements into one image byte array, so the work can run on its own
 * thread. The constructor stores the owning WebGraphics, the element list and a label. run()
 * converts each element's geometry from map coordinates and puts it with the same symbol on a new
 * GraphicElement. It draws that element through one WebElementConverter sized to the map and
 * stores the converter's image in the image field. Callers should read image only after run() has
 * returned; it stays null when the list is null or empty, or when the first run fails.
 */
package com.esri.adf.web.data;

import com.esri.adf.web.data.display.WebElementConverter;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.geometry.WebMultiPoint;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.geometry.WebPolygon;
import com.esri.adf.web.data.geometry.WebPolyline;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

class GraphicElementRenderTask implements Runnable {

    /**
     * Elements to draw. run() casts each one to GraphicElement without a check, so any other type
     * throws a ClassCastException, which is logged, and image is left unset.
     */
    List elements;

    /**
     * Image bytes from the converter, assigned only after every element has been drawn without an
     * exception.
     */
    byte[] image;

    /**
     * Label added to both log messages so that this batch can be told apart from others.
     */
    String name;

    private final WebGraphics graphics;
    private static String[] messages;

    GraphicElementRenderTask(WebGraphics webGraphics, List elements, String name) {
        this.graphics = webGraphics;
        this.elements = elements;
        this.name = name;
    }

    public void run() {
        // The shared flag is read once, so every element in this run takes the same branches even
        // if the flag changes during the loop.
        int flag = GISResource.controlFlag;
        if (elements == null)
            return;
        int elementCount = elements.size();
        if (elementCount > 0) {
            // The FINE message with the element count and label is written only when there is at
            // least one element to draw.
            WebGraphics.getLogger().fine(new StringBuffer().append(messages[2]).append(elementCount).append(messages[0]).append(name).toString());
            try {
                // A single converter, sized to the map's width and height, collects every element,
                // so the result is one image for the whole list.
                WebElementConverter converter = new WebElementConverter(graphics.context.map.width, graphics.context.map.height);
                GraphicElement webElement;
                for (Iterator iterator = elements.iterator(); iterator.hasNext(); ) {
                    webElement = (GraphicElement) iterator.next();
                    WebGeometry geometry = webElement.getGeometry();
                    // Elements whose geometry is null are skipped without drawing or logging.
                    if (geometry != null) {
                        // The converted geometry goes onto a new element rather than onto
                        // webElement, so setGeometry is never called on the caller's element.
                        GraphicElement element = new GraphicElement();
                        element.setSymbol(webElement.getSymbol());
                        element.setGeometry(geometry.fromMapGeometry(graphics.context.map));
                        // The draw call is chosen by the type of the original map geometry. When
                        // the flag is zero, a match draws once and the loop moves straight to the
                        // next element.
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

                // Reached only when no exception was thrown, so a partly drawn image is never
                // stored.
                image = converter.getImage();
            } catch (Exception e) {
                // Any failure during conversion or drawing ends the whole run. It is logged at
                // SEVERE with the label and stack trace, and image keeps its previous value.
                WebGraphics.getLogger().log(Level.SEVERE, new StringBuffer().append(messages[1]).append(name).toString(), e);
            }
        }
    }

    // XOR-decoded message strings
    static {
        // At class load, messages is filled with three strings, each character XORed with a key
        // picked by its index modulo 5. run() reads indices 0 to 2 directly, so the array must
        // keep at least three entries.
        String as[] = new String[3];
        char ac[] = "".toCharArray();
        for (int i = 0; i < ac.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 46;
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
                    key = 101;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 46;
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
                    key = 101;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 46;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }
        as[2] = (new String(ac)).intern();
        messages = as;
    }
}
