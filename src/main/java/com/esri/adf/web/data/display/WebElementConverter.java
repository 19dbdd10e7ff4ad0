package com.esri.adf.web.data.display;

import com.esri.adf.web.data.GraphicElement;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.display.geometry.BasePath;
import com.esri.adf.web.data.display.geometry.BaseRing;
import com.esri.adf.web.data.display.geometry.Geometry;
import com.esri.adf.web.data.display.geometry.MultiPoint;
import com.esri.adf.web.data.display.geometry.PointCollection;
import com.esri.adf.web.data.display.geometry.Polygon;
import com.esri.adf.web.data.display.geometry.Polyline;
import com.esri.adf.web.data.geometry.WebMultiPoint;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.geometry.WebPointCollection;
import com.esri.adf.web.data.geometry.WebPolygon;
import com.esri.adf.web.data.geometry.WebPolyline;
import com.esri.adf.web.data.symbol.WebPictureMarkerSymbol;
import com.esri.adf.web.data.symbol.WebSimpleLineSymbol;
import com.esri.adf.web.data.symbol.WebSimpleMarkerSymbol;
import com.esri.adf.web.data.symbol.WebSimplePolygonSymbol;
import com.esri.adf.web.data.symbol.WebSymbol;
import com.esri.adf.web.data.symbol.WebTrueTypeMarkerSymbol;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Draws graphic elements onto a transparent image of the map's size and
 * returns the image encoded in the web map's default image format.
 * <p>
 * The geometries of the elements are in pixels of the image. Each element is
 * drawn with the drawing symbol that {@link WebSymbolConverter} makes of its
 * symbol; elements without a symbol or without points are skipped.
 * </p>
 */
public class WebElementConverter {

  private BufferedImage image;

  // width and height of the image in pixels
  public WebElementConverter(int width, int height) {
    this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
  }

  /**
   * Draws an element whose geometry is a WebPoint.
   */
  public void drawPoint(GraphicElement element) throws Exception {
    MultiPoint multiPoint = new MultiPoint();
    multiPoint.addPoint(toPoint((WebPoint) element.getGeometry()));
    draw(element.getSymbol(), multiPoint);
  }

  /**
   * Draws an element whose geometry is a WebMultiPoint.
   */
  public void drawMultiPoint(GraphicElement element) throws Exception {
    PointCollection points = toPointCollection((WebMultiPoint) element.getGeometry());
    if (points.getPointCount() > 0) {
      draw(element.getSymbol(), new MultiPoint(points));
    }
  }

  /**
   * Draws an element whose geometry is a WebPolyline.
   */
  public void drawPolyline(GraphicElement element) throws Exception {
    Polyline polyline = new Polyline();
    List paths = ((WebPolyline) element.getGeometry()).getPaths();
    for (Iterator it = paths.iterator(); it.hasNext();) {
      PointCollection points = toPointCollection((WebPointCollection) it.next());
      if (points.getPointCount() > 0) {
        polyline.addGeometry(new BasePath(points));
      }
    }
    if (polyline.getGeometryCount() > 0) {
      draw(element.getSymbol(), polyline);
    }
  }

  /**
   * Draws an element whose geometry is a WebPolygon.
   */
  public void drawPolygon(GraphicElement element) throws Exception {
    Polygon polygon = new Polygon();
    List rings = ((WebPolygon) element.getGeometry()).getRings();
    for (Iterator it = rings.iterator(); it.hasNext();) {
      PointCollection points = toPointCollection((WebPointCollection) it.next());
      if (points.getPointCount() > 0) {
        polygon.addGeometry(new BaseRing(points));
      }
    }
    if (polygon.getGeometryCount() > 0) {
      draw(element.getSymbol(), polygon);
    }
  }

  // the image with everything drawn so far, encoded in the web map's default image format
  public byte[] getImage() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(this.image, WebMap.DEFAULT_IMAGE_FORMAT, out);
    return out.toByteArray();
  }

  private void draw(WebSymbol webSymbol, Geometry geometry) throws Exception {
    Symbol symbol = null;
    if (webSymbol instanceof WebSimpleMarkerSymbol) {
      symbol = WebSymbolConverter.convertSimpleMarkerSymbol((WebSimpleMarkerSymbol) webSymbol);
    } else if (webSymbol instanceof WebTrueTypeMarkerSymbol) {
      symbol = WebSymbolConverter.convertTrueTypeMarkerSymbol((WebTrueTypeMarkerSymbol) webSymbol);
    } else if (webSymbol instanceof WebPictureMarkerSymbol) {
      symbol = WebSymbolConverter.convertPictureMarkerSymbol((WebPictureMarkerSymbol) webSymbol);
    } else if (webSymbol instanceof WebSimpleLineSymbol) {
      symbol = WebSymbolConverter.convertSimpleLineSymbol((WebSimpleLineSymbol) webSymbol);
    } else if (webSymbol instanceof WebSimplePolygonSymbol) {
      symbol = WebSymbolConverter.convertSimplePolygonSymbol((WebSimplePolygonSymbol) webSymbol);
    }
    if (symbol != null) {
      symbol.draw(this.image, geometry);
    }
  }

  private static PointCollection toPointCollection(WebPointCollection webPoints) {
    PointCollection points = new PointCollection();
    for (Iterator it = webPoints.getPoints().iterator(); it.hasNext();) {
      points.add(toPoint((WebPoint) it.next()));
    }
    return points;
  }

  private static Point toPoint(WebPoint point) {
    return new Point((int) Math.round(point.getX()), (int) Math.round(point.getY()));
  }
}
