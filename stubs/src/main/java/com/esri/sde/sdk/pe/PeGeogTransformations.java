// Stand-in for the projection engine's geographic (datum) transformation between two geographic coordinate
// systems (com.esri.sde.sdk.pe.PeGeogTransformations); the maths is proj4j's (see PeCSTransformations).
package com.esri.sde.sdk.pe;

public class PeGeogTransformations extends PeObject {

    private final PeGeographicCS gcs1;
    private final PeGeographicCS gcs2;

    PeGeogTransformations(PeGeographicCS gcs1, PeGeographicCS gcs2) {
        this.gcs1 = gcs1;
        this.gcs2 = gcs2;
    }

    public PeGeographicCS getGeogCS1() {
        return gcs1;
    }

    public PeGeographicCS getGeogCS2() {
        return gcs2;
    }
}
