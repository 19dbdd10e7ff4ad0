package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.faces.event.TocEvent;

import java.util.logging.Logger;

import javax.faces.model.SelectItem;

/**
* Content of a resource node on the Table of Contents. The resource node
* represents an individual map resource.
*/
public class TocResourceContent extends TocNodeContent {

    private static final Logger logger = Logger.getLogger(TocResourceContent.class.getName());
    private static String[] strings = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars(""))};
    protected TocNode resourceNode = null;
    protected GISResource resource = null;
    protected MapFunctionality mFunc = null;
    protected TocFunctionality tFunc = null;
    protected WebToc mToc = null;
    public static final String MOVE_UP_CONTEXT_MENU_ITEM = "moveUp";
    public static final String MOVE_DOWN_CONTEXT_MENU_ITEM = "moveDown";
    public static final String REMOVE_RESOURCE_CONTEXT_MENU_ITEM = "removeResource";
    public static final String ZOOM_TO_RESOURCE_CONTEXT_MENU_ITEM = "zoomToResource";
    public static final String ENABLE_OVERVIEW_CONTEXT_MENU_ITEM = "enableOverview";
    public static final String DISABLE_OVERVIEW_CONTEXT_MENU_ITEM = "disableOverview";
    public static final String CHANGE_TRANSPARENCY_CONTEXT_MENU_ITEM = "changeTransparency";
    protected static final javax.faces.model.SelectItem moveUp =
        new javax.faces.model.SelectItem(MOVE_UP_CONTEXT_MENU_ITEM,
            WebApplication.getResourceString(strings[22]),
            WebApplication.getResourceString(strings[26]));
    protected static final javax.faces.model.SelectItem moveDown =
        new javax.faces.model.SelectItem(MOVE_DOWN_CONTEXT_MENU_ITEM,
            WebApplication.getResourceString(strings[32]),
            WebApplication.getResourceString(strings[31]));
    protected static final javax.faces.model.SelectItem removeResource =
        new javax.faces.model.SelectItem(REMOVE_RESOURCE_CONTEXT_MENU_ITEM,
            WebApplication.getResourceString(strings[27]),
            WebApplication.getResourceString(strings[29]));
    protected static final javax.faces.model.SelectItem zoomToResource =
        new javax.faces.model.SelectItem(ZOOM_TO_RESOURCE_CONTEXT_MENU_ITEM,
            WebApplication.getResourceString(strings[20]),
            WebApplication.getResourceString(strings[21]));
    protected static final javax.faces.model.SelectItem disableOverview =
        new javax.faces.model.SelectItem(DISABLE_OVERVIEW_CONTEXT_MENU_ITEM,
            WebApplication.getResourceString(strings[30]),
            strings[25]);
    protected static final javax.faces.model.SelectItem enableOverview =
        new javax.faces.model.SelectItem(ENABLE_OVERVIEW_CONTEXT_MENU_ITEM,
            WebApplication.getResourceString(strings[28]),
            WebApplication.getResourceString(strings[23]));
    protected static final javax.faces.model.SelectItem changeTransparency =
        new javax.faces.model.SelectItem(CHANGE_TRANSPARENCY_CONTEXT_MENU_ITEM,
            WebApplication.getResourceString(strings[19]),
            WebApplication.getResourceString(strings[24]));
    protected static final java.util.ArrayList commonItems =
        new java.util.ArrayList(1);
    private boolean resourceChanged = false;

    static {
        commonItems.add(zoomToResource);
    }

    /**
    * default constructor
    */
    public TocResourceContent() {
    }

    /**
    * constructs the content for a given resource
    * @param resource the GISResource
    */
    public TocResourceContent(GISResource resource) {
        setResource(resource);
    }

    /**
    * @return the resource which is represented by this node
    */
    public GISResource getResource() {
        return resource;
    }

    /**
    * the ResourceNode object which represents this resource
    * @return the node which represents this resource
    */
    public TocNode getResourceNode() {
        return resourceNode;
    }

    /**
    * the representing ResourceNode object which represents this resource
    * @param node the node which represents this resource
    */
    public void setResourceNode(TocNode node) {
        this.resourceNode = node;
    }

    /**
    * event handler for node events. Does nothing.
    * @throws java.lang.Exception if an error occurs.
    * @param event the TocEvent
    */
    @Override
    public void handleNodeEvent(TocEvent event) throws Exception {
        // do nothing
    }

    /**
    * returns the GISResource alias related to this content
    * @return the alias of the resource
    */
    @Override
    public String getText() {
        return resource.getAlias();
    }

    /**
    * called when the user checks the node. Enables/disables the
    * MapFunctionality, expands/collapses the resource node and refreshes
    * the context.
    * @param checked true if the node is checked
    * @param event TocEvent
    * @throws java.lang.Exception indicates an error has occurred
    */
    @Override
    public void handleCheckedEvent(boolean checked, TocEvent event) throws Exception {
        logger.fine(strings[18] + checked + "");
        if(mFunc==null || resourceNode == null) return;
        mFunc.setDisabled(!checked);
        resourceNode.setExpanded(checked);
        event.getWebContext().refresh();
    }

    /**
    * Are resource nodes selectable
    * @return true
    */
    @Override
    public boolean isCheckable() {
        return true;
    }

    /**
    * indicates if the resource is enabled, i.e. its map functionality is
    * not disabled.
    * @return true if this resource is enabled
    */
    @Override
    public boolean isChecked() {
        if(mFunc!=null) {
            return !mFunc.isDisabled();
        }
        return false;
    }

    /**
    * indicates if the resource is enabled, i.e. its map functionality is
    * not disabled.
    * @return true if the resource is enabled
    */
    public boolean isSelected() {
        return isChecked();
    }

    /**
    * indicates if the resource is disabled because its TileFunctionality has
    * tiling available but no tile containing the current origin. The check is
    * skipped once right after the resource has been set.
    * @return true if resource is disabled
    */
    @Override
    public boolean isDisabled() {
        if(!resourceChanged) {
            TileFunctionality tileFunc =(TileFunctionality)
                resource.getFunctionality(strings[16]);
            if(tileFunc!=null && tileFunc.isTilingAvailable() &&
                tileFunc.getCurrentOriginContainingTile()==null) {
                return true;
            }
        } else {
            resourceChanged = false;
        }
        return false;
    }

    /**
    * sets the GISResource represented by this node and looks up its
    * functionalities.
    * @param resource the GISResource to which this node belongs to
    */
    public void setResource(GISResource resource) {
        if(resource == null) return;
        this.resource = resource;
        mFunc = (MapFunctionality)resource.getFunctionality(
            strings[3]);
        mToc = resource.getWebContext().getWebToc();
        tFunc=(TocFunctionality)resource.getFunctionality(
            strings[17]);
        resourceChanged = true;
    }

    /**
    * called to fill in the context menu for a node
    * @return a collection of javax.faces.model.SelectItem entries
    */
    @Override
    public java.util.List getContextMenuItems() {
        logger.finer(strings[2]);
        java.util.ArrayList menuItems = new java.util.ArrayList();
        if(resource==null) return menuItems;
        if(mToc != null) {
            java.util.List tocFuncList = mToc.getTocFunctionalities();
            if(tocFuncList != null) {
                int size = tocFuncList.size();
                if(tocFuncList.get(0) != tFunc){
                    logger.finer(strings[0]);
                    menuItems.add(moveUp);
                }
                if(tocFuncList.get(size-1) != tFunc) {
                    logger.finer(strings[4]);
                    menuItems.add(moveDown);
                }
            }
        }
        int mapFuncCount = 0;
        int overviewCount = 0;
        java.util.Set set = resource.getWebContext().getResources().keySet();
        java.util.Iterator it = set.iterator();
        while(it.hasNext()) {
            String key = (String)it.next();
            GISResource contextResource =
                (GISResource)resource.getWebContext().getResources().get(key);
            if (contextResource.getFunctionality(strings[1]) != null) {
                overviewCount += 1;
            }
            if (contextResource.getFunctionality(strings[3]) != null) {
                mapFuncCount += 1;
            }
        }
        WebOverview overview = resource.getWebContext().getWebOverview();
        OverviewFunctionality ovFunc = (OverviewFunctionality)resource.
            getFunctionality(strings[1]);
        if(overviewCount > 1 && overview != null && ovFunc!=null) {
            logger.finer(strings[5]);
            menuItems.add(ovFunc.isDisabled() ? enableOverview :
                disableOverview);
        }
        if(!mToc.getWebContext().getWebMap().isLastEnabledMapFunctionality(mFunc)) {
            // do not allow the transparency option if the last enabled
            // map functionality would be affected
            SelectItem item = new SelectItem(changeTransparency.getValue() + "" +
                String.valueOf(mFunc.getTransparency()),
                changeTransparency.getLabel(), changeTransparency.getDescription());
            menuItems.add(item);
        }
        if(mapFuncCount>1) {
            // do not allow to remove the last resource with a map functionality
            menuItems.add(removeResource);
        }
        menuItems.addAll(commonItems);
        return menuItems;
    }

    /**
    * called to handle a context menu click for this node
    * @param item the item as defined in the select item
    * @param event TocEvent
    * @throws java.lang.Exception indicates an error occurred
    */
    @Override
    public void handleContextMenuEvent(String item, TocEvent event) throws Exception {
        logger.fine(strings[14] + item + "");
        if(item==null) return;
        WebContext ctx = resource.getWebContext();
        java.util.Collection resources = ctx.getResources().values();
        int index = -1;
        int j = 0;
        java.util.Iterator it = resources.iterator();
        while(it.hasNext()) {
            Object res = it.next();
            if(resource == res) {
                index = j;
                break;
            }
            j+=1;
        }
        if(index == -1) return;
        java.util.StringTokenizer st = new java.util.StringTokenizer(item,"");
        String action = st.nextToken();
        if(MOVE_UP_CONTEXT_MENU_ITEM.equals(action)) {
            logger.fine(strings[13]);
            WebMap webMap = ctx.getWebMap();
            WebExtent extent = webMap.getCurrentExtent();
            ctx.moveResource(index-1,resource);
            webMap.setCurrentExtent(extent);
            ctx.refresh(strings[10]);
        }
        else if(MOVE_DOWN_CONTEXT_MENU_ITEM.equals(action)) {
            logger.fine(strings[11]);
            WebMap webMap = ctx.getWebMap();
            WebExtent extent = webMap.getCurrentExtent();
            ctx.moveResource(index+1, resource);
            webMap.setCurrentExtent(extent);
            ctx.refresh(strings[10]);
        }
        else if(REMOVE_RESOURCE_CONTEXT_MENU_ITEM.equals(action)) {
            logger.fine(strings[7]);
            WebMap webMap = ctx.getWebMap();
            WebExtent extent = webMap.getCurrentExtent();
            ctx.removeResource(resource);
            webMap.setCurrentExtent(extent);
            ctx.refresh(strings[9]);
        }
        else if(ZOOM_TO_RESOURCE_CONTEXT_MENU_ITEM.equals(action)) {
            logger.fine(strings[6]);
            WebMap webMap = ctx.getWebMap();
            MapFunctionality mFunc = (MapFunctionality)resource.
                getFunctionality(strings[3]);
            if(mFunc == null) return;
            webMap.setCurrentExtent(mFunc.getFullExtent());
            webMap.getWebContext().refresh();
        }
        else if(ENABLE_OVERVIEW_CONTEXT_MENU_ITEM.equals(action)) {
            logger.fine(strings[8]);
            WebOverview overview = ctx.getWebOverview();
            OverviewFunctionality ovFunc = (OverviewFunctionality)resource.
                getFunctionality(strings[1]);
            if(overview==null || ovFunc == null) return;
            ovFunc.setDisabled(false);
            overview.exportImage();
        }
        else if(DISABLE_OVERVIEW_CONTEXT_MENU_ITEM.equals(action)) {
            logger.fine(strings[12]);
            WebOverview overview = ctx.getWebOverview();
            OverviewFunctionality ovFunc = (OverviewFunctionality)resource.
                getFunctionality(strings[1]);
            if(overview==null || ovFunc == null) return;
            ovFunc.setDisabled(true);
            overview.exportImage();
        }
        else if(CHANGE_TRANSPARENCY_CONTEXT_MENU_ITEM.equals(action)) {
            logger.fine(strings[15]);
            WebMap webMap = ctx.getWebMap();
            if(mFunc==null) return;
            try {
                mFunc.setTransparency(Double.parseDouble(st.nextToken()));
            } catch(Exception e) {
                logger.severe(e.toString());
            }
            webMap.getWebContext().refresh();
        }
    }

    // first step of restoring a masked string constant: single characters are unmasked here
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // second step of restoring a masked string constant: xor with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
