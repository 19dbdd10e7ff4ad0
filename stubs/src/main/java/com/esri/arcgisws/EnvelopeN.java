// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.EnvelopeN: an envelope with bounds.
package com.esri.arcgisws;

public class EnvelopeN extends Envelope {
    /**
     * Holds only the x and y bounds; the service's envelope type also carries z and m ranges and a
     * spatial reference.
     */
    private double xMin, yMin, xMax, yMax;
    public EnvelopeN() {}
    public EnvelopeN(double xMin, double yMin, double xMax, double yMax) {
        this.xMin = xMin; this.yMin = yMin; this.xMax = xMax; this.yMax = yMax;
    }
    public double getXMin() { return xMin; }
    public void setXMin(double v) { xMin = v; }
    public double getYMin() { return yMin; }
    public void setYMin(double v) { yMin = v; }
    public double getXMax() { return xMax; }
    public void setXMax(double v) { xMax = v; }
    public double getYMax() { return yMax; }
    public void setYMax(double v) { yMax = v; }
}
