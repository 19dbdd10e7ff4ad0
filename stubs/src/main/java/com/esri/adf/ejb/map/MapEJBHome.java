// Stand-in for the map server's EJB home interface com.esri.adf.ejb.map.MapEJBHome.
package com.esri.adf.ejb.map;

import java.rmi.RemoteException;
import javax.ejb.CreateException;

public interface MapEJBHome {
    MapEJB create() throws CreateException, RemoteException;
}
