// Stand-in for the geocode server's EJB remote interface com.esri.adf.ejb.geocode.GeocodeEJB (the members the library calls).
package com.esri.adf.ejb.geocode;

import com.esri.arcgisws.Fields;
import com.esri.arcgisws.PropertySet;
import com.esri.arcgisws.RecordSet;
import java.rmi.RemoteException;

public interface GeocodeEJB {
    Fields getAddressFields() throws RemoteException;
    PropertySet getLocatorProperties() throws RemoteException;
    Fields getResultFields(PropertySet locatorProperties) throws RemoteException;
    PropertySet geocodeAddress(PropertySet address, PropertySet locatorProperties) throws RemoteException;
    RecordSet findAddressCandidates(PropertySet address, PropertySet locatorProperties) throws RemoteException;
}
