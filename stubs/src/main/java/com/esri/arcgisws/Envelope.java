// Stand-in for the map/geocode server web-service value type com.esri.arcgisws.Envelope: base of envelopes.
package com.esri.arcgisws;

public abstract class Envelope extends Geometry {
}
