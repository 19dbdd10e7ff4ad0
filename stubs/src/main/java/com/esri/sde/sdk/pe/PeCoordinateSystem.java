// Stand-in for the projection engine's coordinate system (com.esri.sde.sdk.pe.PeCoordinateSystem): reads WKT 1
// (GEOGCS / PROJCS) and writes it back normalised; the maths is done by proj4j.
package com.esri.sde.sdk.pe;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;

public abstract class PeCoordinateSystem extends PeObject {

    static final CRSFactory CRS_FACTORY = new CRSFactory();

    /** Significant digits of the numbers written; hides binary noise such as 14.999999999999982. */
    private static final MathContext DIGITS = new MathContext(12);

    protected final String name;
    private CoordinateReferenceSystem crs;

    PeCoordinateSystem(String name) {
        this.name = name;
    }

    /** Reads a WKT 1 definition; null for a null or blank string. */
    public static PeCoordinateSystem fromString(String wkt) throws PeProjectionException {
        if (wkt == null || wkt.trim().length() == 0) {
            return null;
        }
        Node node = new Reader(wkt).read();
        if (node.key.equals("GEOGCS")) {
            return PeGeographicCS.read(node);
        }
        if (node.key.equals("PROJCS")) {
            return PeProjectedCS.read(node);
        }
        throw new PeProjectionException("not a coordinate system: " + node.key);
    }

    /** Same kind and same definition, names aside. */
    public boolean isEqual(PeCoordinateSystem cs) {
        return cs != null && cs.getClass() == getClass() && write(false).equals(cs.write(false));
    }

    /** The definition as normalised WKT. */
    public String toString() {
        return write(true);
    }

    String write(boolean names) {
        StringBuffer sb = new StringBuffer();
        write(sb, names);
        return sb.toString();
    }

    abstract void write(StringBuffer sb, boolean names);

    /** The proj4 parameters of this system (longitudes from Greenwich, angles in degrees, lengths in metres). */
    abstract String proj4();

    synchronized CoordinateReferenceSystem crs() throws PeProjectionException {
        if (crs == null) {
            try {
                crs = CRS_FACTORY.createFromParameters(name, proj4());
            } catch (RuntimeException e) {
                throw new PeProjectionException(e.toString());
            }
        }
        return crs;
    }

    static void open(StringBuffer sb, String key, String name, boolean names) {
        sb.append(key).append("[\"").append(names ? name : "").append('"');
    }

    static void named(StringBuffer sb, String key, String name, double value, boolean names) {
        open(sb, key, name, names);
        sb.append(',').append(number(value)).append(']');
    }

    static String number(double value) {
        String s = new BigDecimal(value).round(DIGITS).stripTrailingZeros().toPlainString();
        return s.indexOf('.') < 0 ? s + ".0" : s;
    }

    /** A WKT element: its keyword (upper case) and its values (String, Double or Node). */
    static final class Node {
        final String key;
        final List args = new ArrayList();

        Node(String key) {
            this.key = key;
        }

        String text(int i) throws PeProjectionException {
            if (i < args.size() && args.get(i) instanceof String) {
                return (String) args.get(i);
            }
            throw new PeProjectionException(key + ": text expected at " + i);
        }

        double number(int i) throws PeProjectionException {
            if (i < args.size() && args.get(i) instanceof Double && !((Double) args.get(i)).isInfinite()) {
                return ((Double) args.get(i)).doubleValue();
            }
            throw new PeProjectionException(key + ": number expected at " + i);
        }

        /** The first child element with the key; null if none. */
        Node child(String childKey) {
            List all = children(childKey);
            return all.isEmpty() ? null : (Node) all.get(0);
        }

        Node required(String childKey) throws PeProjectionException {
            Node n = child(childKey);
            if (n == null) {
                throw new PeProjectionException(key + ": " + childKey + " missing");
            }
            return n;
        }

        List children(String childKey) {
            List all = new ArrayList();
            for (int i = 0; i < args.size(); i++) {
                if (args.get(i) instanceof Node && ((Node) args.get(i)).key.equals(childKey)) {
                    all.add(args.get(i));
                }
            }
            return all;
        }
    }

    /** Recursive descent reader of WKT 1: KEY[value, ...] or KEY(value, ...). */
    private static final class Reader {
        private final String s;
        private int i;

        Reader(String s) {
            this.s = s;
        }

        Node read() throws PeProjectionException {
            Node n = node();
            skip();
            if (i < s.length()) {
                throw error("text after the definition");
            }
            return n;
        }

        private Node node() throws PeProjectionException {
            Node n = new Node(word().toUpperCase());
            skip();
            char c = next();
            if (c != '[' && c != '(') {
                throw error("'[' expected");
            }
            do {
                skip();
                c = i < s.length() ? s.charAt(i) : 0;
                if (c == '"') {
                    int end = s.indexOf('"', i + 1);
                    if (end < 0) {
                        throw error("unterminated text");
                    }
                    n.args.add(s.substring(i + 1, end));
                    i = end + 1;
                } else if (c == '-' || c == '+' || c == '.' || Character.isDigit(c)) {
                    int start = i;
                    while (i < s.length() && "0123456789+-.eE".indexOf(s.charAt(i)) >= 0) {
                        i++;
                    }
                    try {
                        n.args.add(Double.valueOf(s.substring(start, i)));
                    } catch (NumberFormatException e) {
                        throw error("bad number");
                    }
                } else {
                    int start = i;
                    String w = word();
                    skip();
                    if (i < s.length() && (s.charAt(i) == '[' || s.charAt(i) == '(')) {
                        i = start;
                        n.args.add(node());
                    } else {
                        n.args.add(w); // a bare word such as an axis direction
                    }
                }
                skip();
                c = next();
            } while (c == ',');
            if (c != ']' && c != ')') {
                throw error("']' expected");
            }
            return n;
        }

        private String word() throws PeProjectionException {
            skip();
            int start = i;
            while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) {
                i++;
            }
            if (start == i) {
                throw error("keyword expected");
            }
            return s.substring(start, i);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private char next() throws PeProjectionException {
            if (i >= s.length()) {
                throw error("unexpected end");
            }
            return s.charAt(i++);
        }

        private PeProjectionException error(String what) {
            return new PeProjectionException("WKT: " + what + " at " + i);
        }
    }
}
