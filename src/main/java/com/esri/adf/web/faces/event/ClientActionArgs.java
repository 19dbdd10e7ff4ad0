package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.geometry.WebGeometry;

import java.io.Serializable;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for the arguments of client actions. Subclasses build
 * a WebGeometry from the request parameters sent by the client.
 */
public abstract class ClientActionArgs implements Serializable {

static Class cachedClass2;
static Class cachedClass3;
static Class cachedClass4;
static Class cachedClass5;
static Class cachedClass6;
static Class cachedClass7;
static Class cachedClass8;
static Class cachedClass9;

    private static String[] messages = {
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars(""))
    };
    
    private static Logger logger = Logger.getLogger(
                            ClientActionArgs.class.getName());
    
    private static final String[][] defaultArgTable = new String[][] { 
            {fromScrambledChars(toScrambledChars("")),
             ((cachedClass2 != null) ? cachedClass2 : (cachedClass2 = loadClass(fromScrambledChars(toScrambledChars(""))))).getName()}, //$NON-NLS
            {fromScrambledChars(toScrambledChars("")),
             ((cachedClass3 != null) ? cachedClass3 : (cachedClass3 = loadClass(fromScrambledChars(toScrambledChars(""))))).getName()}, //$NON-NLS
            {fromScrambledChars(toScrambledChars("")),
             ((cachedClass4 != null) ? cachedClass4 : (cachedClass4 = loadClass(fromScrambledChars(toScrambledChars(""))))).getName()}, //$NON-NLS
            {fromScrambledChars(toScrambledChars("")),
             ((cachedClass5 != null) ? cachedClass5 : (cachedClass5 = loadClass(fromScrambledChars(toScrambledChars(""))))).getName()}, //$NON-NLS
            {fromScrambledChars(toScrambledChars("")),
             ((cachedClass6 != null) ? cachedClass6 : (cachedClass6 = loadClass(fromScrambledChars(toScrambledChars(""))))).getName()}, //$NON-NLS
            {fromScrambledChars(toScrambledChars("")),
             ((cachedClass7 != null) ? cachedClass7 : (cachedClass7 = loadClass(fromScrambledChars(toScrambledChars(""))))).getName()}, //$NON-NLS
            {fromScrambledChars(toScrambledChars("")),
             ((cachedClass8 != null) ? cachedClass8 : (cachedClass8 = loadClass(fromScrambledChars(toScrambledChars(""))))).getName()}, //$NON-NLS
            {fromScrambledChars(toScrambledChars("")),
             ((cachedClass9 != null) ? cachedClass9 : (cachedClass9 = loadClass(fromScrambledChars(toScrambledChars(""))))).getName()} //$NON-NLS
        };
    
    private static Hashtable argRegistry = 
        new Hashtable(defaultArgTable.length);

    static {
        for (int i = 0; i < defaultArgTable.length; i++)
            addClientActionArgs(defaultArgTable[i][0],
                                defaultArgTable[i][1]);
    }

    /**
     * Construct a ClientActionArgs object of the class which is
     * registered for the given eventName argument. If no class is
     * registered, or the ClientActionArgs object cannot be instantiated
     * or initialized, then null is returned. The object is initialized
     * with the given controlId, and requestParameters arguments.
     * 
     * @param eventName  The name of the client action event.
     * @param requestParameters  The parameters associated with this
     *                           client action event.
     * @param controlId  The name of the control from which this event
     *                   originated.
     * 
     * @return The client action args object or null.
     */
    public static ClientActionArgs getClientActionArgs(String eventName,
                                                       Map requestParameters,
                                                       String controlId) {
        if (eventName == null || controlId == null)
            return null;
        
        String argsClassName = (String)argRegistry.get(eventName);
        if (argsClassName == null)
            return null;

        try {
            ClientActionArgs args = 
                (ClientActionArgs)Class.forName(argsClassName).newInstance();
            args.init(requestParameters, controlId);
            
            return args;
        } catch (Exception e) {
            logger.log(Level.WARNING, 
                       messages[9] +
                       eventName + 
                       messages[8], e);
        }
        
        return null;
    }

    /**
     * Add an action event name and ClientActionArgs class name pair to the
     * registry so that it can be used in constructing client actions.
     * 
     * @param eventName  The name of the ClientActionEvent.
     * @param argsClassName  The class name of the ClientActionArgs derived 
     *                       class.
     */
    public static void addClientActionArgs(String eventName, 
                                           String argsClassName) {
        if (eventName == null || argsClassName == null)
            throw new NullPointerException(messages[6]);
        
        try {
            Class argsClass = Class.forName(argsClassName);
            Object args = argsClass.newInstance();

            if (!(args instanceof ClientActionArgs)) {
                throw new IllegalArgumentException(messages[4] + 
                                                   argsClassName + 
                                                   messages[3]);
            }
            
            if ((String)argRegistry.get(eventName) != null)
                logger.warning(messages[2] +
                               ((String)argRegistry.get(eventName)) + 
                               messages[5] +
                               argsClassName + 
                               messages[7] + 
                               eventName +
                               "");

            argRegistry.put(eventName, argsClassName);
        } catch (Exception e) {
            logger.log(Level.WARNING, 
                       messages[0] + 
                       argsClassName +
                       messages[1], e);
        }
    }
    
    /**
     * Construct a new ClientActionArgs object.
     */
    public ClientActionArgs() {
    }

    /**
     * Initialize this ClientActionArgs object with the request
     * parameters and the id of the control of this client action.
     * 
     * @param reqParameters  The request parameters sent up with this
     *                       client action; null is treated as empty.
     * @param ctlId  The name of the control from which this event
     *               originated.
     * 
     * @throws Exception Thrown if an initialization error occurs.
     */
    public final void init(Map reqParameters, String ctlId)
                   throws Exception {
        requestParameters = reqParameters;
        
        if (requestParameters == null)
            requestParameters = Collections.EMPTY_MAP;

        controlId = ctlId;
        
        init();
    }
    
    /**
     * Initialize the state of this ClientActionArgs object from the
     * request parameters and the control id.
     * 
     * @throws Exception Thrown if an initialization error occurs.
     */
    public abstract void init() throws Exception;

    /**
     * Return the request parameters of the request that is associated
     * with this client action.
     * 
     * @return The request parameters of the request.
     */
    public Map getRequestParameters() {
        return requestParameters;
    }
    
    /**
     * Return the name of the control from which this event originated.
     * 
     * @return The client ID of the originating control.
     */
    public String getControlId() {
        return controlId;
    }
    
    /**
     * Return the WebGeometry represented by the request arguments.
     * 
     * @return The WebGeometry built from the request arguments.
     */
    public abstract WebGeometry getWebGeometry();
    
    protected Map               requestParameters;
    protected String            controlId;

static Class loadClass(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
}
    
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        char[] result = chars;
        char[] work = chars;
        do {
if (work.length != 1)
   return result;
chars = result;
work = chars;
        } while (work.length == 0);
        chars = result;
        work[0] ^= 14;
        return result;
    }
    
    private static String fromScrambledChars(char[] chars) {
for (int chars_index = 0, _n = chars.length; chars_index < _n; chars_index++) {
   switch (chars_index % 5) {
      case 0: chars[chars_index] ^= 'q'; break;
      case 1: chars[chars_index] ^= 'i'; break;
      case 2: chars[chars_index] ^= '+'; break;
      case 3: chars[chars_index] ^= ' '; break;
      case 4: chars[chars_index] ^= 14; break;
   }
}
return new String(chars).intern();
    }
    
}
