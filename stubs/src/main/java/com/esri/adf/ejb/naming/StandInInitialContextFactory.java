// Stand-in for the application server's JNDI naming: an initial context factory (java.naming.factory.initial)
// whose context finds the stand-in servers' homes under "MapServer" and "GeocodeServer"; only lookup works.
package com.esri.adf.ejb.naming;

import com.esri.adf.ejb.geocode.GeocodeEJBHome;
import com.esri.adf.ejb.geocode.StandInGeocodeServer;
import com.esri.adf.ejb.map.MapEJBHome;
import com.esri.adf.ejb.map.StandInMapServer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class StandInInitialContextFactory implements InitialContextFactory, InvocationHandler {

    public Context getInitialContext(Hashtable environment) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] {Context.class}, this);
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        String m = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            return m.equals("equals") ? Boolean.valueOf(proxy == args[0])
                    : m.equals("hashCode") ? Integer.valueOf(System.identityHashCode(proxy)) : "StandInContext";
        }
        if (m.equals("close")) return null;
        // Every Context method except lookup and close throws here, and lookup knows only the two
        // names, with the environment passed to getInitialContext ignored. An application server's
        // naming context also lists, binds and resolves other names.
        if (!m.equals("lookup")) throw new OperationNotSupportedException(m);
        String name = String.valueOf(args[0]);
        if (name.equals("MapServer")) return (MapEJBHome) StandInMapServer::new;
        if (name.equals("GeocodeServer")) return (GeocodeEJBHome) StandInGeocodeServer::new;
        throw new NameNotFoundException(name);
    }
}
