package com.esri.adf.web.data;

import java.util.Comparator;

/**
 * Comparator used to sort maximum scale order.
 */
class LodScaleComparator implements Comparator
{
    // web map instance
    private final WebMap map;

    /**
     * Constructor accepting web map instances as a parameter.
     * @param map web map
     **/
    LodScaleComparator(WebMap map)
    {
        this.map = map;
    }

    /**
     * Compare method used to return one of the following values. Used to
     * sort objects from the LOD list in descending scale order.
     * @param o1 object one to compare
     * @param o2 object two to compare
     * @return -1 if o1 &gt; o2, 0 if o1 == o2, +1 if o1 &lt; o2
     */
    public int compare(Object o1, Object o2)
    {
        double dScaleO1 = ((WebLodInfo)o1).scale;
        double dScaleO2 = ((WebLodInfo)o2).scale;
        
        return ((dScaleO1 == dScaleO2) ? 0 : (dScaleO1 > dScaleO2) ? -1 : 1);
    }
}
