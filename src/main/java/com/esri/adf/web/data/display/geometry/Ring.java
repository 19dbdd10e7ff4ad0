package com.esri.adf.web.data.display.geometry;

/** A loop of points that represent a polygon boundary. */
public interface Ring extends Path {

    /** True if the ring forms a polygon exterior ring, else false. */
    public boolean isExterior();

    /** Closes the ring for polygon */
    public void close();
}
