// Stand-in for the projection engine's checked exception (com.esri.sde.sdk.pe.PeProjectionException).
package com.esri.sde.sdk.pe;

public class PeProjectionException extends Exception {

    public PeProjectionException(String message) {
        super(message);
    }
}
