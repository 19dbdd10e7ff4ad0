// Stand-in for the geocode server's EJB home interface com.esri.adf.ejb.geocode.GeocodeEJBHome.
package com.esri.adf.ejb.geocode;

import java.rmi.RemoteException;
import javax.ejb.CreateException;

public interface GeocodeEJBHome {
    GeocodeEJB create() throws CreateException, RemoteException;
}
