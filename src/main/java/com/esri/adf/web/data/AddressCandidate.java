package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebPoint;

import java.util.Map;

/**
 * A candidate location found by a {@link GeocodeFunctionality} for an address.
 */
public class AddressCandidate {

  private GeocodeFunctionality functionality;
  private WebPoint location;
  private String address;

  /**
   * @param functionality the functionality that found the candidate
   * @param location the location in the functionality's spatial reference
   * @param address the address of the candidate
   * @param score the match score
   * @param details further attributes of the candidate, or null
   */
  public AddressCandidate(GeocodeFunctionality functionality, WebPoint location, String address,
      int score, Map details) {
    this.functionality = functionality;
    this.location = location;
    this.address = address;
  }

  /**
   * Shows the location on the map of the functionality's context.
   */
  public void display() {
    WebGeocode webGeocode = functionality.getResource().getWebContext().getWebGeocode();
    if (webGeocode != null)
      webGeocode.addDisplayGeometry(location, address);
  }
}
