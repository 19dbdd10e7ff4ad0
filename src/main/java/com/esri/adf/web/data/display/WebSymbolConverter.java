/*
 * Builds display symbols from web symbol descriptions, one static converter per symbol kind, each
 * creating a fresh symbol and copying the source's properties onto it. Colour strings pass through
 * parseColor, and a colour is applied only when it parses to a non-null Color; the true-type main
 * colour is the one exception. Line, cap, join and fill type strings are matched by position
 * against the static strings table, which is filled at class load by running each entry through
 * decodeChars and then decodeString. The only shared state is that table and the logger, both
 * fixed after class initialisation, so the converters can be called in any order.
 */
package com.esri.adf.web.data.display;

import com.esri.adf.web.data.symbol.WebPictureMarkerSymbol;
import com.esri.adf.web.data.symbol.WebSimpleLineSymbol;
import com.esri.adf.web.data.symbol.WebSimpleMarkerSymbol;
import com.esri.adf.web.data.symbol.WebSimplePolygonSymbol;
import com.esri.adf.web.data.symbol.WebTrueTypeMarkerSymbol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebSymbolConverter {

	/**
	 * Each entry is produced at class load by decodeChars followed by decodeString. The converters
	 * refer to entries only by index, and every index from 0 to 19 is used somewhere, so
	 * reordering the array silently changes which input string maps to which style.
	 */
	private static String[] strings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	/**
	 * Used only to report a font family that is not installed when a true-type marker is
	 * converted.
	 */
	private static Logger logger = Logger.getLogger(WebSymbolConverter.class.getName());

	/**
	 * Private so the class serves only as a holder of static converters and is never instantiated.
	 */
	private WebSymbolConverter() {
	}

	/**
	 * Angle, marker type, transparency and width are copied as they are. Each colour is applied
	 * only when parseColor yields a value, so a blank or null colour string leaves the new
	 * symbol's own default. The argument must not be null.
	 */
	public static Symbol convertSimpleMarkerSymbol(
			WebSimpleMarkerSymbol webSimpleMarkerSymbol) {

		// created a SimpleMarkerSymbol to return
		SimpleMarkerSymbol simpleMarkerSymbol = new SimpleMarkerSymbol();

		// Start setting the SimpleMarkerSymbol with properties from the
		// webSimpleMarkerSymbol

		// angle
		simpleMarkerSymbol.setAngle(webSimpleMarkerSymbol.getAngle());

		// color
		String rgbcolor = webSimpleMarkerSymbol.geColor();
		Color color = parseColor(rgbcolor);
		if (color != null) {
			simpleMarkerSymbol.setColor(color);
		}

		// type
		int intType = webSimpleMarkerSymbol.getMarkerType();
		// The integer type is passed through with no range check.
		simpleMarkerSymbol.setType(intType);

		// outlineColor
		String rgbOutlineColor = webSimpleMarkerSymbol.getOutlineColor();
		Color outlineColor = parseColor(rgbOutlineColor);
		if (outlineColor != null) {
			simpleMarkerSymbol.setOutlineColor(outlineColor);
		}

		// transparency
		simpleMarkerSymbol.setTransparency(webSimpleMarkerSymbol.getTransparency());

		// width
		int width = webSimpleMarkerSymbol.getWidth();
		simpleMarkerSymbol.setSymbolWidth(width);

		return simpleMarkerSymbol;
	}

	/**
	 * The raw width goes to setSymbolWidth, while a floored copy of it sizes the stroke. The line,
	 * cap and join type getters must return non-null strings, because equals is called on each of
	 * them.
	 */
	public static SimpleLineSymbol convertSimpleLineSymbol(
			WebSimpleLineSymbol webSimpleLineSymbol) {

		// create a SimpleLineSymbol to return
		SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol();

		// rest of the properties will be set to the simpleLineSysmbol from
		// webSimpleLineSymbol
		// width
		int width = webSimpleLineSymbol.getWidth();
		simpleLineSymbol.setSymbolWidth(width);

		// LineColor
		String rgbLineColor = webSimpleLineSymbol.getColor();
		Color lineColor = parseColor(rgbLineColor);
		if (lineColor != null) {
			simpleLineSymbol.setLineColor(lineColor);
		}

		// transparency
		simpleLineSymbol.setTransparency(webSimpleLineSymbol.getTransparency());

		// anti-aliasing
		boolean antialiasing = webSimpleLineSymbol.isAntialiasing();
		simpleLineSymbol.setAntialiasing(antialiasing);

		// width
		int lineWidth = 1;
		// Floors the stroke width at 1. For example, a width of 0 or -2 gives a stroke width of 1,
		// while 3 gives 3.
		if (width > 0) {
			lineWidth = width;
		}
		// stroke
		// create the LineStroke which needs style,width,cap and joinStyle as
		// attributes
		// stroke style
		String lineType = webSimpleLineSymbol.getLineType();
		// The comparisons run in order and the first match wins; any unmatched string keeps
		// SOLID_LINE.
		int style = LineStyle.SOLID_LINE;
		if (lineType.equals(strings[12])) {
			style = LineStyle.DOT_LINE;
		} else if (lineType.equals(strings[10])) {
			style = LineStyle.DASH_LINE;
		} else if (lineType.equals(strings[5])) {
			style = LineStyle.DASH_DOT_LINE;
		} else if (lineType.equals(strings[9])) {
			style = LineStyle.DASH_DOT_DOT_LINE;
		}

		// cap style
		int capStyle = BasicStroke.CAP_BUTT;
		String capType = webSimpleLineSymbol.getCapType();
		if (capType.equals(strings[11])) {
			capStyle = BasicStroke.CAP_ROUND;
		} else if (capType.equals(strings[4])) {
			capStyle = BasicStroke.CAP_SQUARE;
		}

		// joinStyle
		int joinStyle = BasicStroke.JOIN_ROUND;
		String joinType = webSimpleLineSymbol.getJoinType();
		// Both recognised join strings give JOIN_MITER, and anything else stays JOIN_ROUND.
		if (joinType.equals(strings[16])) {
			joinStyle = BasicStroke.JOIN_MITER;
		} else if (joinType.equals(strings[3])) {
			joinStyle = BasicStroke.JOIN_MITER;
		}

		// The stroke is built only after style, width, cap and join are all settled, because
		// LineStroke takes all four at construction.
		LineStroke lineStroke = new LineStroke(style, lineWidth, capStyle,
				joinStyle);

		simpleLineSymbol.setStroke(lineStroke);

		return simpleLineSymbol;
	}

	/**
	 * The boundary stroke follows the same table matching as convertSimpleLineSymbol, but its
	 * width floor differs. The fill type is matched case-insensitively, and the fill paint depends
	 * on both the fill colour and the fill transparency.
	 */
	public static Symbol convertSimplePolygonSymbol(
			WebSimplePolygonSymbol webSimplePolygonSymbol) {

		SimplePolygonSymbol polygonSymbol = new SimplePolygonSymbol();

		// width
		int width = webSimplePolygonSymbol.getWidth();
		polygonSymbol.setSymbolWidth(width);

		// LineColor <==> <BoundaryColor>
		String rgbLineColor = webSimplePolygonSymbol.getBoundaryColor();
		Color lineColor = parseColor(rgbLineColor);
		if (lineColor != null) {
			polygonSymbol.setLineColor(lineColor);
		}

		// anti-aliasing
		boolean antialiasing = webSimplePolygonSymbol.isAntialiasing();
		polygonSymbol.setAntialiasing(antialiasing);

		// BoundaryType==>lineType
		String boundaryType = webSimplePolygonSymbol.getBoundaryType();

		int lineType = LineStyle.SOLID_LINE;

		if (boundaryType.equals(strings[12])) {
			lineType = LineStyle.DOT_LINE;
		} else if (boundaryType.equals(strings[10])) {
			lineType = LineStyle.DASH_LINE;
		} else if (boundaryType.equals(strings[5])) {
			lineType = LineStyle.DASH_DOT_LINE;
		} else if (boundaryType.equals(strings[9])) {
			lineType = LineStyle.DASH_DOT_DOT_LINE;
		}
		// BoundaryWidth
		int lineWidth = 0;
		// Unlike the line converter's floor of 1, a zero or negative boundary width gives a stroke
		// width of 0.
		if (webSimplePolygonSymbol.getBoundaryWidth() > 0) {
			lineWidth = webSimplePolygonSymbol.getBoundaryWidth();
		}

		// BoundaryCapType
		int capStyle = BasicStroke.CAP_BUTT;
		String capType = webSimplePolygonSymbol.getBoundaryCapType();
		if (capType.equals(strings[11])) {
			capStyle = BasicStroke.CAP_ROUND;
		} else if (capType.equals(strings[4])) {
			capStyle = BasicStroke.CAP_SQUARE;
		}

		// joinStyle <==> <BoundaryJoinType>
		int joinStyle = BasicStroke.JOIN_ROUND;
		String joinType = webSimplePolygonSymbol.getBoundaryJoinType();
		if (joinType.equals(strings[16])) {
			joinStyle = BasicStroke.JOIN_MITER;
		} else if (joinType.equals(strings[3])) {
			joinStyle = BasicStroke.JOIN_MITER;
		}

		LineStroke lineStroke = new LineStroke(lineType, lineWidth, capStyle,
				joinStyle);

		polygonSymbol.setStroke(lineStroke);

		// FillInterval
		polygonSymbol.setFillInterval(webSimplePolygonSymbol.getFillInterval());

		// fillStyle <==> <FillType>
		int fillStyle = 0;
		String fillType = webSimplePolygonSymbol.getFillType();
		// Unlike the case-sensitive boundary, cap and join comparisons, fill types are compared
		// ignoring case. The resulting integer code goes to FillStyle.getPaint, and an unmatched
		// type keeps 0.
		if (fillType.equalsIgnoreCase(strings[14])) {
			fillStyle = 2;
		} else if (fillType.equalsIgnoreCase(strings[2])) {
			fillStyle = 3;
		} else if (fillType.equalsIgnoreCase(strings[15])) {
			fillStyle = 5;
		} else if (fillType.equalsIgnoreCase(strings[17])) {
			fillStyle = 4;
		} else if (fillType.equalsIgnoreCase(strings[13])) {
			fillStyle = 6;
		} else if (fillType.equalsIgnoreCase(strings[0])) {
			fillStyle = 7;
		} else if (fillType.equalsIgnoreCase(strings[8])) {
			fillStyle = 9;
		} else if (fillType.equalsIgnoreCase(strings[1])) {
			fillStyle = 8;
		} else if (fillType.equalsIgnoreCase(strings[7])) {
			fillStyle = 10;
		} else if (fillType.equalsIgnoreCase(strings[6])) {
			fillStyle = FillStyle.TRANSPARENT_FILL;
		}

		double ts = webSimplePolygonSymbol.getTransparency();

		// A non-negative overall transparency overrides both parts. For example, ts = 0.4 sets
		// both boundary and fill transparency to 0.4, while ts = -1 falls through to the separate
		// boundary and fill getters.
		if (ts >= 0) { // set boundary and fill transparency to one value
			polygonSymbol.setTransparency(ts);
			polygonSymbol.setFillTransparency(ts);
		} else { // set boundary and fill transparency separately
			polygonSymbol.setTransparency(webSimplePolygonSymbol
					.getBoundaryTransparency());
			polygonSymbol.setFillTransparency(webSimplePolygonSymbol
					.getFillTransparency());
		}

		// no fill style when the fill transparency is zero
		if (webSimplePolygonSymbol.getFillTransparency() == 0) {
			// This reads the web symbol's own fill transparency, whichever branch above ran. So ts
			// = 0.5 with a fill transparency of 0 still forces TRANSPARENT_FILL.
			fillStyle = FillStyle.TRANSPARENT_FILL;
		}

		// fill color
		String rgbFillColor = webSimplePolygonSymbol.getFillColor();
		Color fillcolor = parseColor(rgbFillColor);
		// With no parseable fill colour, no paint is set, whatever fill style was chosen.
		if (fillcolor != null) {
			polygonSymbol.setPaint(FillStyle.getPaint(
					fillStyle, fillcolor));
		}

		return polygonSymbol;
	}

	/**
	 * Copies size, character, angle, colours, text and marker settings, and builds the font from
	 * family, style and size. Before building the font it checks that the family exists among the
	 * system fonts.
	 */
	public static TrueTypeMarkerSymbol convertTrueTypeMarkerSymbol(
			WebTrueTypeMarkerSymbol webTrueTypeMarkerSymbol) {
		// create the TrueTypeMarkerSymbol to return
		TrueTypeMarkerSymbol trueTypeMarkerSymbol = new TrueTypeMarkerSymbol();

		// width
		int width = webTrueTypeMarkerSymbol.getWidth();
		trueTypeMarkerSymbol.setSymbolWidth(width);

		// character
		int charIndex = webTrueTypeMarkerSymbol.getCharacterIndex();
		// The index becomes its decimal text, so 65 becomes the two-character string "65".
		trueTypeMarkerSymbol.setCharacter(String.valueOf(charIndex));

		// angle
		trueTypeMarkerSymbol.setAngle(webTrueTypeMarkerSymbol.getAngle());

		// anti aliasing
		boolean antialiasing = webTrueTypeMarkerSymbol.isAntialiasing();
		trueTypeMarkerSymbol.setAntialiasing(antialiasing);

		// color
		String rgbColor = webTrueTypeMarkerSymbol.getMarkerColor();
		Color color = parseColor(rgbColor);
		// Unlike the other colours, this one is set even when parseColor returns null.
		trueTypeMarkerSymbol.setSymbolColor(color);

		// Font
		String fontFamily = webTrueTypeMarkerSymbol.getFontName();
		int intStyle = TrueTypeMarkerSymbol.stringToIntStyle(webTrueTypeMarkerSymbol.getFontStyle());
		int pointSize = webTrueTypeMarkerSymbol.getFontSize();

		// is the fontFamily in the systems font list
		boolean isFound = false;
		// Scans every font in the local graphics environment on each call and compares family
		// names ignoring case, stopping at the first match.
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Font[] allFonts = ge.getAllFonts(); // get the fonts on your system
		// Iterate through all of the fonts to see if an equalsIgnoreCase match.
		for (int i = 0; i < allFonts.length; i++) {
			if (fontFamily.equalsIgnoreCase(allFonts[i].getFamily())) {
				isFound = true;
				break;
			}
		}

		// A missing family is only logged at SEVERE level. The FontStyle is still built with the
		// requested name, and conversion continues.
		if (isFound == false) {
			logger.log(Level.SEVERE,strings[19] + fontFamily
							+ strings[18]);
		}
		FontStyle font = new FontStyle(fontFamily, intStyle, pointSize);
		trueTypeMarkerSymbol.setFont(font);

		// FontColor
		String rgbFontColor = webTrueTypeMarkerSymbol.getFontColor();
		Color fontColor = parseColor(rgbFontColor);
		if (fontColor != null) {
			trueTypeMarkerSymbol.setFontcolor(fontColor);
		}

		// glowing color
		String rgbGlowingColor = webTrueTypeMarkerSymbol.getGlowingColor();
		Color glowingColor = parseColor(rgbGlowingColor);
		if (glowingColor != null) {
			trueTypeMarkerSymbol.setGlowingcolor(glowingColor);
		}

		// outline color
		String rgbOutlineColor = webTrueTypeMarkerSymbol.getOutlineColor();
		Color outlineColor = parseColor(rgbOutlineColor);
		if (outlineColor != null) {
			trueTypeMarkerSymbol.setOutlinecolor(outlineColor);
		}

		// shadow color
		String rgbShadowColor = webTrueTypeMarkerSymbol.getShadowColor();
		Color shadowColor = parseColor(rgbShadowColor);
		if (shadowColor != null) {
			trueTypeMarkerSymbol.setShadowcolor(shadowColor);
		}

		// transparency
		trueTypeMarkerSymbol.setTransparency(webTrueTypeMarkerSymbol.getTransparency());

		// TextProperty
		List textValues = webTrueTypeMarkerSymbol.getTextValues();

		// A null list leaves the symbol's existing text values in place.
		if (textValues != null) {
			trueTypeMarkerSymbol.setTextValues(textValues);
		}
		// markertype
		int markerType = webTrueTypeMarkerSymbol.getMarkerType();
		trueTypeMarkerSymbol.setSimpleMarkerSymbolType(markerType);

		// text position
		int textPosition = webTrueTypeMarkerSymbol.getTextPosition();
		trueTypeMarkerSymbol.setTextPosition(textPosition);

		return trueTypeMarkerSymbol;
	}

	public static PictureMarkerSymbol convertPictureMarkerSymbol(
			WebPictureMarkerSymbol webPictureMarkerSymbol) {
		// Only the picture is transferred; no other property of the web symbol is read.
		PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol();

		pictureMarkerSymbol.setPicture(webPictureMarkerSymbol.getPicture());
		return pictureMarkerSymbol;
	}

	/*
	 * support method to convert a String holding three color components
	 * (red, green and blue) to a Color; returns null if the String is empty
	 * or does not split into exactly three parts.
	 */

	private static Color parseColor(String rgbColor) {
		Color color = null;
		if (rgbColor != null && rgbColor.trim().length() > 0) {
			String[] tokens = rgbColor.split("");
			if (tokens.length == 3) {
				// A token that is not an integer makes Integer.parseInt throw
				// NumberFormatException, and a component outside 0–255 makes the Color constructor
				// throw IllegalArgumentException. Neither is caught here, so the exception reaches
				// the converter's caller.
				int red = Integer.parseInt(tokens[0]);
				int green = Integer.parseInt(tokens[1]);
				int blue = Integer.parseInt(tokens[2]);
				color = new Color(red, green, blue);
			}
		}
		return color;
	}

	// strings of two or more characters are returned unchanged; a single
	// character is flipped with 0x17
	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		int length;
		// The loop body runs exactly once. Lengths of 0 or 2 and more return at once; otherwise
		// the while condition is false and control falls through to the flip of the lone
		// character.
		do {
			length = chars.length;
			if (length >= 2 || length == 0) {
				return chars;
			}
		} while (length == 0);
		chars[0] ^= 0x17;
		return chars;
	}

	// XORs every character with a key repeating every five positions
	private static String decodeString(char[] chars) {
		// The array passed in is changed in place. The key is chosen by the index modulo 5, so
		// position 7 uses the same key as position 2.
		int length = chars.length;
		int i = 0;
		while (i < length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 71;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
