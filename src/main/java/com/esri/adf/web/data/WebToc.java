package com.esri.adf.web.data;

import com.esri.adf.web.util.GroupThreadPool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base TOC data class. Contains a collection of TocNode objects that represent
 * the GIS resources that are managed by its WebContext.
 */
public class WebToc extends TocModel implements WebContextInitialize, Serializable {

    private final static Logger logger;

    protected WebContext context;
    protected String imageFormat = strings[7];

    protected static final String TOC_MODEL_TYPE = decodeString(decodeChars(""));
    protected boolean useMIMEData = true;
    protected int expandLevel = -1;

    /*
     * List of resource level nodes in the TOC
     */
    protected ArrayList resourceNodes = new ArrayList();

    /*
     * List of TocFunctionalities contained within this data structure
     */
    protected ArrayList tocFuncs = new ArrayList();

    /*
     * Map of TocFunctionality to TocNode
     */
    protected Hashtable funcsNodes = new Hashtable();

    // Custom Resource Content Class Name
    protected String customResourceContentClassName = null;
    protected Class customReourceContentClass = null;
    
    protected int nextResourceNodeIndex = 0;

    public String getTocModelType() {
        return TOC_MODEL_TYPE;
    }

    public void init(WebContext aContext) {
        logger.fine(strings[5]);
        context = aContext;
        ArrayList tobePopulatedRootResourceNodes = new ArrayList();
        tocFuncs.clear();
        resourceNodes.clear();
        Hashtable tempFuncsNodes = new Hashtable();
        
        final GroupThreadPool threadPool = aContext.getThreadPool();
        
        // Iterate through each of the resources in the Web Context
        Iterator resItr = aContext.getResources().values().iterator();
        while (resItr.hasNext()) {
            final GISResource resource = (GISResource)resItr.next();
            GISFunctionality func = 
                resource.getFunctionality(strings[6]);
            if (func == null || !(func instanceof TocFunctionality)) 
                continue;

            final TocFunctionality tFunc = (TocFunctionality)func;
            // Add the TocFunc to the list
            tocFuncs.add(tFunc);
            
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(new StringBuffer().append(strings[4]).append(tFunc).toString());
            }
            
            // Reuse the node created for this functionality by a previous
            // call to this method, if there is one.
            TocNode node = (TocNode)funcsNodes.get(tFunc);
            if (node == null) {
                // Create the resource content and the resource node
                TocResourceContent resourceContent = createResourceContent();
                resourceContent.setResource(resource);
            
                // Create the resource node as the parent node for its resource
                node = new TocNode(resourceContent, nextResourceNodeIndex++);
                final TocNode parentNode = node;
                resourceContent.setResourceNode(node);

                // New nodes get their hierarchy populated in the background
                // and are expanded once all tasks have finished.
                tobePopulatedRootResourceNodes.add(node);
                
                threadPool.execute(new Runnable() {
                    public void run() {
                        if (getLogger().isLoggable(Level.FINE)) {
                            getLogger().fine(new StringBuffer().append("Creating TOC hierarchy " +
                                                    "for TocFunctionality: ")
                                    .append(tFunc).toString());
                        }
                        try {
                            tFunc.createTocHierarchy(parentNode);
                        } catch (Exception err) {
                            getLogger().log(Level.SEVERE, new StringBuffer().append("Error " +
                                                   "creating TOC hierarchy for resource:")
                                    .append(tFunc.getResource().getAlias()).toString(),
                                    err);
                        }
                    }
                });
            }

            resourceNodes.add(node);
            
            // Store the mapping from TocFunctionality to TocNode 
            tempFuncsNodes.put(tFunc, node);
        }

        // Wait for all tasks to finish
        threadPool.awaitTermination();
        
        // Apply the Expand Value to the Root Node children
        Iterator itr = tobePopulatedRootResourceNodes.iterator();
        while(itr.hasNext()) {
            ((TocNode)itr.next()).setAllExpanded(true, expandLevel);
        }

        // Replace the funcsNodes attribute with the newly created map from
        // TocFunctionality to TocNode.
        funcsNodes = tempFuncsNodes;
    }

    /**
     * Nothing to release.
     */
    public void destroy() {
    }

    private TocResourceContent createResourceContent() {
        TocResourceContent resourceContent = null;

        if (customReourceContentClass == null) {
            resourceContent = new TocResourceContent();
        } else {
            try {
                resourceContent = (TocResourceContent)customReourceContentClass.newInstance();
            } catch (Exception err) {
                IllegalArgumentException exp = new IllegalArgumentException(strings[8] +
                        customResourceContentClassName);
                exp.initCause(err);
                throw exp;                
            }
        }

        return resourceContent;
    }

    public void setImageFormat(String theImageFormat) {
        imageFormat = theImageFormat;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public Collection getRootNodes() {
        return resourceNodes;
    }

    public String getCustomResourceContentClassName() {
        return customResourceContentClassName;
    }

    public void setCustomResourceContentClassName(String className) {
        Class customClass = null;
        
        // Make sure the class exists
        try {
            customClass = Class.forName(className);
        } catch (Exception err) {
            IllegalArgumentException exp = new IllegalArgumentException(strings[2] + className);
            exp.initCause(err);
            throw exp;
        }
        
        // Make sure the class is assignable to the required type
        if (!TocResourceContent.class.isAssignableFrom(customClass))
            throw new IllegalArgumentException(new StringBuffer().append(strings[1]).append(className).append(strings[0]).toString());

        // If we got here, this class is valid
        customResourceContentClassName = className;
        customReourceContentClass = customClass;       
    }

    public List getTocFunctionalities() {
        return tocFuncs;
    }

    /**
     * Sets whether the contents of this TOC use MIME data.
     * 
     * @param useMIMEData 
     */
    public void setUseMIMEData(boolean useMIMEData) {
        this.useMIMEData = useMIMEData;
    }

    /**
     * Whether the contents of this TOC use MIME data.  Defaults to true.
     * 
     * @return the MIME data setting
     */
    public boolean isUseMIMEData() {
        return this.useMIMEData;
    }    

    public void setExpandLevel(int expandLevel) {
        this.expandLevel = expandLevel;
    }

    public int getExpandLevel() {
        return expandLevel;
    }

    public WebContext getWebContext() {
        return context;
    }
    static Logger getLogger() {
        return logger;
    }
    private static char[] decodeChars(String s) {
        char[] ca = s.toCharArray();
        // Only single-character strings get masked at this stage
        if (ca.length < 2 && ca.length > 0) {
            ca[0] ^= 15;
        }
        return ca;
    }
    private static String decodeString(char[] ca) {
        for (int i = 0, n = ca.length; i < n; ++i) {
            switch (i % 5) {
            case 0: ca[i] ^= 113; break;
            case 1: ca[i] ^= 77; break;
            case 2: ca[i] ^= 45; break;
            case 3: ca[i] ^= 89; break;
            default: ca[i] ^= 15;
            }
        }
        return new String(ca).intern();
    }
    private static String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
    static {
        logger = Logger.getLogger(WebToc.class.getName());
    }
}
