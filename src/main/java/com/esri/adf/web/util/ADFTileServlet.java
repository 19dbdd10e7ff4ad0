package com.esri.adf.web.util;

import com.esri.adf.web.data.WebSession;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Get a map tile from the URL and serve it as a file.
 */
public class ADFTileServlet extends HttpServlet
{
    /** Logger for this class */
    private static final Logger logger;
    
    // These constants define servlet parameter names.
    public static final String ID = "";
    public static final String DEFAULT_IMAGE_FORMAT = "png";     // Default tile type
    public static final String WEB_SESSION_NAME = "";

    static {
        logger = Logger.getLogger(ADFTileServlet.class.getName());
    }

    /**
     * Create and respond with the map image.
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String dataRequest;
        String tileImageType = null;
        HttpClient client;
        WebSession webSession;
        GetMethod httpMethod = null;

        // Get the session information
        webSession = (request.getParameter(ID) != null) ? (WebSession)request.getSession().getAttribute(request.getParameter(ID)) : null;
        
        // Get the tile image format
        tileImageType = request.getParameter(strings[8]);
        tileImageType = (tileImageType == null) ? DEFAULT_IMAGE_FORMAT : tileImageType;
        
        // Set the tile image MIME type
        String mimeType = strings[3]+tileImageType;
        if (tileImageType.equalsIgnoreCase(strings[5])) {
            mimeType = strings[12];
        }
        response.setContentType(mimeType);

        Object sessionObject = (webSession != null) ? webSession.getAttribute(request.getParameter(ID)) : null;
        if (sessionObject != null) {
            if (sessionObject instanceof String) {
                dataRequest = (String)sessionObject;
                dataRequest += TileUtils.getMapTilePath(new Integer(request.getParameter(strings[9]).trim()).intValue(),
                                                        new Integer(request.getParameter(strings[0]).trim()).intValue(),
                                                        new Integer(request.getParameter(strings[11]).trim()).intValue(),
                                                        tileImageType);  // the cache tile image type

                // Respond with the tile image
                writeStream((new URL(dataRequest)).openStream(), response);
            }
            // An ArrayList stores the connection information
            else if (sessionObject instanceof ArrayList) {
                String restURL = null;
                ArrayList connectionProps = (ArrayList)sessionObject;
                String host = (String)connectionProps.get(0);
                String username = (String)connectionProps.get(1);    // The caller's access username
                String password = (String)connectionProps.get(2);    // The caller's encrypted access password
                String urlType = (String)connectionProps.get(3);

                // Create the URL to the tile image
                restURL = host;
                if (urlType.equalsIgnoreCase(strings[7])) {                     
                    restURL += strings[10];
                    restURL += new Integer(request.getParameter(strings[9]).trim()).intValue();
                    restURL += strings[4];
                    restURL += new Integer(request.getParameter(strings[0]).trim()).intValue();
                    restURL += strings[2];
                    restURL += new Integer(request.getParameter(strings[11]).trim()).intValue();
                }
                else if (urlType.equalsIgnoreCase(strings[1])) {
                    restURL += TileUtils.getMapTilePath(new Integer(request.getParameter(strings[9]).trim()).intValue(),
                                                        new Integer(request.getParameter(strings[0]).trim()).intValue(),
                                                        new Integer(request.getParameter(strings[11]).trim()).intValue(),
                                                        tileImageType);// The tile image type
                }

                if (username != null && password != null) {
                    // Create HttpClient and set the credentials
                    client = new HttpClient();
                    
                    // Get the decoded password
                    String passwordDecoded = null;
                    try {
                        passwordDecoded = (new Cryptographer()).decrypt(password);
                    }
                    catch (Exception e) {
                        logger.warning(strings[6]+e.getMessage());
                   }
                    client.getState().setCredentials(AuthScope.ANY,
                                                     new UsernamePasswordCredentials(username, passwordDecoded)
                                                    );

                    // Create a method as a GET
                    httpMethod = new GetMethod(restURL);

                    try {
                        // Execute the method
                        client.executeMethod(httpMethod);

                        // Respond with the tile image
                        writeStream(httpMethod.getResponseBodyAsStream(), response);
                     }
                     finally {
                        // Release the connection
                        httpMethod.releaseConnection();
                     }
                  }
                  else if (username == null && password == null) {
                      // Respond with the tile image
                      writeStream((new URL(restURL)).openStream(), response);
                  }
            }
        }
    }

    /**
     * Write the image stream to servlet response.
     * @param inStream
     *     - the generated image input stream
     * @param response 
     *     - the servlet response the generated stream is written
     * @throws IOException
     *     - if there is a problem writing the stream to the response
     */
    private void writeStream(InputStream inStream, HttpServletResponse response) throws IOException {
        if (inStream == null) {
            return;
        }
        ServletOutputStream out = null;
        try {
            out = response.getOutputStream();
            byte [] bytes = new byte[1024];
            int l;
            // copy the input stream to the output stream
            while ((l = inStream.read(bytes)) > 0) {
                out.write(bytes, 0, l);
            }
        }
        finally {
            if ( null != out ) {
                try {
                    out.flush();
                }
                catch( Exception e ) {}
                try {
                    out.close();
                }
                catch( Exception e ) {}
            }
            try {
                inStream.close();
            }
            catch( Exception e ) {}
        }
    }
private static String[] strings = {
    decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),decodeString(decodeToChars("")),};

    // First step of the string decoding: single-character strings are masked separately
    private static char[] decodeToChars(String str){
        char[] returnValue = str.toCharArray();
        if (returnValue.length < 2 && returnValue.length != 0)
            returnValue[0] ^= 111;

        return returnValue;
    }
    
    // Second step of the string decoding: xor with a repeating five-value key
    private static String decodeString(char[] chars){
        for (int i = 0; i < chars.length; i++)
            chars[i] ^= ((i % 5) == 0) ? 45 :
                        ((i % 5) == 1) ? 58 :
                        ((i % 5) == 2) ? 83 : ((i % 5) == 3) ? 93 : 111;
        return new String(chars).intern();
    }
}
