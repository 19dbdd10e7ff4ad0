// Stand-in for the projection engine's geographic coordinate system (com.esri.sde.sdk.pe.PeGeographicCS):
// GEOGCS[name, DATUM[name, SPHEROID[name, a, 1/f], TOWGS84[3 or 7 values]], PRIMEM[name, longitude],
// UNIT[name, radians]]; TOWGS84 (proj4's +towgs84, which shifts the datum) only where the datum has it.
package com.esri.sde.sdk.pe;

import org.locationtech.proj4j.ProjCoordinate;

public class PeGeographicCS extends PeCoordinateSystem {

    private final String datum;
    private final String spheroid;
    private final double a;
    private final double rf; // inverse flattening, 0 for a sphere
    private final String primem;
    private final double primemLongitude; // in this system's unit
    private final String unit;
    private final double radians; // radians per unit
    private final double[] toWgs84; // datum shift to WGS 84: metres, arc-seconds, ppm; null if none

    PeGeographicCS(String name, String datum, String spheroid, double a, double rf, double[] toWgs84,
                   String primem, double primemLongitude, String unit, double radians) {
        super(name);
        this.datum = datum;
        this.spheroid = spheroid;
        this.a = a;
        this.rf = rf;
        this.primem = primem;
        this.primemLongitude = primemLongitude;
        this.unit = unit;
        this.radians = radians;
        this.toWgs84 = toWgs84;
    }

    static PeGeographicCS read(PeCoordinateSystem.Node n) throws PeProjectionException {
        PeCoordinateSystem.Node datum = n.required("DATUM");
        PeCoordinateSystem.Node spheroid = datum.required("SPHEROID");
        PeCoordinateSystem.Node primem = n.child("PRIMEM");
        PeCoordinateSystem.Node unit = n.child("UNIT");
        PeCoordinateSystem.Node shift = datum.child("TOWGS84");
        double[] toWgs84 = shift == null ? null : new double[shift.args.size()];
        for (int i = 0; toWgs84 != null && i < toWgs84.length; i++) {
            toWgs84[i] = shift.number(i);
        }
        double a = spheroid.number(1);
        double rf = spheroid.number(2);
        if (a <= 0 || (rf != 0 && rf <= 1)) {
            throw new PeProjectionException("bad spheroid " + a + ", " + rf);
        }
        double radians = unit == null ? Math.PI / 180 : unit.number(1);
        if (radians <= 0) {
            throw new PeProjectionException("bad angular unit " + radians);
        }
        return new PeGeographicCS(n.text(0), datum.text(0), spheroid.text(0), a, rf, toWgs84,
                primem == null ? "Greenwich" : primem.text(0), primem == null ? 0 : primem.number(1),
                unit == null ? "degree" : unit.text(0), radians);
    }

    public boolean isEqual(PeGeographicCS gcs) {
        return super.isEqual(gcs);
    }

    public String getName() {
        return name;
    }

    void write(StringBuffer sb, boolean names) {
        open(sb, "GEOGCS", name, names);
        sb.append(',');
        open(sb, "DATUM", datum, true); // the datum's name tells datums apart
        sb.append(',');
        open(sb, "SPHEROID", spheroid, names);
        sb.append(',').append(number(a)).append(',').append(number(rf)).append(']');
        if (toWgs84 != null) {
            sb.append(",TOWGS84[").append(values(toWgs84)).append(']');
        }
        sb.append("],");
        named(sb, "PRIMEM", primem, primemLongitude, names);
        sb.append(',');
        named(sb, "UNIT", unit, radians, names);
        sb.append(']');
    }

    String proj4() {
        double b = rf == 0 ? a : a * (1 - 1 / rf); // proj4j misreads +rf, so +b is given
        return "+proj=longlat +a=" + a + " +b=" + b + (toWgs84 == null ? "" : " +towgs84=" + values(toWgs84))
                + " +no_defs";
    }

    /** Whether the datum has a shift to WGS 84. */
    boolean hasDatumShift() {
        return toWgs84 != null;
    }

    private static String values(double[] v) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.length; i++) {
            sb.append(i == 0 ? "" : ",").append(number(v[i]));
        }
        return sb.toString();
    }

    /** Degrees per unit of this system. */
    double degrees() {
        return radians * 180 / Math.PI;
    }

    /** Degrees east of Greenwich of the prime meridian. */
    double primemDegrees() {
        return primemLongitude * degrees();
    }

    /** This system's longitude/latitude to degrees from Greenwich. */
    void toGreenwichDegrees(ProjCoordinate c) {
        c.x = c.x * degrees() + primemDegrees();
        c.y = c.y * degrees();
    }

    /** Degrees from Greenwich to this system's longitude/latitude. */
    void fromGreenwichDegrees(ProjCoordinate c) {
        c.x = (c.x - primemDegrees()) / degrees();
        c.y = c.y / degrees();
    }
}
