// Stand-in for the projection engine's base of its objects (com.esri.sde.sdk.pe.PeObject).
package com.esri.sde.sdk.pe;

public abstract class PeObject {
}
