package com.esri.adf.web.data;

import com.esri.adf.web.faces.event.TocEvent;

/**
 * TOC node content that has optional text and an optional image.
 * <p>
 * This facilitates the presentation of a node that has text and/or an optional image, and does
 * nothing when the node is selected by the user.
 */
public class SimpleTocNodeContent extends TocNodeContent {

  private String text;

  private String imageUrl;

  /**
   * Constructs a new instance from text and URL.
   *
   * @param text text for the node, or null
   * @param imageUrl URL for the image to display along with the text, or null
   */
  public SimpleTocNodeContent(String text, String imageUrl) {
    this.text = text;
    this.imageUrl = imageUrl;
  }

  /**
   * Constructs a new instance from text only.
   *
   * @param text text for the node, or null
   */
  public SimpleTocNodeContent(String text) {
    this(text, null);
  }

  /**
   * Constructs a new instance with no text or image.
   *
   */
  public SimpleTocNodeContent() {
    this(null, null);
  }

  /**
   * {@inheritDoc} Does nothing, because this content is static.
   *
   * @param event ignored
   * @throws Exception never
   */
  public void handleNodeEvent(TocEvent event) throws Exception {
  }

  /**
   * {@inheritDoc}
   */
  public String getText() {
    return this.text;
  }

  /**
   * Sets the text to display for this node.
   *
   * @param text text for the node, or null
   */
  public void setText(String text) {
    this.text = text;
  }

  /**
   * {@inheritDoc}
   */
  public String getImageUrl() {
    return this.imageUrl;
  }

  /**
   * Sets the image URL for this node.
   *
   * @param imageUrl URL for the icon to display, or null
   */
  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }
}
