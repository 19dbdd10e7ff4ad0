// Stand-in for the geocode server behind com.esri.adf.ejb.geocode.GeocodeEJB: a plain in-process locator over the
// address table addresses.txt next to this class. Candidates are scored from the asked address (weighted edit-distance
// similarity per address field) and filtered by the minimum scores of the locator properties.
package com.esri.adf.ejb.geocode;

import com.esri.adf.ejb.map.StandInMapServer;
import com.esri.arcgisws.*;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.*;

public class StandInGeocodeServer implements GeocodeEJB, Serializable {

    private static int srid;
    private static final List<String[]> properties = new ArrayList<>(); // name, value
    private static final List<String[]> fields = new ArrayList<>();     // name, alias, default, weight
    private static final List<String[]> addresses = new ArrayList<>();  // one value per field, x, y

    static {
        for (String[] r : StandInMapServer.readData(StandInGeocodeServer.class, "addresses.txt")) {
            if (r[0].equals("srid")) srid = Integer.parseInt(r[1]);
            else if (r[0].equals("property")) properties.add(Arrays.copyOfRange(r, 1, r.length));
            else if (r[0].equals("field")) fields.add(Arrays.copyOfRange(r, 1, r.length));
            else if (r[0].equals("address")) addresses.add(Arrays.copyOfRange(r, 1, r.length));
        }
    }

    public Fields getAddressFields() {
        Field[] a = new Field[fields.size()];
        for (int i = 0; i < a.length; i++) {
            String[] f = fields.get(i);
            a[i] = new Field(f[0], f[1], f[2].length() == 0 ? null : f[2], null);
        }
        return new Fields(a);
    }

    public PropertySet getLocatorProperties() {
        PropertySetProperty[] a = new PropertySetProperty[properties.size()];
        for (int i = 0; i < a.length; i++) a[i] = new PropertySetProperty(properties.get(i)[0], properties.get(i)[1]);
        PropertySet set = new PropertySet();
        set.setPropertyArray(a);
        return set;
    }

    /** The location (geometry, in the locator's spatial reference) first, then the score and the matched address. */
    public Fields getResultFields(PropertySet locatorProperties) throws RemoteException {
        return new Fields(new Field[] {
                new Field("Shape", "Location", null, new GeometryDef(new SpatialReference(StandInMapServer.wkt(srid)))),
                new Field("Score", "Score", null, null),
                new Field("Match_addr", "Matched address", null, null)});
    }

    /** The best candidate reaching MinimumMatchScore, valued by result field, or null. */
    public PropertySet geocodeAddress(PropertySet address, PropertySet locatorProperties) throws RemoteException {
        List<Object[]> found = candidates(address, locatorProperties, "MinimumMatchScore");
        if (found.isEmpty()) return null;
        Field[] names = getResultFields(locatorProperties).getFieldArray();
        PropertySetProperty[] a = new PropertySetProperty[names.length];
        for (int i = 0; i < a.length; i++) a[i] = new PropertySetProperty(names[i].getName(), found.get(0)[i]);
        PropertySet set = new PropertySet();
        set.setPropertyArray(a);
        return set;
    }

    /** The candidates reaching MinimumCandidateScore, best first (never null). */
    public RecordSet findAddressCandidates(PropertySet address, PropertySet locatorProperties) throws RemoteException {
        List<Object[]> found = candidates(address, locatorProperties, "MinimumCandidateScore");
        Record[] records = new Record[found.size()];
        for (int i = 0; i < records.length; i++) records[i] = new Record(found.get(i));
        return new RecordSet(getResultFields(locatorProperties), records);
    }

    private static Object value(PropertySet set, String key) {
        if (set != null && set.getPropertyArray() != null) {
            for (PropertySetProperty p : set.getPropertyArray()) if (key.equalsIgnoreCase(p.getKey())) return p.getValue();
        }
        return null;
    }

    /** Scored rows {location, score, matched address}, best first; empty when no address field has a value. */
    private static List<Object[]> candidates(PropertySet address, PropertySet locatorProperties, String minimum) {
        Object min = value(locatorProperties, minimum);
        for (String[] p : properties) if (min == null && p[0].equals(minimum)) min = p[1];
        int minScore = Integer.parseInt(String.valueOf(min).trim());
        List<Object[]> found = new ArrayList<>();
        for (String[] row : addresses) {
            double sum = 0, weights = 0;
            for (int i = 0; i < fields.size(); i++) {
                Object asked = value(address, fields.get(i)[0]);
                if (asked == null || asked.toString().trim().length() == 0) continue;
                double w = Double.parseDouble(fields.get(i)[3]);
                sum += w * similarity(normal(asked.toString()), normal(row[i]));
                weights += w;
            }
            int score = weights == 0 ? -1 : (int) Math.round(100 * sum / weights);
            if (score >= 0 && score >= minScore) {
                int n = fields.size();
                found.add(new Object[] {new PointN(Double.parseDouble(row[n]), Double.parseDouble(row[n + 1])),
                        Integer.valueOf(score), String.join(", ", Arrays.asList(row).subList(0, n))});
            }
        }
        found.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
        return found;
    }

    private static String normal(String s) {
        return s.trim().replaceAll("\\s+", " ").toLowerCase();
    }

    /** 1 - Levenshtein distance / length of the longer string. */
    private static double similarity(String a, String b) {
        int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            }
            int[] t = prev; prev = cur; cur = t;
        }
        int max = Math.max(a.length(), b.length());
        return max == 0 ? 1 : 1 - prev[b.length()] / (double) max;
    }
}
