/*
 * Serializes an overview control into an XML response element for AJAX refreshes. The element
 * holds its id, linked map id, an optional image URL, the client-postback flag and the image
 * rectangle in whole pixels. getOriginalState reduces the control to the map id plus the
 * rectangle's text. renderAjaxResponse writes output only when that differs from the caller's
 * stored state and the overview is visible, and element names come from the static strings table
 * by index.
 */
package com.esri.adf.web.faces.renderkit.xml.ajax;

import com.esri.adf.web.data.WebOverview;
import com.esri.adf.web.faces.component.OverviewControl;
import com.esri.adf.web.util.XMLUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.w3c.dom.Element;

public class OverviewRenderer implements AJAXRenderer
{
    private static Logger logger;

    public Class getControlClass()
    {
        return OverviewControl.class;
    }

    public void renderAjaxResponse(FacesContext fc, UIComponent component, Object oldState, boolean fullRefresh, Element response)
    {
        OverviewControl overview = (OverviewControl) component;
        WebOverview webOverview = overview.getWebOverview();
        // oldState must be non-null, and fc and fullRefresh are not read, so a full refresh still
        // skips an unchanged overview.
        if (!oldState.equals(getOriginalState(component)) && webOverview.isVisible())
        {
            try
            {
                Element el = XMLUtil.createElement(OverviewRenderer.strings[10], null, response);
                XMLUtil.createElement(OverviewRenderer.strings[4], overview.getId(), el);
                XMLUtil.createElement(OverviewRenderer.strings[8], overview.getMapId(), el);
                String url = webOverview.getImageUrl();
                // The URL element is left out when the URL equals strings[1]; the URL must be
                // non-null for this comparison.
                if (!url.equals(OverviewRenderer.strings[1]))
                {
                    XMLUtil.createElement(OverviewRenderer.strings[3], url, el);
                }

                // The postback flag is written on every render but is not part of the state
                // string, so a change to it alone does not cause output.
                XMLUtil.createElement(OverviewRenderer.strings[11], String.valueOf(overview.isClientPostBack()), el);
                Element rectEl = XMLUtil.createElement(OverviewRenderer.strings[2], null, el);
                // Each bound is cast to int, truncating toward zero, so 12.7 becomes 12 and -3.9
                // becomes -3.
                XMLUtil.createElement(OverviewRenderer.strings[5], String.valueOf((int) webOverview.getImageRectangle().getMinX()), rectEl);
                XMLUtil.createElement(OverviewRenderer.strings[12], String.valueOf((int) webOverview.getImageRectangle().getMaxX()), rectEl);
                XMLUtil.createElement(OverviewRenderer.strings[6], String.valueOf((int) webOverview.getImageRectangle().getMinY()), rectEl);
                XMLUtil.createElement(OverviewRenderer.strings[7], String.valueOf((int) webOverview.getImageRectangle().getMaxY()), rectEl);

            }
            catch (Exception ex)
            {
                // Failures are only logged, so any elements appended before the exception stay in
                // the response.
                if (logger.isLoggable(Level.WARNING))
                {
                    logger.log(Level.WARNING, OverviewRenderer.strings[9], ex);
                }
            }
        }

    }

    public Object getOriginalState(UIComponent component)
    {
        OverviewControl overview = (OverviewControl) component;
        // Only the map id and the rectangle's toString text form the state, so a new image URL
        // with the same rectangle produces no output.
        String checksum = new StringBuffer().append(overview.getMapId()).append("").toString();
        checksum = new StringBuffer().append(checksum).append(overview.getWebOverview().getImageRectangle().toString()).toString();
        return checksum;
    }

    // First decoding pass: a one-character string has its character masked.
    private static char[] xorChars(String string)
    {
        char[] chars = string.toCharArray();
        int length;
        // The body runs once: an array of any length other than one is returned unchanged, and a
        // one-character array leaves the loop to be masked.
        do
        {
            length = chars.length;
            if (length != 1)
            {
                return chars;
            }
        }
        while (length == 0);
        chars[0] ^= 0x30;
        return chars;
    }

    // Second decoding pass: cyclic five-value XOR key.
    private static String decodeString(char[] chars)
    {
        int i = 0;
        while (i < chars.length)
        {
            // The key repeats every five characters, so index 6 falls in case 1 and is XORed with
            // '4'.
            switch (i % 5)
            {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'o');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '4');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '(');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ '\u007F');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ '0');
            }
            i++;
        }
        // intern() makes each decoded name share the canonical instance of any equal string in the
        // JVM.
        return new String(chars).intern();
    }
    /**
     * Filled once at class load, before the static block below runs, because static initializers
     * execute in source order.
     */
    private static String[] strings = { decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")) };

    static
    {
        logger = Logger.getLogger(OverviewRenderer.class.getName());
    }
}
