package com.esri.adf.web.util;

import com.esri.adf.web.data.WebSession;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Filters a web request to check for an expired session.
 * If an expired ADF session is found, the user is redirected to a session expired page.
 */
public class ADFSessionTimeoutFilter
implements Filter
{
    /**
     *  Logger for this class
     */
    private static Logger logger;

    // <init-param> parameter names
    /** The <code>redirectPage</code> initialization parameter name. */
    public static final String REDIRECT_PAGE_PARAMETER_NAME = "redirectPage";
    /** The <code>__ADFPostBack__</code> request parameter name. */
    public static final String ADF_POST_BACK_PARAMETER_NAME = "__ADFPostBack__";
    /** The <code>characterEncoding</code> initialization parameter name. */
    public static final String CHARACTER_ENCODING_PARAMETER_NAME = "characterEncoding";
    /** The "UTF-8" character encoding */
    public static final String DEFAULT_CHARACTER_ENCODING = "UTF-8";

    /**
     * The web page to which the request is redirected when an ADF session expired condition is detected.
     * This is configured from the <code>redirectPage</code> Filter initialization parameter
     */
    private String redirectPage = null;

    /**
     * The character encoding configured from the <code>characterEncoding</code> Filter initialization parameter
     */
    private String characterEncoding = null;

    static {
        logger = Logger.getLogger(ADFSessionTimeoutFilter.class.getName());
    }

    /**
     * Initializes the configured redirect page.
     * This method is called once when the Filter is first loaded.
     *
     * @param fc
     *      the filter configuration object for this filter
     */
    public void init(FilterConfig fc) {
        redirectPage = fc.getInitParameter(REDIRECT_PAGE_PARAMETER_NAME);
        characterEncoding = fc.getInitParameter(CHARACTER_ENCODING_PARAMETER_NAME);
    }

    /**
     * Filters a web request to check for an expired session.  If an expired ADF 
     * session is found, the request is redirected to a session expired page.
     *
     * @param request 
     *      the incoming request
     * @param response 
     *      the outgoing response
     * @param chain
     *      the filter chain
     * @throws IOException if there is a problem writing to the response 
     * @throws ServletException if there is a serious problem
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
    throws IOException, ServletException {
        // set character encoding if specified in the init parameters:
        if (characterEncoding != null) {
            // set character encoding:
            response.setContentType(strings[5]+characterEncoding);
            request.setCharacterEncoding(characterEncoding);
        }
        else {
            // no character encoding specified in init parameters,
            // so set default character encoding:
            if (request != null && request.getCharacterEncoding() == null) {
                request.setCharacterEncoding(DEFAULT_CHARACTER_ENCODING);
            }
            if (response != null && response.getCharacterEncoding() == null) {
                response.setContentType(strings[11]);
            }
        }
        
        // Check for the presence of the postback request parameter.
        String postbackParam = request.getParameter(ADF_POST_BACK_PARAMETER_NAME);
        boolean postbackFlag = (postbackParam != null);

        // The session bean that should be checked
        WebSession webSession = (WebSession) ((HttpServletRequest)request).getSession().getAttribute(strings[1]);

        // A postback without a session bean means the session has expired
        if ((webSession == null) && postbackFlag) {

            String requestValue = request.getParameter(strings[0]);

            if (requestValue != null && strings[2].equals(requestValue)) {
                String responseContent = strings[8]+redirectPage+strings[4];

                String sessionMarker = (String)((HttpServletRequest)request).getSession().getAttribute(strings[12]);
                if (sessionMarker != null) {
                    // store the content in the session instead of writing it
                    ((HttpServletRequest)request).getSession().setAttribute(strings[10],
                                                                            responseContent);
                    return;
                }

                ((HttpServletResponse)response).setHeader(strings[7], 
                                                          strings[9]);

                ServletOutputStream out = response.getOutputStream();

                OutputStreamWriter writer;
                try {
                    String encoding =
                        (characterEncoding != null) ? characterEncoding : DEFAULT_CHARACTER_ENCODING;
                    writer = new OutputStreamWriter(out, encoding);
                }
                catch (UnsupportedEncodingException ex) {
                    writer = new OutputStreamWriter(out);
                    //not supporting this encoding, use default instead
                }
                writer.write(responseContent);
                writer.flush();
                writer.close();
                return;
            }

            // otherwise forward to the redirect page
            RequestDispatcher dispatcher = request.getRequestDispatcher(redirectPage);
            if (dispatcher != null) {
                dispatcher.forward(request, response);
                return;
            }
            logger.log(Level.WARNING, strings[6]+redirectPage+strings[3]);
            chain.doFilter(request, response);
            return;
        }

        if (webSession == null) {
            chain.doFilter(request, response);
            return;
        }

        // If a session bean was obtained, the session hasn't expired.
        synchronized (webSession) {
            chain.doFilter(request, response);
        }
    }

    /**
     * Cleans up when the filter is removed from the filter chain.
     */
    public void destroy() {
    }
private static String[] strings = {
    decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),};

    // First step of the string decoding: single-character strings are masked separately
    private static char[] decodeToChars(String str){
        char[] returnValue = str.toCharArray();
        if (returnValue.length < 2 && returnValue.length != 0)
            returnValue[0] ^= 57;

        return returnValue;
    }
    
    // Second step of the string decoding: xor with a repeating five-value key
    private static String decodeString(char[] chars){
        for (int i = 0; i < chars.length; i++)
            chars[i] ^= ((i % 5) == 0) ? 29 :
                        ((i % 5) == 1) ? 77 :
                        ((i % 5) == 2) ? 55 : ((i % 5) == 3) ? 78 : 57;
        return new String(chars).intern();
    }
}
