/*
 * Draws graphics through WebGraphics.exportGraphics and checks single pixels of the decoded image.
 * setUp attaches a 100 x 100 px map, a WebGraphics and a WebGeocode to one context before the
 * extent is set. Each test then adds graphic elements, renderers or a geocode candidate, and
 * export decodes the bytes while painted tests only the alpha channel. The later tests skip the
 * context and call drawing symbols straight on a blank transparent image.
 */
package com.esri.adf.web.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.display.SimpleMarkerSymbol;
import com.esri.adf.web.data.display.TrueTypeMarkerSymbol;
import com.esri.adf.web.data.display.geometry.MultiPoint;
import com.esri.adf.web.data.display.geometry.PointCollection;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.geometry.WebPath;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.geometry.WebPolygon;
import com.esri.adf.web.data.geometry.WebPolyline;
import com.esri.adf.web.data.geometry.WebRing;
import com.esri.adf.web.data.renderer.WebClassBreakInfo;
import com.esri.adf.web.data.renderer.WebClassBreaksRenderer;
import com.esri.adf.web.data.renderer.WebSimpleRenderer;
import com.esri.adf.web.data.renderer.WebUniqueValueInfo;
import com.esri.adf.web.data.renderer.WebUniqueValueRenderer;
import com.esri.adf.web.data.symbol.WebSimpleLineSymbol;
import com.esri.adf.web.data.symbol.WebSimpleMarkerSymbol;
import com.esri.adf.web.data.symbol.WebSimplePolygonSymbol;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Graphics drawn into the map's graphics image by WebGraphics.exportGraphics, on a
 * 100 x 100 px map of the extent (500000, 5000000) - (501000, 5001000): 10 m per
 * pixel, pixel (x, y) = map (500000 + 10 x, 5001000 - 10 y). Each test exports one
 * kind of graphic: several kinds are merged by ImageUtil.overlayImages under a
 * hidden format name.
 */
public class WebGraphicsTest {

  private WebContext context;
  private WebGraphics graphics;
  private WebGeocode geocode;

  @Before
  public void setUp() {
    WebMap map = Fixtures.map(100, 100);
    context = Fixtures.context(map, null, null);
    graphics = new WebGraphics();
    context.setWebGraphics(graphics);
    geocode = new WebGeocode();
    context.setWebGeocode(geocode);
    // The context is marked initialised directly, so no resource is initialised; the map gets its
    // extent only afterwards.
    context.setInit(true);
    map.setCurrentExtent(new WebExtent(500000, 5000000, 501000, 5001000));
  }

  @After
  public void tearDown() {
    context.destroy();
  }

  /** Map point of pixel (x, y). */
  static WebPoint px(double x, double y) {
    // For example px(50, 50) gives (500500, 5000500), the centre of the extent; pixel y grows
    // downward, so map y falls by 10 per pixel.
    return new WebPoint(500000 + 10 * x, 5001000 - 10 * y);
  }

  static WebPolyline line(WebPoint from, WebPoint to) {
    WebPolyline line = new WebPolyline();
    // Two points make a path of one segment, and the polyline holds that single path.
    line.addPath(new WebPath(new ArrayList(Arrays.asList(new WebPoint[] {from, to}))));
    return line;
  }

  static BufferedImage export(WebGraphics graphics) throws Exception {
    // Guards the decode: a null array would make ByteArrayInputStream throw before ImageIO could
    // report anything useful.
    byte[] bytes = graphics.exportGraphics();
    assertNotNull("no graphics image", bytes);
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
    assertEquals(100, image.getWidth());
    assertEquals(100, image.getHeight());
    return image;
  }

  static boolean painted(BufferedImage image, int x, int y) {
    // The top byte of the ARGB value is alpha. Any non-zero alpha counts as drawn whatever the
    // colour, so 0x00FFFFFF is unpainted and 0x01000000 is painted.
    return (image.getRGB(x, y) >>> 24) != 0;
  }

  private void addGraphic(WebGeometry geometry, com.esri.adf.web.data.symbol.WebSymbol symbol) {
    // Each call wraps one geometry and one symbol in a new element; addGraphics collects them, and
    // every element is drawn on export.
    GraphicElement element = new GraphicElement();
    element.setGeometry(geometry);
    element.setSymbol(symbol);
    graphics.addGraphics(element);
  }

  @Test
  public void pointGraphicIsDrawnAsMarkerAtItsPixel() throws Exception {
    WebSimpleMarkerSymbol square = new WebSimpleMarkerSymbol();
    square.setMarkerType(1);
    square.setWidth(10);
    addGraphic(px(50, 50), square);

    BufferedImage image = export(graphics);
    // A 10 px marker centred on (50, 50) spans about 45 to 55. So (46, 46) lies inside it, while
    // (40, 50), 10 px off, lies outside.
    assertTrue(painted(image, 50, 50));
    assertTrue(painted(image, 46, 46));
    assertTrue(!painted(image, 40, 50));
    assertTrue(!painted(image, 10, 10));
  }

  @Test
  public void lineGraphicIsDrawnWithItsWidth() throws Exception {
    WebSimpleLineSymbol symbol = new WebSimpleLineSymbol();
    // A 5 px line along y = 50 covers about y 48 to 52, so (50, 52) is painted and (50, 56) is
    // not; the line ends at x = 90, so (95, 50) stays clear.
    symbol.setWidth(5);
    addGraphic(line(px(10, 50), px(90, 50)), symbol);

    BufferedImage image = export(graphics);
    assertTrue(painted(image, 50, 50));
    assertTrue(painted(image, 50, 52));
    assertTrue(!painted(image, 50, 56));
    assertTrue(!painted(image, 95, 50));
  }

  @Test
  public void polygonGraphicIsFilledUpToItsLastVertex() throws Exception {
    WebRing ring = new WebRing(new ArrayList(Arrays.asList(new WebPoint[] {
        px(20, 80), px(80, 80), px(80, 20), px(20, 20), px(20, 80)})));
    WebPolygon polygon = new WebPolygon();
    polygon.addRing(ring);
    addGraphic(polygon, new WebSimplePolygonSymbol());

    BufferedImage image = export(graphics);
    assertTrue(painted(image, 50, 50));
    // inside the square, outside the triangle of its first three vertices
    assertTrue(painted(image, 25, 25));
    // Both pixels lie outside the square's 20 to 80 range, left of it and below it.
    assertTrue(!painted(image, 10, 50));
    assertTrue(!painted(image, 90, 90));
  }

  @Test
  public void classBreaksRendererDrawsEachPointWithTheSymbolOfItsClass() throws Exception {
    WebSimpleMarkerSymbol small = new WebSimpleMarkerSymbol();
    small.setMarkerType(1);
    small.setWidth(4);
    WebSimpleMarkerSymbol large = new WebSimpleMarkerSymbol();
    large.setMarkerType(1);
    large.setWidth(16);
    WebClassBreaksRenderer breaks = new WebClassBreaksRenderer();
    breaks.setMinimumValue(0);
    // With minimum 0, "low" takes values up to 10 and "high" values up to 20. So 15 gets the 16 px
    // marker, 5 gets the 4 px marker, and 25 falls past the last break.
    breaks.setClassBreakInfos(Arrays.asList(new WebClassBreakInfo[] {
        new WebClassBreakInfo("low", null, 10, small), new WebClassBreakInfo("high", null, 20, large)}));
    breaks.setDefaultSymbol(large);
    GraphicRenderer renderer = new GraphicRenderer();
    renderer.setRenderer(breaks);
    renderer.addGeometry(px(20, 50));
    // Values pair with geometries by position, so each addGeometry must be followed by its
    // addValue to keep the lists aligned.
    renderer.addValue("15");
    renderer.addGeometry(px(50, 50));
    renderer.addValue("5");
    renderer.addGeometry(px(80, 50));
    renderer.addValue("25");
    graphics.addRenderer(renderer);

    BufferedImage image = export(graphics);
    assertTrue(painted(image, 20, 50));
    // (26, 56) is 6 px off (20, 50) on both axes, within the 8 px half-width of the large marker.
    // (56, 56) is the same offset from (50, 50) and lies outside the 2 px half-width of the small
    // one.
    assertTrue(painted(image, 26, 56));
    assertTrue(painted(image, 50, 50));
    assertTrue(!painted(image, 56, 56));
    // above the last break: the default symbol
    assertTrue(painted(image, 86, 56));
  }

  @Test
  public void uniqueValueRendererDrawsEachLineWithTheSymbolOfItsValue() throws Exception {
    WebSimpleLineSymbol thick = new WebSimpleLineSymbol();
    thick.setWidth(9);
    WebSimpleLineSymbol thin = new WebSimpleLineSymbol();
    thin.setWidth(1);
    WebUniqueValueRenderer values = new WebUniqueValueRenderer();
    values.setUniqueValueInfos(Arrays.asList(new WebUniqueValueInfo[] {
        new WebUniqueValueInfo("A", null, "a", thick), new WebUniqueValueInfo("B", null, "b", thin)}));
    values.setDefaultSymbol(thin);
    GraphicRenderer renderer = new GraphicRenderer();
    renderer.setRenderer(values);
    renderer.addGeometry(line(px(10, 30), px(90, 30)));
    renderer.addValue("b");
    renderer.addGeometry(line(px(10, 70), px(90, 70)));
    renderer.addValue("a");
    // a line without a value: the default symbol
    renderer.addGeometry(line(px(10, 50), px(90, 50)));
    graphics.addRenderer(renderer);

    BufferedImage image = export(graphics);
    assertTrue(painted(image, 50, 30));
    // The 1 px line at y = 30 does not reach y = 33, but the 9 px line at y = 70 reaches about 4
    // px each way, so y = 73 is painted.
    assertTrue(!painted(image, 50, 33));
    assertTrue(painted(image, 50, 70));
    assertTrue(painted(image, 50, 73));
    assertTrue(painted(image, 50, 50));
    assertTrue(!painted(image, 50, 53));
  }

  @Test
  public void uniqueValueRendererWithoutValuesAndSymbolLeavesTheNextRendererDrawn() throws Exception {
    GraphicRenderer empty = new GraphicRenderer();
    // This renderer has no values and no default symbol, so its line at y = 30 is not drawn. The
    // next renderer's line at y = 70 still is, so one renderer that cannot draw does not stop the
    // export.
    empty.setRenderer(new WebUniqueValueRenderer());
    empty.addGeometry(line(px(10, 30), px(90, 30)));
    graphics.addRenderer(empty);
    WebSimpleRenderer simple = new WebSimpleRenderer();
    simple.setSymbol(new WebSimpleLineSymbol());
    GraphicRenderer drawn = new GraphicRenderer();
    drawn.setRenderer(simple);
    drawn.addGeometry(line(px(10, 70), px(90, 70)));
    graphics.addRenderer(drawn);

    BufferedImage image = export(graphics);
    assertTrue(!painted(image, 50, 30));
    assertTrue(painted(image, 50, 70));
  }

  /** A geocode candidate shown by WebGeocode: a marker with the candidate's text right of it. */
  @Test
  public void candidateIsDrawnAsMarkerWithItsText() throws Exception {
    // Nothing is added to graphics directly: the candidate reaches the exported image through the
    // context that both objects share.
    geocode.addDisplayGeometry(px(30, 50), "Candidate Street 1");

    BufferedImage image = export(graphics);
    assertTrue(painted(image, 30, 50));
    assertTrue(!painted(image, 10, 50));
    boolean text = false;
    // Scans x 50 to 99 and y 40 to 59, right of the marker around its row, and stops at the first
    // painted pixel.
    for (int x = 50; x < 100 && !text; x++) {
      for (int y = 40; y < 60 && !text; y++) {
        text = painted(image, x, y);
      }
    }
    assertTrue("no text right of the marker", text);
  }

  /*
   * Drawing symbols as WebElementConverter calls them, on a transparent 100 x 100 px
   * image; colours are set on the drawing symbols, since the web symbols' colours
   * are parsed with a hidden separator.
   */

  static BufferedImage image() {
    // A new TYPE_INT_ARGB image starts with every pixel at alpha 0, so painted is false everywhere
    // until a symbol draws.
    return new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
  }

  static SimpleMarkerSymbol redSquareWithBlueOutline() {
    SimpleMarkerSymbol square = new SimpleMarkerSymbol();
    square.setType(SimpleMarkerSymbol.SQUARE);
    square.setSymbolWidth(10);
    square.setColor(Color.red);
    // The colours are set here on the drawing symbol, which lets the tests compare exact RGB
    // values. The red fill shows at a marker's centre and the blue outline only at its edge.
    square.setOutlineColor(Color.blue);
    return square;
  }

  @Test
  public void markerSymbolFillsEveryPointOfAMultiPointInItsColour() throws Exception {
    MultiPoint points = new MultiPoint();
    points.addPoint(new Point(20, 50));
    points.addPoint(new Point(50, 50));
    points.addPoint(new Point(80, 50));

    BufferedImage image = redSquareWithBlueOutline().draw(image(), points);
    // Exact red at every centre shows each of the three points got the fill. (35, 50) is 15 px
    // from both neighbours, beyond the 5 px half-width.
    assertEquals(Color.red.getRGB(), image.getRGB(20, 50));
    assertEquals(Color.red.getRGB(), image.getRGB(50, 50));
    assertEquals(Color.red.getRGB(), image.getRGB(80, 50));
    assertTrue(!painted(image, 35, 50));
  }

  @Test
  public void markerSymbolDrawsNothingForAnEmptyMultiPoint() throws Exception {
    // With no points the draw still returns the image, but nothing is painted on it.
    BufferedImage image = redSquareWithBlueOutline().draw(image(), new MultiPoint());
    assertTrue(!painted(image, 0, 0));
  }

  @Test
  public void markerSymbolDrawsThePointsOfAnAddedPointCollection() throws Exception {
    PointCollection points = new PointCollection();
    points.add(new Point(20, 50));
    PointCollection added = new PointCollection();
    added.add(new Point(80, 50));
    // addPointCollection appends the other collection's points, so the MultiPoint built from the
    // merged collection draws both (20, 50) and (80, 50).
    points.addPointCollection(added);

    BufferedImage image = redSquareWithBlueOutline().draw(image(), new MultiPoint(points));
    assertEquals(Color.red.getRGB(), image.getRGB(20, 50));
    assertEquals(Color.red.getRGB(), image.getRGB(80, 50));
  }

  @Test
  public void textOfATrueTypeMarkerIsCentredOnItsPointByDefault() throws Exception {
    TrueTypeMarkerSymbol symbol = new TrueTypeMarkerSymbol();
    // Four wide glyphs make text well over 10 px long. Centred on x = 50, it must reach both left
    // of 45 and right of 55.
    symbol.setTextValues(Arrays.asList(new String[] {"MMMM"}));
    MultiPoint point = new MultiPoint();
    point.addPoint(new Point(50, 50));

    BufferedImage image = symbol.draw(image(), point);
    boolean left = false;
    boolean right = false;
    for (int y = 40; y < 60; y++) {
      for (int x = 0; x < 100; x++) {
        // The flags collect over rows 40 to 59, so one painted pixel on each side anywhere in that
        // band is enough.
        left |= x < 45 && painted(image, x, y);
        right |= x > 55 && painted(image, x, y);
      }
    }
    assertTrue("no text left of the point", left);
    assertTrue("no text right of the point", right);
  }
}
