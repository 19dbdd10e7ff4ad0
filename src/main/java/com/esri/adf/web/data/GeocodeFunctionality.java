package com.esri.adf.web.data;

import java.util.List;

/**
 * A functionality that can geocode and search for results resulting in a set of candidates.
 * <p>
 * There are two types of searches performed by this functionality. The first type is a
 * <i>find</i> which returns multiple candidates. The second type is a geocode, which
 * returns a single address candidate.
 * </p>
 */
public interface GeocodeFunctionality extends GISFunctionality {

  public static final String FUNCTIONALITY_NAME = "geocode";

  /**
   * The addressfields that can be geocoded.
   *
   * @return array with names of the addressfields
   */
  public String[] getAddressFields();

  /**
   * Set the value of an address field.
   *
   * @param addressField String name of the field
   * @param addressValue String address value
   */
  void setAddressFieldValue(String addressField, String addressValue);

  /**
   * Getter for the address value.
   *
   * @param addressField String name of the field
   * @return String address value
   */
  String getAddressFieldValue(String addressField);

  /**
   * The alias for a given field.
   *
   * @param addressField String name of the field
   * @return String alias for the field
   */
  String getAddressFieldAlias(String addressField);

  /**
   * Find all the candidates for the address field values.
   *
   * @return list with AddressCandidate elements
   */
  List findAddressCandidates();

  /**
   * Fetch an address candidate for a given geocode operation.
   *
   * @return AddressCandidate
   */
  AddressCandidate geocodeAddress();
}
