// Stand-in for the projection engine's projected coordinate system (com.esri.sde.sdk.pe.PeProjectedCS):
// PROJCS[name, GEOGCS[...], PROJECTION[name], PARAMETER[name, value]..., UNIT[name, metres]] for Transverse
// Mercator and Mercator; proj4j projects.
package com.esri.sde.sdk.pe;

import java.util.List;

public class PeProjectedCS extends PeCoordinateSystem {

    /** WKT parameter names, their proj4 keys and default values; angles 0, 1 and 5, lengths 3 and 4. */
    private static final String[] PARAMETERS = {"latitude_of_origin", "central_meridian", "scale_factor",
            "false_easting", "false_northing", "standard_parallel_1"};
    private static final String[] KEYS = {"lat_0", "lon_0", "k_0", "x_0", "y_0", "lat_ts"};
    private static final double[] DEFAULTS = {0, 0, 1, 0, 0, 0};

    /** WKT projection name, proj4 name and the parameters written for it, in order. */
    static final String[] TRANSVERSE_MERCATOR = {"Transverse_Mercator", "etmerc", "0", "1", "2", "3", "4"};
    static final String[] MERCATOR_1SP = {"Mercator_1SP", "merc", "1", "2", "3", "4"};
    static final String[] MERCATOR_2SP = {"Mercator_2SP", "merc", "5", "1", "3", "4"};
    private static final String[][] PROJECTIONS = {TRANSVERSE_MERCATOR, MERCATOR_1SP, MERCATOR_2SP};

    private final PeGeographicCS geogcs;
    private final String[] projection;
    private final double[] values; // by PARAMETERS index, in WKT units
    private final String unit;
    private final double metres; // metres per unit

    PeProjectedCS(String name, PeGeographicCS geogcs, String[] projection, double[] values, String unit,
                  double metres) {
        super(name);
        this.geogcs = geogcs;
        this.projection = projection;
        this.values = values;
        this.unit = unit;
        this.metres = metres;
    }

    static PeProjectedCS read(PeCoordinateSystem.Node n) throws PeProjectionException {
        PeGeographicCS geogcs = PeGeographicCS.read(n.required("GEOGCS"));
        double[] values = (double[]) DEFAULTS.clone();
        boolean[] given = new boolean[values.length];
        List params = n.children("PARAMETER");
        for (int i = 0; i < params.size(); i++) {
            PeCoordinateSystem.Node p = (PeCoordinateSystem.Node) params.get(i);
            int k = indexOf(PARAMETERS, p.text(0));
            if (k < 0) {
                throw new PeProjectionException("unsupported parameter " + p.text(0));
            }
            values[k] = p.number(1);
            given[k] = true;
        }
        String name = n.required("PROJECTION").text(0);
        String[] projection = null;
        for (int i = 0; i < PROJECTIONS.length; i++) {
            if (PROJECTIONS[i][0].equalsIgnoreCase(name)) {
                projection = PROJECTIONS[i];
            }
        }
        if (name.equalsIgnoreCase("Mercator")) {
            projection = given[5] ? MERCATOR_2SP : MERCATOR_1SP;
        }
        // Any other projection, such as Lambert_Conformal_Conic or Albers_Equal_Area, is rejected
        // here, though the Esri projection engine supports them.
        if (projection == null) {
            throw new PeProjectionException("unsupported projection " + name);
        }
        for (int k = 0; k < values.length; k++) {
            if (values[k] != DEFAULTS[k] && indexOf(projection, String.valueOf(k)) < 0) {
                throw new PeProjectionException(name + " does not take " + PARAMETERS[k]);
            }
        }
        PeCoordinateSystem.Node unit = n.child("UNIT");
        double metres = unit == null ? 1 : unit.number(1);
        if (metres <= 0) {
            throw new PeProjectionException("bad linear unit " + metres);
        }
        return new PeProjectedCS(n.text(0), geogcs, projection, values, unit == null ? "metre" : unit.text(0),
                metres);
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public PeGeographicCS getGeogCoordSys() {
        return geogcs;
    }

    void write(StringBuffer sb, boolean names) {
        open(sb, "PROJCS", name, names);
        sb.append(',');
        geogcs.write(sb, names);
        sb.append(",PROJECTION[\"").append(projection[0]).append("\"]");
        for (int i = 2; i < projection.length; i++) {
            int k = Integer.parseInt(projection[i]);
            sb.append(',');
            named(sb, "PARAMETER", PARAMETERS[k], values[k], true);
        }
        sb.append(',');
        named(sb, "UNIT", unit, metres, names);
        sb.append(']');
    }

    String proj4() {
        StringBuffer sb = new StringBuffer("+proj=").append(projection[1]);
        for (int i = 2; i < projection.length; i++) {
            int k = Integer.parseInt(projection[i]);
            double v = values[k];
            if (k == 0 || k == 5) {
                v *= geogcs.degrees();
            } else if (k == 1) {
                v = v * geogcs.degrees() + geogcs.primemDegrees(); // proj4j gets longitudes from Greenwich
            } else if (k == 3 || k == 4) {
                v *= metres; // proj4 false origins are in metres
            }
            sb.append(" +").append(KEYS[k]).append('=').append(v);
        }
        String geog = geogcs.proj4();
        return sb.append(geog.substring(geog.indexOf(" +a="))).append(" +to_meter=").append(metres).toString();
    }
}
