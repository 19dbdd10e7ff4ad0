package com.esri.adf.web.data.display.geometry;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.Iterator;

/**
 * Allows iteration across all of the points composing a Polyline object.
 */
public class PolylineIterator extends AbstractPathIterator {

    Polyline polyline;
    int pathIndex;
    protected Iterator pointIterator;
    protected boolean hasNextPoint;
    protected boolean isDone;
    protected Point startPt;

    /**
     * Constructs a PathIterator object over the given polyline.
     * @param aTransform The affine transformation to use for the polyline.
     * @param aPolyLine The polyline to use for iteration.
     */
    public PolylineIterator(AffineTransform aTransform, Polyline aPolyLine) {
        super(aTransform);
        polyline = aPolyLine;
        startPt = new Point();
        nextSeg = SEG_MOVETO;
        isDone = false;
        pathIndex = -1;
        nextPath();
    }

    /** Tests if the iteration is complete. */
    public boolean isDone() {
        return isDone;
    }

    /**
     * Moves the iterator to the next segment of the path forward
     * along the primary direction of traversal as long as there are
     * more points in that direction.
     */
    public void next() {
        nextSeg = SEG_LINETO;
        nextPoint();
    }

    /** Advances to the first point of the next path, or marks the iteration as done. */
    protected void nextPath() {
        pathIndex++;
        if (pathIndex < polyline.getGeometryCount()) {
            nextSeg = SEG_MOVETO;
            BasePath path = (BasePath) polyline.getGeometry(pathIndex);
            pointIterator =
                    path.getPointCollection().pointCollectionIterator();
            hasNextPoint = pointIterator.hasNext();
            nextPoint();
            startPt.x = nextPt.x;
            startPt.y = nextPt.y;
        } else {
            isDone = true;
        }
    }

    /** Advances to the next point of the current path, or to the next path when it is exhausted. */
    protected void nextPoint() {
        if (hasNextPoint) {
            nextPt = (Point) pointIterator.next();
            hasNextPoint = pointIterator.hasNext();
        } else {
            nextPath();
        }
    }
}
