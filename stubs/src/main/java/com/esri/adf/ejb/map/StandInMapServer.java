// Stand-in for the map server behind com.esri.adf.ejb.map.MapEJB: a plain in-process server answering from the small
// data set map-data.txt next to this class (layers, renderer classes, features). Nothing is canned: images, scales,
// legends, identify and find results are computed from the request and the data.
package com.esri.adf.ejb.map;

import com.esri.arcgisws.*;
import com.esri.sde.sdk.pe.PeFactory;
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.*;
import javax.imageio.ImageIO;

public class StandInMapServer implements MapEJB, Serializable {

    static class Layer {
        int id, parent;
        String name, kind, labelField, rendererField;
        double minScale, maxScale;
        boolean visible;
        String[] fields = new String[0];
        char[] types = new char[0];
        List<Integer> subs = new ArrayList<>();
        List<Sym> classes = new ArrayList<>();
        List<Feature> features = new ArrayList<>();
    }

    static class Sym {
        String value, label;
        java.awt.Color color;
        float size;
    }

    static class Feature {
        Layer layer;
        Object[] values;
        List<double[]> parts = new ArrayList<>(); // interleaved x,y per point, path or ring
    }

    private static String mapName;
    private static int srid;
    private static double[] fullExtent, initialExtent;
    private static java.awt.Color background;
    private static final List<Layer> layers = new ArrayList<>(); // top first

    static {
        for (String[] r : readData(StandInMapServer.class, "map-data.txt")) {
            String k = r[0];
            if (k.equals("map")) mapName = r[1];
            else if (k.equals("srid")) srid = Integer.parseInt(r[1]);
            else if (k.equals("fullExtent")) fullExtent = numbers(r[1] + " " + r[2] + " " + r[3] + " " + r[4]);
            else if (k.equals("initialExtent")) initialExtent = numbers(r[1] + " " + r[2] + " " + r[3] + " " + r[4]);
            else if (k.equals("background")) background = color(r, 1);
            else if (k.equals("layer")) {
                Layer l = new Layer();
                l.id = Integer.parseInt(r[1]);
                l.parent = Integer.parseInt(r[2]);
                l.name = r[3];
                l.kind = r[4];
                l.minScale = Double.parseDouble(r[5]);
                l.maxScale = Double.parseDouble(r[6]);
                l.visible = Boolean.parseBoolean(r[7]);
                if (r[8].length() > 0) {
                    String[] f = r[8].split(",");
                    l.fields = new String[f.length];
                    l.types = new char[f.length];
                    for (int i = 0; i < f.length; i++) {
                        l.fields[i] = f[i].substring(0, f[i].indexOf(':'));
                        l.types[i] = f[i].charAt(f[i].length() - 1);
                    }
                    l.labelField = r[9];
                    l.rendererField = r[10];
                }
                if (l.parent >= 0) layer(l.parent).subs.add(l.id);
                layers.add(l);
            } else if (k.equals("class")) {
                Sym s = new Sym();
                s.value = r[2];
                s.label = r[3];
                s.color = color(r, 4);
                s.size = Float.parseFloat(r[7]);
                layer(Integer.parseInt(r[1])).classes.add(s);
            } else if (k.equals("feature")) {
                Feature f = new Feature();
                f.layer = layer(Integer.parseInt(r[1]));
                String[] v = r[2].split(",", -1);
                f.values = new Object[v.length];
                for (int i = 0; i < v.length; i++) {
                    char t = f.layer.types[i];
                    f.values[i] = t == 'I' ? (Object) Integer.valueOf(v[i]) : t == 'D' ? (Object) Double.valueOf(v[i]) : v[i];
                }
                for (String part : r[3].split(";")) f.parts.add(numbers(part.replace(',', ' ')));
                f.layer.features.add(f);
            }
        }
    }

    /** Reads a "|"-separated data file next to the given class, skipping blank and # lines. */
    public static List<String[]> readData(Class owner, String name) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(owner.getResourceAsStream(name),
                StandardCharsets.UTF_8))) {
            for (String s; (s = in.readLine()) != null; ) {
                if (s.trim().length() > 0 && !s.startsWith("#")) rows.add(s.split("\\|", -1));
            }
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
        return rows;
    }

    /** The WKT of a spatial reference, from the projection engine. */
    public static String wkt(int code) throws RemoteException {
        try {
            return PeFactory.factory(code).toString();
        } catch (Exception e) {
            throw new RemoteException("no spatial reference " + code, e);
        }
    }

    private static double[] numbers(String s) {
        String[] t = s.trim().split("\\s+");
        double[] d = new double[t.length];
        for (int i = 0; i < t.length; i++) d[i] = Double.parseDouble(t[i]);
        return d;
    }

    private static java.awt.Color color(String[] r, int i) {
        return new java.awt.Color(Integer.parseInt(r[i]), Integer.parseInt(r[i + 1]), Integer.parseInt(r[i + 2]));
    }

    private static Layer layer(int id) {
        for (Layer l : layers) if (l.id == id) return l;
        return null;
    }

    private static EnvelopeN envelope(double[] e) {
        return new EnvelopeN(e[0], e[1], e[2], e[3]);
    }

    private static void checkMap(String name) throws RemoteException {
        if (name != null && !name.equals(mapName)) throw new RemoteException("no map " + name);
    }

    public String getDefaultMapName() {
        return mapName;
    }

    /** A new MapServerInfo on every call, so that callers may change their map description freely. */
    public MapServerInfo getServerInfo(String name) throws RemoteException {
        checkMap(name);
        MapLayerInfo[] infos = new MapLayerInfo[layers.size()];
        LayerDescription[] descriptions = new LayerDescription[layers.size()];
        for (int i = 0; i < infos.length; i++) {
            Layer l = layers.get(i);
            int[] subs = l.subs.isEmpty() ? null : new int[l.subs.size()];
            for (int j = 0; subs != null && j < subs.length; j++) subs[j] = l.subs.get(j);
            boolean group = l.kind.equals("group");
            infos[i] = new MapLayerInfo(l.id, l.name, l.parent, subs, group ? "Group Layer" : "Feature Layer",
                    l.minScale, l.maxScale, !group);
            descriptions[i] = new LayerDescription(l.id, l.visible);
        }
        MapDescription description = new MapDescription(new MapArea(envelope(initialExtent)), descriptions);
        return new MapServerInfo(envelope(initialExtent), envelope(fullExtent), description,
                new Color(background.getRed(), background.getGreen(), background.getBlue()), infos,
                new SpatialReference(wkt(srid)));
    }

    private static double scale(EnvelopeN e, ImageDisplay d) {
        int dpi = d.getImageDPI() > 0 ? d.getImageDPI() : 96;
        return (e.getXMax() - e.getXMin()) / (d.getImageWidth() / (double) dpi * 0.0254);
    }

    public double computeScale(MapDescription md, ImageDisplay d) {
        return scale((EnvelopeN) md.getMapArea().getExtent(), d);
    }

    public MapImage exportMapImage(MapDescription md, ImageDescription desc) throws RemoteException {
        ImageDisplay d = desc.getImageDisplay();
        int w = d.getImageWidth(), h = d.getImageHeight();
        // widen the asked extent about its centre to the aspect of the image
        EnvelopeN e = (EnvelopeN) md.getMapArea().getExtent();
        double cx = (e.getXMin() + e.getXMax()) / 2, cy = (e.getYMin() + e.getYMax()) / 2;
        double ew = e.getXMax() - e.getXMin(), eh = e.getYMax() - e.getYMin();
        if (ew * h < eh * w) ew = eh * w / h; else eh = ew * h / w;
        e = new EnvelopeN(cx - ew / 2, cy - eh / 2, cx + ew / 2, cy + eh / 2);
        double res = ew / w, scale = scale(e, d);
        AffineTransform toImage = new AffineTransform(1 / res, 0, 0, -1 / res, -e.getXMin() / res, e.getYMax() / res);

        Map<Integer, Boolean> visible = new HashMap<>();
        for (LayerDescription ld : md.getLayerDescriptions()) visible.put(ld.getLayerID(), ld.isVisible());
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, w, h);
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer l = layers.get(i);
            boolean show = true;
            for (Layer p = l; p != null && show; p = layer(p.parent)) {
                show = Boolean.TRUE.equals(visible.get(p.id)) && (p.maxScale == 0 || p.maxScale <= scale)
                        && (p.minScale == 0 || scale <= p.minScale);
            }
            for (int j = 0; show && j < l.features.size(); j++) {
                Feature f = l.features.get(j);
                Sym s = symbol(f);
                if (s == null) continue;
                Shape shape;
                if (l.kind.equals("point")) {
                    Point2D p = toImage.transform(new Point2D.Double(f.parts.get(0)[0], f.parts.get(0)[1]), null);
                    shape = new Ellipse2D.Double(p.getX() - s.size / 2, p.getY() - s.size / 2, s.size, s.size);
                } else {
                    shape = toImage.createTransformedShape(path(f));
                }
                draw(g, l.kind, shape, s);
            }
        }
        g.dispose();
        Color t = md.getTransparentColor();
        if (t != null) {
            int rgb = new java.awt.Color(t.getRed(), t.getGreen(), t.getBlue()).getRGB() & 0xffffff;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) if ((img.getRGB(x, y) & 0xffffff) == rgb) img.setRGB(x, y, rgb);
            }
        }
        return new MapImage(e, encode(img, desc.getImageType().getImageFormat()));
    }

    private static Sym symbol(Feature f) {
        Layer l = f.layer;
        int i = Arrays.asList(l.fields).indexOf(l.rendererField);
        for (Sym s : l.classes) if (s.value.equals("*") || i >= 0 && s.value.equals(String.valueOf(f.values[i]))) return s;
        return null;
    }

    private static void draw(Graphics2D g, String kind, Shape shape, Sym s) {
        g.setColor(s.color);
        g.setStroke(new BasicStroke(s.size));
        if (kind.equals("line")) {
            g.draw(shape);
        } else {
            g.fill(shape);
            if (kind.equals("polygon")) {
                g.setColor(s.color.darker().darker());
                g.draw(shape);
            }
        }
    }

    /** The feature as a path in map units: polygons closed, holes by even-odd. */
    private static Path2D path(Feature f) {
        Path2D p = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        for (double[] xy : f.parts) {
            p.moveTo(xy[0], xy[1]);
            for (int i = 2; i < xy.length; i += 2) p.lineTo(xy[i], xy[i + 1]);
            if (f.layer.kind.equals("polygon")) p.closePath();
        }
        return p;
    }

    /** Encodes an image with ImageIO in the given format, without alpha when the format has none. */
    static byte[] encode(BufferedImage img, EsriImageFormat format) throws RemoteException {
        String name = format == null ? "png" : format.name().substring("esriImage".length()).toLowerCase();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(img, name, out)) {
                int w = img.getWidth(), h = img.getHeight();
                BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                rgb.setRGB(0, 0, w, h, img.getRGB(0, 0, w, h, null, 0, w), 0, w);
                out.reset();
                if (!ImageIO.write(rgb, name, out)) throw new IOException("no image writer for " + name);
            }
        } catch (IOException e) {
            throw new RemoteException(e.getMessage(), e);
        }
        return out.toByteArray();
    }

    public Point toMapPoint(PointN p, EnvelopeN e, int width, int height) {
        return new PointN(e.getXMin() + p.getX() * (e.getXMax() - e.getXMin()) / width,
                e.getYMax() - p.getY() * (e.getYMax() - e.getYMin()) / height);
    }

    public Point fromMapPoint(PointN p, EnvelopeN e, int width, int height) {
        return new PointN((p.getX() - e.getXMin()) * width / (e.getXMax() - e.getXMin()),
                (e.getYMax() - p.getY()) * height / (e.getYMax() - e.getYMin()));
    }

    /** Per asked layer one legend with one group holding one patch per renderer class (none for group layers). */
    public MapServerLegendInfo[] getLegendInfo(String name, int[] layerIDs, MapServerLegendPatch patch, ImageType type)
            throws RemoteException {
        checkMap(name);
        int w = patch == null ? 16 : (int) Math.round(patch.getWidth());
        int h = patch == null ? 16 : (int) Math.round(patch.getHeight());
        MapServerLegendInfo[] infos = new MapServerLegendInfo[layerIDs.length];
        for (int i = 0; i < infos.length; i++) {
            Layer l = layer(layerIDs[i]);
            if (l == null || l.classes.isEmpty()) {
                infos[i] = new MapServerLegendInfo(null);
                continue;
            }
            MapServerLegendClass[] classes = new MapServerLegendClass[l.classes.size()];
            for (int j = 0; j < classes.length; j++) {
                Sym s = l.classes.get(j);
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = img.createGraphics();
                float m = Math.min(s.size, Math.min(w, h));
                draw(g, l.kind, l.kind.equals("point") ? new Ellipse2D.Double((w - m) / 2, (h - m) / 2, m, m)
                        : l.kind.equals("line") ? new Line2D.Double(0, h / 2.0, w, h / 2.0)
                        : (Shape) new Rectangle2D.Double(1, 1, w - 2, h - 2), s);
                g.dispose();
                byte[] data = encode(img, type.getImageFormat());
                String url = null;
                if (type.getImageReturnType() == EsriImageReturnType.esriImageReturnURL) {
                    try {
                        // When a URL is asked for, the image goes to a local temporary file and
                        // the URL is a file URL, which only works on this machine. The map server
                        // writes legend images to its output directory and serves them over HTTP
                        // instead.
                        File file = File.createTempFile("legend", "." + type.getImageFormat().name().substring(9).toLowerCase());
                        file.deleteOnExit();
                        Files.write(file.toPath(), data);
                        url = file.toURI().toURL().toString();
                    } catch (IOException e) {
                        throw new RemoteException(e.getMessage(), e);
                    }
                }
                classes[j] = new MapServerLegendClass(s.label, new ImageResult(data, url));
            }
            infos[i] = new MapServerLegendInfo(new MapServerLegendGroup[] {
                    new MapServerLegendGroup(l.rendererField, classes)});
        }
        return infos;
    }

    /** Features of the asked feature layers (all when none asked), in the order asked. */
    private static List<Feature> features(int[] layerIDs) {
        List<Feature> found = new ArrayList<>();
        if (layerIDs == null || layerIDs.length == 0) {
            for (Layer l : layers) found.addAll(l.features);
        } else {
            for (int id : layerIDs) if (layer(id) != null) found.addAll(layer(id).features);
        }
        return found;
    }

    private static boolean hits(Feature f, Rectangle2D r) {
        double[] xy = f.parts.get(0);
        if (f.layer.kind.equals("point")) {
            return r.getMinX() <= xy[0] && xy[0] <= r.getMaxX() && r.getMinY() <= xy[1] && xy[1] <= r.getMaxY();
        }
        if (f.layer.kind.equals("polygon")) {
            Path2D p = path(f);
            return p.intersects(r) || p.contains(r.getCenterX(), r.getCenterY());
        }
        for (double[] part : f.parts) {
            for (int i = 2; i < part.length; i += 2) {
                if (r.intersectsLine(part[i - 2], part[i - 1], part[i], part[i + 1])
                        || Line2D.ptSegDist(part[i - 2], part[i - 1], part[i], part[i + 1], r.getCenterX(), r.getCenterY()) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private static PropertySet properties(Feature f) {
        PropertySetProperty[] a = new PropertySetProperty[f.values.length];
        for (int i = 0; i < a.length; i++) a[i] = new PropertySetProperty(f.layer.fields[i], f.values[i]);
        PropertySet set = new PropertySet();
        set.setPropertyArray(a);
        return set;
    }

    /** The feature as a server geometry: PointN, or PolylineN/PolygonN (rings closed) with their extent. */
    private static Geometry shape(Feature f) {
        String kind = f.layer.kind;
        if (kind.equals("point")) return new PointN(f.parts.get(0)[0], f.parts.get(0)[1]);
        Point[][] parts = new Point[f.parts.size()][];
        for (int i = 0; i < parts.length; i++) {
            double[] xy = f.parts.get(i);
            boolean close = kind.equals("polygon") && (xy[0] != xy[xy.length - 2] || xy[1] != xy[xy.length - 1]);
            parts[i] = new Point[xy.length / 2 + (close ? 1 : 0)];
            for (int j = 0; j < parts[i].length; j++) {
                int k = 2 * j % xy.length;
                parts[i][j] = new PointN(xy[k], xy[k + 1]);
            }
        }
        Rectangle2D b = path(f).getBounds2D();
        EnvelopeN extent = new EnvelopeN(b.getMinX(), b.getMinY(), b.getMaxX(), b.getMaxY());
        if (kind.equals("line")) {
            Path[] paths = new Path[parts.length];
            for (int i = 0; i < parts.length; i++) paths[i] = new Path(parts[i]);
            return new PolylineN(paths, extent);
        }
        Ring[] rings = new Ring[parts.length];
        for (int i = 0; i < parts.length; i++) rings[i] = new Ring(parts[i]);
        return new PolygonN(rings, extent);
    }

    private static String label(Feature f) {
        int i = Arrays.asList(f.layer.fields).indexOf(f.layer.labelField);
        return i < 0 ? null : String.valueOf(f.values[i]);
    }

    /** Features hit by the point widened by tolerance pixels of the described image, or meeting the envelope. */
    public MapServerIdentifyResult[] identify(MapDescription md, ImageDisplay d, Geometry geometry, int tolerance,
            EsriIdentifyOption option, int[] layerIDs) {
        // Identify here takes only a PointN or an EnvelopeN and ignores the option argument, so
        // every asked layer is searched whether or not it is visible or topmost. The map server's
        // identify also takes polylines and polygons, and it limits its results to the topmost,
        // the visible or all layers, as the option asks.
        Rectangle2D r;
        if (geometry instanceof PointN) {
            EnvelopeN e = (EnvelopeN) md.getMapArea().getExtent();
            double t = tolerance * (e.getXMax() - e.getXMin()) / d.getImageWidth();
            PointN p = (PointN) geometry;
            r = new Rectangle2D.Double(p.getX() - t, p.getY() - t, 2 * t, 2 * t);
        } else if (geometry instanceof EnvelopeN) {
            EnvelopeN e = (EnvelopeN) geometry;
            r = new Rectangle2D.Double(e.getXMin(), e.getYMin(), e.getXMax() - e.getXMin(), e.getYMax() - e.getYMin());
        } else {
            throw new IllegalArgumentException("identify takes a PointN or an EnvelopeN");
        }
        List<MapServerIdentifyResult> results = new ArrayList<>();
        for (Feature f : features(layerIDs)) {
            if (hits(f, r)) results.add(new MapServerIdentifyResult(label(f), f.layer.id, properties(f), shape(f)));
        }
        return results.toArray(new MapServerIdentifyResult[0]);
    }

    /**
     * Features whose named fields (any non-identifier character separates the names; all text fields when null)
     * equal the text, or contain it, ignoring case; one result per feature, valued with the first matching value.
     */
    public MapServerFindResult[] find(MapDescription md, ImageDisplay d, String text, boolean contains, String fields,
            EsriFindOption option, int[] layerIDs) {
        // Find here ignores the option argument and the image display, so features of every asked
        // layer are matched whether or not they are drawn. The map server's find narrows the
        // search to the visible layers when the option asks for that.
        String t = text.toLowerCase();
        Set<String> names = new HashSet<>();
        if (fields != null) for (String n : fields.split("[^A-Za-z0-9_]+")) names.add(n.toUpperCase());
        List<MapServerFindResult> results = new ArrayList<>();
        for (Feature f : features(layerIDs)) {
            for (int i = 0; i < f.values.length; i++) {
                if (fields == null ? f.layer.types[i] != 'S' : !names.contains(f.layer.fields[i].toUpperCase())) continue;
                String v = String.valueOf(f.values[i]);
                if (contains ? v.toLowerCase().contains(t) : v.equalsIgnoreCase(text)) {
                    results.add(new MapServerFindResult(v, f.layer.id, properties(f), shape(f)));
                    break;
                }
            }
        }
        return results.toArray(new MapServerFindResult[0]);
    }
}
