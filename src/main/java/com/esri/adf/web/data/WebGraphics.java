/*
 * Sorts graphic elements, graphic images and renderers into separate lists, by geometry kind
 * (point or multipoint, polyline, polygon) or by image type, and renders them all into one image
 * byte array for the context's map. Every add, remove and clear call empties the cached extent and
 * bytes, and exportGraphics redraws only when the map's current extent differs from the cached
 * one. A draw fans out to at most ten Runnable exporters on a shared pool. Each exporter leaves
 * its bytes in its own field, which exportGraphics reads after waiting on the pool and overlays
 * when more than one image results. init must supply the context first, because the exporters read
 * its map and size.
 */
package com.esri.adf.web.data;

import com.esri.adf.web.data.display.WebElementConverter;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.geometry.WebMultiPoint;
import com.esri.adf.web.data.geometry.WebPoint;
import com.esri.adf.web.data.geometry.WebPolygon;
import com.esri.adf.web.data.geometry.WebPolyline;
import com.esri.adf.web.data.renderer.WebClassBreakInfo;
import com.esri.adf.web.data.renderer.WebClassBreaksRenderer;
import com.esri.adf.web.data.renderer.WebRenderer;
import com.esri.adf.web.data.renderer.WebSimpleRenderer;
import com.esri.adf.web.data.renderer.WebUniqueValueInfo;
import com.esri.adf.web.data.renderer.WebUniqueValueRenderer;
import com.esri.adf.web.data.symbol.WebSymbol;
import com.esri.adf.web.util.GroupThreadPool;
import com.esri.adf.web.util.ImageUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebGraphics implements WebContextInitialize {

  /**
   * Set by init; the exporters read the map and its width and height through it, so exporting
   * before init has nothing to draw against.
   */
  protected WebContext context = null;
  /**
   * Cached merged image from the last export; reset to null by resetWebGraphics so the next export
   * redraws.
   */
  protected byte[] imageBytes = null;
  /**
   * Copy of the map extent that imageBytes was drawn for; exportGraphics compares the current
   * extent with it to decide whether to redraw.
   */
  protected WebExtent extent = null;
  /**
   * Elements whose geometry is a WebPoint or WebMultiPoint; the three element lists are kept apart
   * so each kind is drawn by its own exporter.
   */
  protected List pointGraphics = new ArrayList();
  protected List lineGraphics = new ArrayList();
  protected List polygonGraphics = new ArrayList();
  /**
   * Images are filed by their getGraphicImageType against entries of the strings table; any type
   * that matches none of the three goes to images.
   */
  protected List pointImages = new ArrayList();
  protected List lineImages = new ArrayList();
  protected List polygonImages = new ArrayList();
  protected List images = new ArrayList();
  /**
   * Renderers are filed by the geometry type of their first geometry only, as chosen in
   * addRenderer.
   */
  protected List pointRenderers = new ArrayList();
  protected List lineRenderers = new ArrayList();
  protected List polygonRenderers = new ArrayList();
  /**
   * Shared by exportGraphics for its top-level exporters and shut down in destroy;
   * GraphicImagesExporter creates its own separate pool for per-image work.
   */
  private GroupThreadPool threadPool = new GroupThreadPool(3);
  //logging
  private static Logger logger =
    Logger.getLogger(WebGraphics.class.getName());
  
  /**
   * Constant table indexed by position: entries 6 to 9 classify image types and entries 0 to 5
   * name formats and types passed to the exporters, the overlay and the log.
   */
  private static String[] strings =
  {
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    
  };

  public void init(WebContext context) {
    this.context = context;
  }

  /**
   * Shuts the shared pool before emptying the lists, so no exporter is still reading them while
   * they are cleared.
   */
  public void destroy() {
    threadPool.shutdown(true);
    clearGraphics();
  }

  /**
   * Dropping both the extent and the bytes makes isWebGraphicsChanged report true and makes
   * exportGraphics redraw on its next call.
   */
  public void resetWebGraphics() {
    this.extent = null;
    this.imageBytes = null;
  }

  /**
   * Ignores a null renderer, a renderer with no WebRenderer, and one with no geometries, since the
   * list is chosen from the first geometry.
   */
  public void addRenderer(GraphicRenderer renderer) {
    if (renderer == null || renderer.getRenderer() == null||
        renderer.getGeometries() == null ||
        renderer.getGeometries().size() < 1) {
      return; //must have at least one geometry
    }
    // The cache is reset even when the renderer is already listed or its geometry fits no list, so
    // such a call still forces a redraw.
    resetWebGraphics();
    // Only the first geometry decides the list; a renderer whose first geometry is none of the
    // three kinds is not stored at all.
    WebGeometry geometry = (WebGeometry)renderer.getGeometries().get(0);
    if ((geometry instanceof WebPoint || geometry instanceof WebMultiPoint) &&
        !pointRenderers.contains(renderer)) {
      pointRenderers.add(renderer);
    }
    else if (geometry instanceof WebPolyline && !lineRenderers.contains(renderer)) {
      lineRenderers.add(renderer);
    }
    else if (geometry instanceof WebPolygon && !polygonRenderers.contains(renderer)) {
      polygonRenderers.add(renderer);
    }
  }

  /**
   * Files the element by its geometry kind; contains is based on equals, so an element equal to
   * one already listed is not added twice.
   */
  public void addGraphics(GraphicElement element) {
    if (element == null) {
      return;
    }
    WebGeometry geometry = element.getGeometry();
    if (geometry == null) {
      return;
    }
    resetWebGraphics();
    if ((geometry instanceof WebPoint || geometry instanceof WebMultiPoint) &&
        !pointGraphics.contains(element)) {
      pointGraphics.add(element);
    }
    else if (geometry instanceof WebPolyline && !lineGraphics.contains(element)) {
      lineGraphics.add(element);
    }
    else if (geometry instanceof WebPolygon && !polygonGraphics.contains(element)) {
      polygonGraphics.add(element);
    }
  }

  /**
   * A null image type falls back to strings[6] and is then matched like any other type, so one
   * image always ends up in exactly one list unless it is already present.
   */
  public void addImage(GraphicImage image) {
    if (image == null) {
      return;
    }
    String imageType = image.getGraphicImageType();
    if (imageType == null) {
      imageType = strings[6];
    }
    resetWebGraphics();
    if (imageType.equals(strings[8]) && !pointImages.contains(image)) {
      pointImages.add(image);
    }
    else if (imageType.equals(strings[9]) && !lineImages.contains(image)) {
      lineImages.add(image);
    }
    else if (imageType.equals(strings[7]) &&
        !polygonImages.contains(image)) {
      polygonImages.add(image);
    }
    else if (!images.contains(image)) {
      images.add(image);
    }
  }

  /**
   * Empties all ten lists and the cache; the shared pool is left running, unlike in destroy.
   */
  public void clearGraphics() {
    resetWebGraphics();
    pointGraphics.clear();
    lineGraphics.clear();
    polygonGraphics.clear();
    pointImages.clear();
    lineImages.clear();
    polygonImages.clear();
    images.clear();
    pointRenderers.clear();
    lineRenderers.clear();
    polygonRenderers.clear();
  }

  /**
   * Removal uses the same geometry test as addGraphics, so an element whose geometry has changed
   * kind since it was added is looked for in the wrong list.
   */
  public void removeGraphics(GraphicElement element) {
    if (element == null) {
      return;
    }
    WebGeometry geometry = element.getGeometry();
    if (geometry == null) {
      return;
    }
    resetWebGraphics();
    if (geometry instanceof WebPoint || geometry instanceof WebMultiPoint) {
      pointGraphics.remove(element);
    }
    else if (geometry instanceof WebPolyline) {
      lineGraphics.remove(element);
    }
    else if (geometry instanceof WebPolygon) {
      polygonGraphics.remove(element);
    }
  }

  /**
   * The type is resolved exactly as in addImage, so the image is sought in the list it would have
   * been added to.
   */
  public void removeImage(GraphicImage image) {
    if (image == null) {
      return;
    }
    String imageType = image.getGraphicImageType();
    if (imageType == null) {
      imageType = strings[6];
    }
    resetWebGraphics();
    if (imageType.equals(strings[8])) {
      pointImages.remove(image);
    }
    else if (imageType.equals(strings[9])) {
      lineImages.remove(image);
    }
    else if (imageType.equals(strings[7])) {
      polygonImages.remove(image);
    }
    else {
      images.remove(image);
    }
  }

  /**
   * Mirrors addRenderer's choice of list from the first geometry; a null first geometry returns
   * without touching the cache.
   */
  public void removeRenderer(GraphicRenderer renderer) {
    if (renderer == null) {
      return;
    }
    List geometries = renderer.getGeometries();
    if(geometries == null || geometries.size() < 1) {
      return; //must have at least one geometry
    }
    WebGeometry geometry = (WebGeometry)geometries.get(0);
    if (geometry == null) {
      return;
    }
    resetWebGraphics();
    if (geometry instanceof WebPoint || geometry instanceof WebMultiPoint) {
      pointRenderers.remove(renderer);
    }
    else if (geometry instanceof WebPolyline) {
      lineRenderers.remove(renderer);
    }
    else if (geometry instanceof WebPolygon) {
      polygonRenderers.remove(renderer);
    }
  }

  /**
   * Answers from the list chosen by the geometry kind; geometries of other kinds always give
   * false.
   */
  public boolean isGraphicsExists(GraphicElement element) {
    if (element == null) {
      return false;
    }
    WebGeometry geometry = element.getGeometry();
    if (geometry == null) {
      return false;
    }
    if (geometry instanceof WebPoint || geometry instanceof WebMultiPoint) {
      return pointGraphics.contains(element);
    }
    else if (geometry instanceof WebPolyline) {
      return lineGraphics.contains(element);
    }
    else if (geometry instanceof WebPolygon) {
      return polygonGraphics.contains(element);
    }
    else {
      return false;
    }
  }

  /**
   * Uses the same type resolution as addImage, with the null-type default and the untyped fallback
   * list.
   */
  public boolean isImageExists(GraphicImage image) {
    if (image == null) {
      return false;
    }
    String imageType = image.getGraphicImageType();
    if (imageType == null) {
      imageType = strings[6];
    }
    if (imageType.equals(strings[8])) {
      return pointImages.contains(image);
    }
    else if (imageType.equals(strings[9])) {
      return lineImages.contains(image);
    }
    else if (imageType.equals(strings[7])) {
      return polygonImages.contains(image);
    }
    else {
      return images.contains(image);
    }
  }

  /**
   * Unlike removeRenderer, reads the first geometry without checking that the geometry list exists
   * or is non-empty.
   */
  public boolean isRendererExists(GraphicRenderer renderer) {
    if (renderer == null) {
      return false;
    }
    WebGeometry geometry = (WebGeometry)renderer.getGeometries().get(0);
    if (geometry == null) {
      return false;
    }
    if (geometry instanceof WebPoint || geometry instanceof WebMultiPoint) {
      return pointRenderers.contains(renderer);
    }
    else if (geometry instanceof WebPolyline) {
      return lineRenderers.contains(renderer);
    }
    else if (geometry instanceof WebPolygon) {
      return polygonRenderers.contains(renderer);
    }
    else {
      return false;
    }
  }

  /**
   * True only when all ten lists are empty; exportGraphics then returns null without drawing.
   */
  public boolean isEmpty() {
    return pointGraphics.size() <= 0 &&
        lineGraphics.size() <= 0 &&
        polygonGraphics.size() <= 0 &&
        pointImages.size() <= 0 &&
        lineImages.size() <= 0 &&
        polygonImages.size() <= 0 &&
        images.size() <= 0 &&
        pointRenderers.size() <= 0 &&
        lineRenderers.size() <= 0 &&
        polygonRenderers.size() <= 0;
  }

  /**
   * True whenever nothing has been drawn yet or the cache was reset, otherwise true only if the
   * current extent differs from the drawn one under equals with 0.
   */
  public boolean isWebGraphicsChanged() {
    if (extent == null || imageBytes == null) {
      return true;
    }
    return !context.getWebMap().getCurrentExtent().equals(extent, 0);
  }

  /**
   * Returns the cached bytes when the map extent is unchanged, otherwise draws every non-empty
   * list, waits for all exporters and merges their output into a new cached image.
   */
  public byte[] exportGraphics() {
    logger.fine(strings[4]);
    if (isEmpty()) {
      return null;
    }
    WebMap webMap = context.getWebMap();
    // Add, remove and clear calls null the cached extent, which is how a change in content as well
    // as a pan or zoom leads here to a redraw.
    if (!webMap.getCurrentExtent().equals(extent, 0)) {
      // A copy is stored rather than the map's own extent object, so later changes to the map's
      // extent are seen as a difference.
      extent = new WebExtent(webMap.getCurrentExtent());
      imageBytes = null;
      //get graphics images first
      Runnable[] graphicsExporters = new Runnable[10];
      if (pointGraphics.size() > 0) {
        graphicsExporters[0] = new GraphicsExporter(pointGraphics, strings[2]);
        threadPool.execute(graphicsExporters[0]);
      }
      if (pointImages.size() > 0) {
        graphicsExporters[1] = new GraphicImagesExporter(pointImages, strings[2]);
        threadPool.execute(graphicsExporters[1]);
      }
      if (pointRenderers.size() > 0) {
        graphicsExporters[2] = new GraphicRendererExporter(pointRenderers);
        threadPool.execute(graphicsExporters[2]);
      }
      if (lineGraphics.size() > 0) {
        graphicsExporters[3] = new GraphicsExporter(lineGraphics, strings[1]);
        threadPool.execute(graphicsExporters[3]);
      }
      if (lineImages.size() > 0) {
        graphicsExporters[4] = new GraphicImagesExporter(lineImages, strings[1]);
        threadPool.execute(graphicsExporters[4]);
      }
      if (lineRenderers.size() > 0) {
        graphicsExporters[5] = new GraphicRendererExporter(lineRenderers);
        threadPool.execute(graphicsExporters[5]);
      }
      if (polygonGraphics.size() > 0) {
        graphicsExporters[6] = new GraphicsExporter(polygonGraphics, strings[3]);
        threadPool.execute(graphicsExporters[6]);
      }
      if (polygonImages.size() > 0) {
        graphicsExporters[7] = new GraphicImagesExporter(polygonImages, strings[3]);
        threadPool.execute(graphicsExporters[7]);
      }
      if (polygonRenderers.size() > 0) {
        graphicsExporters[8] = new GraphicRendererExporter(polygonRenderers);
        threadPool.execute(graphicsExporters[8]);
      }
      if (images.size() > 0) {
        graphicsExporters[9] = new GraphicImagesExporter(images, strings[5]);
        threadPool.execute(graphicsExporters[9]);
      }
      //wait for all exporters
      threadPool.awaitTermination();
      //generate image bytes
      List byteInputStreams = new ArrayList();
      // streamCount counts the images collected and imageBytesTemp keeps the last one, which is
      // all that is needed when exactly one image exists.
      int streamCount = 0;
      byte[] imageBytesTemp = null;
      // Slots left null were never started because their list was empty; an exporter that failed
      // left its bytes null and adds nothing.
      for (int i = 0; i < graphicsExporters.length; i++) {
        if (graphicsExporters[i] == null) {
          continue;
        }
        if (graphicsExporters[i] instanceof GraphicsExporter) {
          GraphicsExporter exporter = (GraphicsExporter)graphicsExporters[i];
          if (exporter.graphicsBytes != null) {
            imageBytesTemp = exporter.graphicsBytes;
            streamCount++;
            byteInputStreams.add(new ByteArrayInputStream(imageBytesTemp));
          }
        }
        if (graphicsExporters[i] instanceof GraphicRendererExporter) {
          GraphicRendererExporter exporter = (GraphicRendererExporter)graphicsExporters[i];
          if (exporter.graphicsBytes != null) {
            imageBytesTemp = exporter.graphicsBytes;
            streamCount++;
            byteInputStreams.add(new ByteArrayInputStream(imageBytesTemp));
          }
        }
        if (graphicsExporters[i] instanceof GraphicImagesExporter) {
          GraphicImagesExporter exporter = (GraphicImagesExporter)graphicsExporters[i];
          byte[][] imagesBytes = exporter.imagesBytes;
          if (imagesBytes == null || imagesBytes.length <= 0) {
            continue;
          }
          // Each image exporter's results are added from the last index down to the first, the
          // same order in which its tasks were submitted.
          for (int j = imagesBytes.length - 1; j >= 0; j--) {
            if (imagesBytes[j] == null) {
              continue;
            }
            imageBytesTemp = imagesBytes[j];
            if (imageBytesTemp != null) {
              streamCount++;
              byteInputStreams.add(new ByteArrayInputStream(imageBytesTemp));
            }
          }
        }
      }
      //merge all bytes images
      if (streamCount <= 0) { //all are empty images
        // With nothing drawn this returns null, as imageBytes was cleared above, yet extent is
        // already updated, so repeat calls at the same extent keep returning null until a reset.
        return imageBytes;
      }
      else if (streamCount == 1) { //only one single image
        // Example: only point elements drew successfully, so streamCount is 1 and their bytes are
        // used directly without an overlay step.
        imageBytes = imageBytesTemp;
      }
      else { //over lay a group of images
        // Two or more images are overlaid into one in list order using the format in strings[0].
        InputStream[] streams = (InputStream[])byteInputStreams.
            toArray(new InputStream[0]);
        imageBytes = ImageUtil.overlayImages(streams, strings[0]);
      }
    }
    return imageBytes;
  }

  /**
   * Draws one list of GraphicElement objects onto a single canvas the size of the context's map
   * and keeps the result in graphicsBytes.
   */
  private class GraphicsExporter implements Runnable {
    List exportGraphics;
    byte[] graphicsBytes;
    String graphicsType;

    GraphicsExporter(List exportGraphics, String graphicsType) {
      this.exportGraphics = exportGraphics;
      this.graphicsType = graphicsType;
    }

    public void run() {
      if (exportGraphics == null) {
        return;
      }
      int count = exportGraphics.size();
      if (count <= 0) {
        return;
      }
      logger.fine("Exporting " + count + " graphics of type: " + graphicsType);
      try {
        // One converter collects every element of the list, so the whole list ends up as one image
        // rather than one per element.
        WebElementConverter converter = new WebElementConverter(
            context.map.width, context.map.height);
        for (Iterator it = exportGraphics.iterator(); it.hasNext(); ) {
          GraphicElement element = (GraphicElement)it.next();
          WebGeometry geometry = element.getGeometry();
          if (geometry == null) {
            continue;
          }
          // A fresh element holds the geometry converted by fromMapGeometry against the map, so
          // the stored element keeps its own geometry.
          GraphicElement mapGraphics = new GraphicElement();
          mapGraphics.setSymbol(element.getSymbol());
          mapGraphics.setGeometry(geometry.fromMapGeometry(context.map));
          // The draw call follows the original geometry's class; a geometry of any other class is
          // converted but not drawn.
          if (geometry instanceof WebPoint) {
            converter.drawPoint(mapGraphics);
          }
          else if (geometry instanceof WebMultiPoint) {
            converter.drawMultiPoint(mapGraphics);
          }
          else if (geometry instanceof WebPolyline) {
            converter.drawPolyline(mapGraphics);
          }
          else if (geometry instanceof WebPolygon) {
            converter.drawPolygon(mapGraphics);
          }
        }
        // get image bytes
        graphicsBytes = converter.getImage();
      }
      catch (Exception ex) {
        // Any failure abandons the whole list and leaves graphicsBytes null, so exportGraphics
        // skips this exporter when merging.
        logger.log(Level.SEVERE,
                   "Unable to export graphics of type: " + graphicsType, ex);
      }

    }
  }

  /**
   * Draws each GraphicImage of one list separately through drawGraphicImage and keeps one byte
   * array per image, indexed like the list.
   */
  private class GraphicImagesExporter implements Runnable {
    List exportImages;
    String imageType;
    byte[][] imagesBytes;

    GraphicImagesExporter(List exportImages, String imageType) {
      this.exportImages = exportImages;
      this.imageType = imageType;
    }

    public void run() {
      if (exportImages == null) {
        return;
      }
      int count = exportImages.size();
      if (count <= 0) {
        return;
      }
      logger.fine("Exporting " + count + " images of type: " + imageType);
      GroupThreadPool pool = null;
      try {
        // Sized to the list before any task runs, so every task writes only its own slot and no
        // two tasks share an index.
        imagesBytes = new byte[count][];
        // A single image is drawn on this thread; the return still passes through finally, where
        // pool is null and nothing is shut down.
        if (count == 1) { //single, just one image then ignore thread pool
          imagesBytes[0] = ( (GraphicImage)exportImages.
                            get(0)).drawGraphicImage(context);
          return;
        }
        // Thread count is the image count capped at 3, for example 2 threads for 2 images and 3
        // for 10.
        pool = new GroupThreadPool(count < 3 ? count : 3);
        for (int i = count - 1; i >= 0; i--) {
          final int imageIndex = i;
          pool.execute(new Runnable() {
            public void run() {
              try {
                // A failure here is logged and leaves only this slot null; exportGraphics skips
                // null slots, so the other images still appear.
                imagesBytes[imageIndex] = ( (GraphicImage)exportImages.get(
                    imageIndex)).drawGraphicImage(context);
              }
              catch (Exception ex) {
                logger.log(Level.SEVERE,
                           "Unable to export image #" + imageIndex +
                           " of type: " + imageType, ex);
              }
            }
          });
        }
        // Waiting here means imagesBytes is complete when run returns, which exportGraphics relies
        // on after waiting on its own pool.
        pool.awaitTermination();
      }
      catch (Exception ex) {
        logger.log(Level.SEVERE,
                   "Unable to export images of type: " + imageType, ex);
      }
      finally {
        // The per-list pool is shut down on every path, including when a submission or the wait
        // throws.
        if (pool != null) {
          pool.shutdown(true);
        }
      }
    }
  }

  /**
   * Draws every geometry of every GraphicRenderer in one list onto one canvas, choosing each
   * geometry's symbol from its renderer and the parallel values list.
   */
  private class GraphicRendererExporter implements Runnable {
    List graphicRenderers;
    byte[] graphicsBytes;
    GraphicRendererExporter(List graphicRenderers) {
      this.graphicRenderers = graphicRenderers;
    }

    public void run() {
      if(graphicRenderers == null) {
        return;
      }
      final int rendererCount = graphicRenderers.size();
      if(rendererCount <= 0) {
        return;
      }
      logger.fine("Exporting " + rendererCount + " renderer graphics.");
      try {
        WebElementConverter converter = new WebElementConverter(context.map.width,
            context.map.height);
        for(Iterator it = graphicRenderers.iterator(); it.hasNext();) {
          GraphicRenderer graphicsRenderer = (GraphicRenderer)it.next();
          WebRenderer renderer = graphicsRenderer.getRenderer();
          // One holder element is reused for all geometries of a renderer, so a symbol set once
          // stays in effect until it is set again.
          GraphicElement mapGraphics = new GraphicElement();
          List geometries = graphicsRenderer.getGeometries();
          List values = graphicsRenderer.getValues();
          // Renderer kinds other than simple, unique value and class breaks are passed over
          // without drawing.
          if(renderer instanceof WebSimpleRenderer) {
            mapGraphics.setSymbol(((WebSimpleRenderer)renderer).getSymbol());
            for(Iterator it1 = geometries.iterator(); it1.hasNext();) {
              WebGeometry geometry = (WebGeometry)it1.next();
              mapGraphics.setGeometry(geometry.fromMapGeometry(context.map));
              if (geometry instanceof WebPoint) {
                converter.drawPoint(mapGraphics);
              }
              else if (geometry instanceof WebMultiPoint) {
                converter.drawMultiPoint(mapGraphics);
              }
              else if (geometry instanceof WebPolyline) {
                converter.drawPolyline(mapGraphics);
              }
              else if (geometry instanceof WebPolygon) {
                converter.drawPolygon(mapGraphics);
              }
            }
          }
          else if(renderer instanceof WebUniqueValueRenderer) {
            final WebUniqueValueRenderer uvr = (WebUniqueValueRenderer)renderer;
            // set only when no unique values can be matched; otherwise each geometry looks up its symbol
            WebSymbol defaultSymbol = null;
            // Example: infos for values "A" and "B" with values ["A", "C"] draw the first geometry
            // with A's symbol and the second with the default symbol.
            List uniqueInfos = uvr.getUniqueValueInfos();
            Iterator vit = null;
            Map symbolMap = null;
            // Without values or infos every geometry takes the default symbol, set once here, and
            // vit stays null so the loop below does not change it.
            if(values == null || values.size() <= 0 ||
               uniqueInfos == null || uniqueInfos.size() <= 0) {
              defaultSymbol = uvr.getDefaultSymbol();
              mapGraphics.setSymbol(defaultSymbol);
            } else {
              vit = values.iterator();
              // A LinkedHashMap keeps info order; when two infos share a value, the later one's
              // symbol wins.
              symbolMap = new LinkedHashMap(uniqueInfos.size());
              for (Iterator it1 = uniqueInfos.iterator(); it1.hasNext(); ) {
                WebUniqueValueInfo info = (WebUniqueValueInfo)it1.next();
                symbolMap.put(info.getValue(), info.getSymbol());
              }
            }
            for(Iterator it1 = geometries.iterator(); it1.hasNext();) {
              WebGeometry geometry = (WebGeometry)it1.next();
              if(vit != null) {
                // a geometry without a value takes the default symbol
                String value = vit.hasNext() ? vit.next().toString() : null;
                // The key looked up is the value's toString, so it matches only info keys equal to
                // that string.
                WebSymbol symbol = (WebSymbol)symbolMap.get(value);
                if(symbol != null) {
                  mapGraphics.setSymbol(symbol);
                }
                else {
                  mapGraphics.setSymbol(uvr.getDefaultSymbol());
                }
              }
              mapGraphics.setGeometry(geometry.fromMapGeometry(context.map));
              if (geometry instanceof WebPoint) {
                converter.drawPoint(mapGraphics);
              }
              else if (geometry instanceof WebMultiPoint) {
                converter.drawMultiPoint(mapGraphics);
              }
              else if (geometry instanceof WebPolyline) {
                converter.drawPolyline(mapGraphics);
              }
              else if (geometry instanceof WebPolygon) {
                converter.drawPolygon(mapGraphics);
              }
            }
          }
          else if(renderer instanceof WebClassBreaksRenderer) {
            // Each value is matched against breaks taken in list order, each break's value serving
            // as the upper bound of its class and the previous break's as the lower one.
            WebClassBreaksRenderer cbr = (WebClassBreaksRenderer)renderer;
            List breaks = cbr.getClassBreakInfos();
            // A renderer lacking values or break infos is logged and skipped entirely, so none of
            // its geometries are drawn.
            if(values == null || values.size() <= 0 ||
               breaks == null || breaks.size() <= 0) {
              logger.log(Level.SEVERE, "Either values or class break infos are not available.");
              continue;
            }
            Iterator vit = values.iterator();
            // Keys are the break values as Double; equal break values collapse into one entry
            // keeping the later symbol.
            Map vsMap = new LinkedHashMap(breaks.size());
            for (Iterator it1 = breaks.iterator(); it1.hasNext(); ) {
              WebClassBreakInfo breakInfo = (WebClassBreakInfo)it1.next();
              vsMap.put(new Double(breakInfo.getValue()), breakInfo.getSymbol());
            }
            for(Iterator it1 = geometries.iterator(); it1.hasNext();) {
              WebGeometry geometry = (WebGeometry)it1.next();
              // A value that does not parse as a number throws, which the outer catch logs,
              // leaving graphicsBytes null for the whole list.
              String vString = vit.hasNext() ? vit.next().toString() : null;
              // a geometry without a value matches no break and takes the default symbol
              double value = vString != null ? new Double(vString).doubleValue() : Double.NaN;
              // min restarts at the renderer's minimum for every geometry, since the inner loop
              // below advances it.
              double min = cbr.getMinimumValue();
              boolean isFirst = true;
              boolean foundSymbol = false;
              for(Iterator vsit = vsMap.keySet().iterator(); vsit.hasNext();) {
                double key = new Double(vsit.next().toString()).doubleValue();
                // Only the first class includes its lower bound. Example with minimum 0 and breaks
                // 10, 20, 30: 0 and 10 fall in the first class, 15 fails here and then passes the
                // next test against 20 once min has become 10.
                if(isFirst && value >= min && value <= key) {
                  WebSymbol symbol = (WebSymbol)vsMap.get(new Double(key));
                  if(symbol != null) {
                    mapGraphics.setSymbol(symbol);
                  }
                  else {
                    mapGraphics.setSymbol(cbr.getDefaultSymbol());
                  }
                  foundSymbol = true;
                  break;
                }
                // Later classes exclude their lower bound, so 20 belongs to the 20 class and 20.5
                // to the 30 class.
                if(value > min && value <= key) {
                  WebSymbol symbol = (WebSymbol)vsMap.get(new Double(key));
                  if(symbol != null) {
                    mapGraphics.setSymbol(symbol);
                  }
                  else {
                    mapGraphics.setSymbol(cbr.getDefaultSymbol());
                  }
                  foundSymbol = true;
                  break;
                }
                // the current break becomes the lower bound of the next one
                min = key;
                isFirst = false;
              } //end for
              // Values below the minimum, above the last break or NaN satisfy no comparison and
              // get the default symbol.
              if(!foundSymbol) {
                mapGraphics.setSymbol(cbr.getDefaultSymbol());
              }
              mapGraphics.setGeometry(geometry.fromMapGeometry(context.map));
              if (geometry instanceof WebPoint) {
                converter.drawPoint(mapGraphics);
              }
              else if (geometry instanceof WebMultiPoint) {
                converter.drawMultiPoint(mapGraphics);
              }
              else if (geometry instanceof WebPolyline) {
                converter.drawPolyline(mapGraphics);
              }
              else if (geometry instanceof WebPolygon) {
                converter.drawPolygon(mapGraphics);
              }
            }
          }
        }
        // get image bytes
        graphicsBytes = converter.getImage();
      }
      catch (Exception ex) {
        // An exception drops the drawing of every renderer in this list, not only the one that
        // failed.
        logger.log(Level.SEVERE,
                   "Unable to export renderer graphics of type.", ex);
      }
    }
  }

  /**
   * Returns the live list itself; changes made through it do not reset the cached image, so
   * exportGraphics may keep returning old bytes.
   */
  public List getLineGraphics() {
    return lineGraphics;
  }

  public List getPointGraphics() {
    return pointGraphics;
  }
  public List getPolygonGraphics() {
    return polygonGraphics;
  }

  /**
   * Static and package visible, so other classes of this package can log through the same logger.
   */
  static Logger getLogger() {
    return logger;
  }

  /**
   * A one-character input is XORed with 78; empty and longer inputs are returned unchanged.
   */
  private static char[] toXoredChars(String t) {
    char[] chars = t.toCharArray();
    int l = (chars != null) ? chars.length : 0;
    return l < 2 && l != 0 ? new char[]{(char)(((int)chars[0]) ^ 78)} : chars;
  }

  /**
   * Rewrites the array in place, XORing each character with a key picked by its index modulo 5,
   * and returns the interned result.
   */
  private static String decodeString(char[] chars) {
    int l = (chars != null) ? chars.length : 0;
    for (int i = 0; i < l; i++) {
      if (i % 5 == 0) {
        chars[i] = (char)(((int)chars[i]) ^ 4);
      }
      else if (i % 5 == 1) {
        chars[i] = (char)(((int)chars[i]) ^ 47);
      }
      else if (i % 5 == 2) {
        chars[i] = (char)(((int)chars[i]) ^ 70);
      }
      else if (i % 5 == 3) {
        chars[i] = (char)(((int)chars[i]) ^ 45);
      }
      else {
        chars[i] = (char)(((int)chars[i]) ^ 78);
      }
    }
    return new String(chars).intern();
  }

}
