// Stand-in for javax.rmi.PortableRemoteObject (gone from the Java runtime since 11): narrow of a local object.
package javax.rmi;

public class PortableRemoteObject {
    /** Returns the object when it is of the asked type, else throws ClassCastException (no ORB, no remote stubs). */
    public static Object narrow(Object narrowFrom, Class narrowTo) {
        if (narrowTo.isInstance(narrowFrom)) return narrowFrom;
        throw new ClassCastException((narrowFrom == null ? "null" : narrowFrom.getClass().getName())
                + " is not a " + narrowTo.getName());
    }
}
