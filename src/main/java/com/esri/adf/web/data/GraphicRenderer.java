package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebGeometry;
import com.esri.adf.web.data.renderer.WebRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to represent a set of geometries along with the symbology to render them as a graphic
 * layer.
 */
public class GraphicRenderer {

  /**
   * The renderer for this graphic set.
   */
  private WebRenderer renderer = null;

  /**
   * The geometries for this graphic set.
   */
  private List geometries = new ArrayList();

  /**
   * an optional list of strings to associate feedback for rendering different geometries from the
   * list.
   */
  private List values = new ArrayList();

  /**
   * Set the Renderer property for this graphicset.
   *
   * @param renderer WebRenderer to draw the geometries with.
   */
  public void setRenderer(WebRenderer renderer) {
    this.renderer = renderer;
  }

  /**
   * Get the Renderer property for this graphicset.
   *
   * @return WebRenderer to draw the geometries with.
   */
  public WebRenderer getRenderer() {
    return this.renderer;
  }

  /**
   * Get the list of geometries for this graphicset.
   *
   * @return java.util.List with geometries for this graphicset.
   */
  public List getGeometries() {
    return this.geometries;
  }

  /**
   * Set the list of geometries for this graphicset.
   *
   * @param geometries java.util.List of geometries to add to this graphicset.
   */
  public void setGeometries(List geometries) {
    this.geometries = geometries;
  }

  /**
   * Add a geometry to list of geometries for this graphicset.
   * <p>
   * This geometry should not be null. No checking is done to enforce this.
   * </p>
   *
   * @param wgeometry The geometry to add. Should not be null!
   */
  public void addGeometry(WebGeometry wgeometry) {
    this.geometries.add(wgeometry);
  }

  /**
   * This method clears all geometries associated with the current graphic set.
   */
  public void clearGeometries() {
    this.geometries.clear();
  }

  /**
   * Get the list of strings for this graphicset.
   *
   * @return java.util.List with feedback for this graphicset.
   */
  public List getValues() {
    return this.values;
  }

  /**
   * Set the list of feedback strings for this graphicset.
   *
   * @param values java.util.List of feedback strings to add to this graphicset.
   */
  public void setValues(List values) {
    this.values = values;
  }

  /**
   * Add a feedback string to list of strings for this graphicset.
   * <p>
   * This feedback string should not be null. No checking is done to enforce this.
   * </p>
   *
   * @param value The feedback string to add. Should not be null!
   */
  public void addValue(String value) {
    this.values.add(value);
  }

  /**
   * This method clears all feedback strings associated with the current graphic set.
   */
  public void clearValues() {
    this.values.clear();
  }
}
