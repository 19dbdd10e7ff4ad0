/*
 * Holds the font, colors and label placement of a text symbol, and paints text with optional
 * effects on a Graphics2D. The setters fill per-instance fields that start from the static
 * defaults. drawTextWithEffect takes its font and colors as arguments, but reads the placement,
 * the symbol's own font size and the inherited symbolWidth from the instance. Painting works in
 * device pixels: the caller's transform maps the anchor point, is replaced while drawing and is
 * put back at the end. getSizeTextWithEffect estimates a box for the same text in the symbol's
 * font, using the inherited antialiasing flag.
 */
package com.esri.adf.web.data.display;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;

public abstract class FontSymbol extends BaseSymbol
{
  public static final int PRINTMODE_NONE = 0;
  public static final int PRINTMODE_PRETTYPRINT = 1;
  public static final int PRINTMODE_TITLECAPS = 1;
  public static final int PRINTMODE_ALLUPPER = 2;
  public static final int PRINTMODE_ALLOWER = 3;
  public static final int LABELMODE_FULL = 0;
  public static final int LABELMODE_NUMERICONLY = 1;
  /**
   * Filled in the static block from a decoded constant, and names the family of DEFAULT_FONT.
   */
  private static String defaultFontName;
  public static final Font DEFAULT_FONT;
  public static final Color DEFAULT_COLOR;
  public static final Color DEFAULT_OUTLINE;
  public static final Color DEFAULT_GLOWING;
  public static final Color DEFAULT_SHADOW;
  public static final Color DEFAULT_BLOCKOUT;
  /**
   * Outline, glow, shadow and blockout colors start as null, and only the fill color defaults to
   * black; a null passed for any effect color to drawTextWithEffect skips that layer.
   */
  private Font font = DEFAULT_FONT;
  private Color fontColor = DEFAULT_COLOR;
  private Color outlineColor = DEFAULT_OUTLINE;
  private Color glowingColor = DEFAULT_GLOWING;
  private Color shadowColor = DEFAULT_SHADOW;
  private Color blockoutColor = DEFAULT_BLOCKOUT;
  /**
   * Placement codes read by offsetForPosition; BOTTOM is private, yet setTextPosition still
   * accepts the value 1.
   */
  public static final int TOP = 0;
  private static final int BOTTOM = 1;
  public static final int LEFT = 2;
  public static final int RIGHT = 3;
  public static final int CENTER = 4;
  public static final int DEFAULT_TEXTPOSITION = 4;
  /**
   * Being public, this can be written directly, without the range check in setTextPosition;
   * offsetForPosition treats any value outside 0 to 3 like CENTER.
   */
  public int textPosition = DEFAULT_TEXTPOSITION;

  public void setFont(Font font)
  {
    this.font = font;
  }

  public Font getFont()
  {
    return this.font;
  }

  public void setFontcolor(Color color)
  {
    this.fontColor = color;
  }

  public Color getFontcolor()
  {
    return this.fontColor;
  }

  public void setOutlinecolor(Color color)
  {
    this.outlineColor = color;
  }

  public Color getOutlinecolor()
  {
    return this.outlineColor;
  }

  public void setGlowingcolor(Color color)
  {
    this.glowingColor = color;
  }

  public Color getGlowingcolor()
  {
    return this.glowingColor;
  }

  public void setShadowcolor(Color color)
  {
    this.shadowColor = color;
  }

  public void setBlockoutcolor(Color color)
  {
    this.blockoutColor = color;
  }

  public Color getShadowcolor()
  {
    return this.shadowColor;
  }

  public Color getBlockoutcolor()
  {
    return this.blockoutColor;
  }

  public int getTextPosition()
  {
    return this.textPosition;
  }

  public void setTextPosition(int position)
  {
    // Resetting to CENTER first means an unknown code, such as 7, leaves the text centered rather
    // than keeping the previous position.
    this.textPosition = DEFAULT_TEXTPOSITION;
    if ((position == TOP) || (position == BOTTOM) || (position == LEFT) || (position == RIGHT) || (position == CENTER))
      this.textPosition = position;
  }

  /**
   * Pads both the string width and the line height by a tenth of the line height, then widens by
   * 30% when antialiasing is on. For a 100-pixel string with a 20-pixel line: width 102 and height
   * 22, or width 132 with antialiasing, since the int cast truncates 132.6. The Graphics2D is used
   * only for its metrics.
   */
  public Dimension getSizeTextWithEffect(Graphics2D g, String text)
  {
    FontMetrics metrics = g.getFontMetrics(getFont());
    int width = metrics.stringWidth(text) + metrics.getHeight() / 10;
    int height = metrics.getHeight() + metrics.getHeight() / 10;
    if (getAntialiasing())
      width = (int)(width * 1.3D);
    return new Dimension(width, height);
  }

  /**
   * Paints text at the user-space point (x, y) in up to five layers, back to front: the blockout
   * box with its optional shadow, shadow text, glow, outline and then the text itself, so later
   * layers cover earlier ones. A null text, font or textColor draws nothing.
   */
  public void drawTextWithEffect(Graphics2D g, String text, double x, double y, double angle, Font textFont, Color textColor, Color blockoutColor, Color outlineColor, Color shadowColor, Color glowingColor, boolean adjustForDigit)
  {
    if ((textColor == null) || (textFont == null) || (text == null)) {
      return;
    }
    int style = textFont.getStyle();
    AffineTransform originalTransform = g.getTransform();
    // The identity transform makes layouts and offsets work in device pixels, so the text does not
    // scale or rotate with the caller's transform; the anchor is mapped separately below.
    g.setTransform(new AffineTransform());
    g.setFont(textFont);
    TextLayout textLayout;
    // Styles 4 and 8 stand for underlined and struck-through text.
    if ((style == 4) || (style == 8))
    {
      // Attributed text carries its color in FOREGROUND, so this path needs no setColor; each
      // effect layer below rebuilds the same kind of string in its own color.
      AttributedString textString = new AttributedString(text);
      textString.addAttribute(TextAttribute.FONT, textFont);
      textString.addAttribute(TextAttribute.FOREGROUND, textColor);
      if (style == 4)
        textString.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
      if (style == 8)
        textString.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
      textLayout = new TextLayout(textString.getIterator(), g.getFontRenderContext());
    }
    else
    {
      textLayout = new TextLayout(text, textFont, g.getFontRenderContext());
    }
    Rectangle2D bounds = textLayout.getBounds();
    // The offset moves the layout away from the anchor according to textPosition, with the
    // inherited symbolWidth as the gap.
    Point2D.Double offset = offsetForPosition(bounds, this.symbolWidth, this.textPosition);
    double offsetX = offset.getX();
    double offsetY = offset.getY();
    // Sets the margin for the blockout box: 30% of the text height, or 60% when the symbol's own
    // font (not textFont) is under 18 points and is underlined, struck through or glowing. For a
    // bounds height of 10, the margin is 3 or 6, so the box is 6 or 12 pixels larger than the text
    // in each dimension.
    double marginFactor = 0.3D;
    if (getFont().getSize() < 18)
    {
      int fontStyle = getFont().getStyle();
      if ((fontStyle == 8) || (fontStyle == 4) || (glowingColor != null))
        marginFactor = 0.6D;
    }
    double margin = marginFactor * bounds.getHeight();
    Rectangle2D.Double background = new Rectangle2D.Double(offsetX + bounds.getX() - margin, offsetY + bounds.getY() - margin, bounds.getWidth() + 2.0D * margin, bounds.getHeight() + 2.0D * margin);
    // Divides by the x scale to turn a pixel distance into user units, so the shadow offset below
    // stays a few pixels wide at any zoom.
    float scale = (float)(1.0D / originalTransform.getScaleX());
    double digitShift = 0.0D;
    // Labels starting with the digit 2 are shifted slightly to the right.
    if (adjustForDigit)
    {
      // Applies to "2" or a two-character text starting with '2', such as "25". The shift is a
      // sixth of the text height: 2 pixels for a height of 12.
      if ((text.length() == 2) && (text.charAt(0) == '2'))
        digitShift = bounds.getHeight() / 6.0D;
      else if ((text.length() == 1) && (text.charAt(0) == '2'))
        digitShift = bounds.getHeight() / 6.0D;
    }
    Point2D.Double anchor = new Point2D.Double();
    // Maps the anchor through the caller's transform once here; every layer then draws from it
    // with a pure translation.
    originalTransform.transform(new Point2D.Double(x, y), anchor);
    AffineTransform textTransform = new AffineTransform();
    textTransform.translate(anchor.x + digitShift, anchor.y);
    Point2D.Double shadowAnchor = new Point2D.Double();
    // Places the shadow anchor 5 and -4 scaled units from the user point. Its direction on screen
    // follows the signs in the caller's transform.
    originalTransform.transform(new Point2D.Double(x + 5.0F * scale, y - 4.0F * scale), shadowAnchor);
    AffineTransform shadowTransform = new AffineTransform();
    shadowTransform.translate(shadowAnchor.x + digitShift, shadowAnchor.y);
    // Fills the box before any text so it lies underneath; with a shadow color also set, a
    // half-transparent copy of the box is painted first at the shadow offset.
    if (blockoutColor != null)
    {
      if (shadowColor != null)
      {
        g.setColor(shadowColor);
        g.setTransform(shadowTransform);
        // Saving and restoring the composite keeps the 50% alpha from carrying into later layers
        // and into the caller's graphics.
        Composite composite = g.getComposite();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
        g.fill(background);
        g.setComposite(composite);
      }
      g.setColor(blockoutColor);
      g.setTransform(textTransform);
      g.fill(background);
    }
    if (shadowColor != null)
    {
      TextLayout shadowLayout;
      if ((style == 4) || (style == 8))
      {
        AttributedString shadowString = new AttributedString(text);
        shadowString.addAttribute(TextAttribute.FONT, textFont);
        shadowString.addAttribute(TextAttribute.FOREGROUND, shadowColor);
        if (style == 4)
          shadowString.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if (style == 8)
          shadowString.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        shadowLayout = new TextLayout(shadowString.getIterator(), g.getFontRenderContext());
      }
      else
      {
        // Plain layouts take their color from the Graphics2D, so it is set before drawing.
        g.setColor(shadowColor);
        shadowLayout = new TextLayout(text, textFont, g.getFontRenderContext());
      }
      g.setTransform(shadowTransform);
      Composite composite = g.getComposite();
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
      shadowLayout.draw(g, (float)offsetX, (float)offsetY);
      g.setComposite(composite);
    }

    if (glowingColor != null)
    {
      // Alpha 51 of 255 is 20%, so each of the sixteen copies is faint and their overlaps build a
      // halo that is densest near the glyphs.
      Color glow = new Color(glowingColor.getRed(), glowingColor.getGreen(), glowingColor.getBlue(), 51);
      TextLayout glowLayout;
      if ((style == 4) || (style == 8))
      {
        AttributedString glowString = new AttributedString(text);
        glowString.addAttribute(TextAttribute.FONT, textFont);
        glowString.addAttribute(TextAttribute.FOREGROUND, glow);
        if (style == 4)
          glowString.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if (style == 8)
          glowString.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        glowLayout = new TextLayout(glowString.getIterator(), g.getFontRenderContext());
      }
      else
      {
        g.setColor(glow);
        glowLayout = new TextLayout(text, textFont, g.getFontRenderContext());
      }
      g.setTransform(textTransform);
      // Translucent copies on a ring around the text form the glow.
      glowLayout.draw(g, (float)(offsetX - 3.0D), (float)(offsetY - 1.0D));
      glowLayout.draw(g, (float)(offsetX - 3.0D), (float)offsetY);
      glowLayout.draw(g, (float)(offsetX - 3.0D), (float)(offsetY + 1.0D));
      glowLayout.draw(g, (float)(offsetX - 2.0D), (float)(offsetY - 2.0D));
      glowLayout.draw(g, (float)(offsetX - 2.0D), (float)(offsetY + 2.0D));
      glowLayout.draw(g, (float)(offsetX - 1.0D), (float)(offsetY - 3.0D));
      glowLayout.draw(g, (float)(offsetX - 1.0D), (float)(offsetY + 3.0D));
      glowLayout.draw(g, (float)offsetX, (float)(offsetY - 3.0D));
      glowLayout.draw(g, (float)offsetX, (float)(offsetY + 3.0D));
      glowLayout.draw(g, (float)(offsetX + 1.0D), (float)(offsetY - 3.0D));
      glowLayout.draw(g, (float)(offsetX + 1.0D), (float)(offsetY + 3.0D));
      glowLayout.draw(g, (float)(offsetX + 2.0D), (float)(offsetY - 2.0D));
      glowLayout.draw(g, (float)(offsetX + 2.0D), (float)(offsetY + 2.0D));
      glowLayout.draw(g, (float)(offsetX + 3.0D), (float)(offsetY - 1.0D));
      glowLayout.draw(g, (float)(offsetX + 3.0D), (float)offsetY);
      glowLayout.draw(g, (float)(offsetX + 3.0D), (float)(offsetY + 1.0D));
    }

    // Four copies moved one pixel diagonally form a one-pixel outline, and the main text drawn
    // last covers their centers.
    if (outlineColor != null)
    {
      TextLayout outlineLayout;
      if ((style == 4) || (style == 8))
      {
        AttributedString outlineString = new AttributedString(text);
        outlineString.addAttribute(TextAttribute.FONT, textFont);
        outlineString.addAttribute(TextAttribute.FOREGROUND, outlineColor);
        if (style == 4)
          outlineString.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if (style == 8)
          outlineString.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        outlineLayout = new TextLayout(outlineString.getIterator(), g.getFontRenderContext());
      }
      else
      {
        g.setColor(outlineColor);
        outlineLayout = new TextLayout(text, textFont, g.getFontRenderContext());
      }
      g.setTransform(textTransform);
      outlineLayout.draw(g, (float)(offsetX + 1.0D), (float)(offsetY + 1.0D));
      outlineLayout.draw(g, (float)(offsetX + 1.0D), (float)(offsetY - 1.0D));
      outlineLayout.draw(g, (float)(offsetX - 1.0D), (float)(offsetY + 1.0D));
      outlineLayout.draw(g, (float)(offsetX - 1.0D), (float)(offsetY - 1.0D));
    }
    // Draws the main text last, at the unshifted offset, so it sits on top of every effect.
    g.setColor(textColor);
    g.setTransform(textTransform);
    textLayout.draw(g, (float)offsetX, (float)offsetY);
    // Restoring the transform matters: later drawing on g would otherwise use device coordinates.
    g.setTransform(originalTransform);
  }

  /**
   * Turns text bounds into a drawing offset for a placement code. The default case (CENTER and
   * unknown codes) centers the bounds on the anchor: bounds at (0, -10) of size 40 by 12 give the
   * offset (-20, 4). Other cases shift by half the bounds' minimum, then move 70% of width up or
   * down, or 60% of width left or right; LEFT also subtracts the text width so the text ends
   * before the anchor.
   */
  private static Point2D.Double offsetForPosition(Rectangle2D bounds, double width, int position)
  {
    double offsetX;
    double offsetY;
    switch (position)
    {
    case BOTTOM:
      offsetX = -bounds.getMinX() / 2.0D;
      offsetY = -bounds.getMinY() / 2.0D + width * 0.7D;
      break;
    case TOP:
      offsetX = -bounds.getMinX() / 2.0D;
      offsetY = -bounds.getMinY() / 2.0D - width * 0.7D;
      break;
    case LEFT:
      offsetX = -bounds.getMinX() / 2.0D - bounds.getWidth() - width * 0.6D;
      offsetY = -bounds.getMinY() / 2.0D;
      break;
    case RIGHT:
      offsetX = -(bounds.getMinX() / 2.0D - width * 0.6D);
      offsetY = -bounds.getMinY() / 2.0D;
      break;
    default:
      offsetX = -bounds.getMinX() - bounds.getWidth() / 2.0D;
      offsetY = -bounds.getMinY() - bounds.getHeight() / 2.0D;
    }
    return new Point2D.Double(offsetX, offsetY);
  }

  // Reverses the XOR masking of the string constants of this class.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      // The key repeats every five characters, so the index modulo 5 selects it.
      switch (index % 5)
      {
      case 0:
        key = 93;
        break;
      case 1:
        key = 74;
        break;
      case 2:
        key = 114;
        break;
      case 3:
        key = 81;
        break;
      default:
        key = 50;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    // Interning makes equal decoded constants share one String instance.
    return new String(chars).intern();
  }

  static
  {
    // Decodes the name first because DEFAULT_FONT is built from it; instance fields pick up these
    // defaults when each object is constructed.
    defaultFontName = decode("");
    DEFAULT_FONT = new Font(defaultFontName, Font.PLAIN, 12);
    DEFAULT_COLOR = Color.black;
    DEFAULT_OUTLINE = null;
    DEFAULT_GLOWING = null;
    DEFAULT_SHADOW = null;
    DEFAULT_BLOCKOUT = null;
  }
}
