package com.esri.adf.web.util;

import com.esri.adf.web.ADFException;
import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.PNGDecodeParam;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.jai.ColorCube;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedImageAdapter;
import javax.media.jai.RenderedOp;
import javax.media.jai.operator.CompositeDescriptor;

/**
 * 	<code>ImageUtil</code> is a utility class for merging multiple images into
 * 	a single image and for making images partially transparent.
 */

public class ImageUtil
{
	private static final Logger logger;

	// Encoded strings, decoded when the class is loaded.

	private final static String strings[] =
	{
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	static
	{
		logger = Logger.getLogger(ImageUtil.class.getName());
	}
	
	// Prevent instantiation by making the constructor private.
	
	private ImageUtil()
	{		
	}
	
	
	/**
	 * 	Merges an array of images into a single image.  The image at the
	 * 	lowest array index will be on the top, using the sequence:
	 * 
	 * 		top_index  . . . bottom_index
	 * 
	 * 	Every image is merged with full opacity.
	 *
	 * 	@param images <code>InputStream</code> array of image data
	 * 	@param format input/output image format
	 * 	@return merged image byte array in the given format, or null if
	 * 			<code>images</code> is null
	 */
	
	public static byte[] mergeImages(InputStream[] images, String format)
	{
		if (images == null)
			return null;
			
		double[] opacities = new double[images.length];
		
		Arrays.fill(opacities, 1.0);
		
		return mergeImages(images, format, opacities);
	}
	
	
	/**
	 * 	Merges an array of images into a single image using the given
	 * 	opacities.  A single image is returned as its raw data.
	 *
	 * 	@param images <code>InputStream</code> array of image data
	 * 	@param format input/output image format
	 * 	@param opacities array of opacities corresponding to the array of
	 * 			<code>InputStream</code> images. A value of 1.0 means fully
	 * 			opaque, while 0.0 means fully transparent.
	 * 	@return merged image byte array in the given format
	 * 	@throws IllegalArgumentException if the array lengths differ
	 */
	
	public static byte[] mergeImages(InputStream[] images, String format, double[] opacities)
	{
		if (images.length == 1)
		{
			ByteArrayOutputStream bos = null;

			try 
			{
				bos = new ByteArrayOutputStream();
				byte buf[] = new byte[128];
				int len = images[0].read(buf);
				
				while (len > 0)
				{
					bos.write(buf,0,len);
					len = images[0].read(buf);
				}
			}

			catch (IOException ex)
			{
				throw new ADFException(ex);
			}		
			
			return bos.toByteArray();			
		}
			
		if (images.length != opacities.length)
		{
			throw new IllegalArgumentException(strings[12]+images.length+strings[13]+opacities.length+strings[11]);
		}
		
		return mergeImages(images, opacities, format, format);
	}
	
	
	/**
	 * 	Merges an array of images into a single image.  The image at the lowest
	 * 	array index will be on the top, using the sequence:
	 * 
	 * 		top_index  . . . bottom_index
	 *
	 * 	@param images <code>InputStream</code> array of image data
	 * 	@param opacities array of opacities corresponding to the array of
	 * 			<code>InputStream</code> images. A value of 1.0 means fully
	 * 			opaque, while 0.0 means fully transparent.
	 * 	@param inputFormat input image format
	 * 	@param outputFormat output image format
	 * 	@return merged image byte array in the output format
	 */
	
	public static byte[] mergeImages
	(
		InputStream[] images, 
		double[] opacities, 
		String inputFormat, 
		String outputFormat
	)
	{
		PlanarImage merged = null, image2 = null, layer = null;
		
		inputFormat = normalizeFormat(inputFormat);
		
		/* 
		 * Images are stacked starting from the bottom and moving up to the
		 * top, so that the top most layer is ultimately the image at the lowest
		 * array index.  Opacity is applied at each pass to each image.
		 */

		for (int i = images.length - 1; i >= 0; i--)
		{
			if (i == images.length - 1)
			{
				image2 = merged = decodeImage(images[i],inputFormat);
			}
			else
				layer = decodeImage(images[i],inputFormat);
		
			if (i != images.length - 1)
			{
				PlanarImage imageMask = applyOpacity(image2,opacities[images.length - 1]);
				PlanarImage layerMask = applyOpacity(layer,opacities[i]);
			
				image2 = toRgb(image2);
				layer = toRgb(layer);
				merged = blend(layer,image2,layerMask,imageMask);
				
				image2 = merged;				
			}
		}
		
		return encodeImage(merged,outputFormat);
	}
	

	/**
	 * 	Overlays an array of images into a single image.  The image at the
	 * 	lowest array index will be on the top, using the sequence:
	 * 
	 * 		top_index  . . . bottom_index
	 *
	 * 	@param images <code>InputStream</code> array of image data
	 *	@param format input/output image format
	 * 	@return merged image byte array in the given format, or null if no
	 * 			images were given or reading a single image failed
	 */
	
	public static byte[] overlayImages(InputStream[] images, String format)
	{
		return overlayImages(images,format,format);
	}

	/**
	 * 	Overlays an array of images into a single image.  The image at the
	 * 	lowest array index will be on the top, using the sequence:
	 * 
	 * 		top_index  . . . bottom_index
	 *
	 * 	@param images <code>InputStream</code> array of image data
	 *	@param inputFormat input image format
	 *	@param outputFormat output image format
	 * 	@return merged image byte array in the output format, or null if no
	 * 			images were given or reading a single image failed
	 */
	
	public static byte[] overlayImages
	(
		InputStream[] images, 
		String inputFormat,
		String outputFormat
	)
	{
		if ((images == null) || (images.length <= 0))
			return null;
			
		if (images.length == 1)
		{
			ByteArrayOutputStream bos = null;
			
			try
			{
				bos = new ByteArrayOutputStream();
				
				byte buf[] = new byte[128];
				int len = images[0].read(buf);
				
				while (len > 0)
				{
					bos.write(buf,0,len);
					len = images[0].read(buf);
				}
			}
			catch (IOException e)
			{
				return null;
			}

			return bos.toByteArray();			
		}

		/* 
		 * Images are stacked starting from the bottom and moving up to the
		 * top, so that the top most layer is ultimately the image at the lowest
		 * array index.
		 */
		
		double opacity = 1.0;	
		
		PlanarImage image1 = decodeImage(images[images.length - 1],normalizeFormat(inputFormat));
		
		for (int i = images.length - 2; i >= 0; i--)
		{
			PlanarImage image2 = decodeImage(images[i],normalizeFormat(inputFormat));
			PlanarImage mask1 = applyOpacity(image2,opacity);
			PlanarImage mask2 = applyOpacity(image1,opacity);
			
			image1 = blend(image2,image1,mask1,mask2);
		}

		return encodeImage(image1,outputFormat);				
	}


	/**
	 * 	Applies a given opacity to an image.  A value of 0.0 means fully
	 * 	transparent, whereas 1.0 means completely opaque.
	 *
	 *	@param image <code>InputStream</code> image data
	 *	@param opacity image opacity where 1.0 means fully opaque, and 0.0 means 
	 *		fully transparent
	 *	@param format input/output image format
	 * 	@return byte array of transparent image in the given format
	 */
	
	public static byte[] applyTransparency(InputStream image, double opacity, String format)
	{
		return applyTransparency(image,opacity,format,format);
	}		
	
	
	/**
	 * 	Applies a given opacity to an image.  A value of 0.0 means fully
	 * 	transparent, whereas 1.0 means completely opaque.
	 *
	 *	@param image <code>InputStream</code> image data
	 *	@param opacity image opacity where 1.0 means fully opaque, and 0.0 means 
	 *		fully transparent
	 *	@param inputFormat input image format
	 *	@param outputFormat output image format
	 * 	@return byte array of transparent image in the output format
	 */

	public static byte[] applyTransparency
	(
		InputStream image, 
		double opacity, 
		String inputFormat,
		String outputFormat
	)
	{
		PlanarImage orig = decodeImage(image,normalizeFormat(inputFormat));
		PlanarImage layer = applyOpacity(orig,opacity);
		
		orig = toRgb(orig);
		
		ParameterBlock params = new ParameterBlock();
		params.addSource(orig);
		params.addSource(orig);
		params.add(layer);
		params.add(layer);
		params.add(new Boolean(false));
		params.add(CompositeDescriptor.DESTINATION_ALPHA_LAST);
	
		return encodeImage(JAI.create(strings[17],params,null),outputFormat);
	}
	
	/**
	 * 	Creates a uniformly colored image of the given size whose gray level
	 * 	is derived from the given opacity, and encodes it in the given format.
	 *
	 * 	@param width image width
	 * 	@param height image height
	 *	@param opacity value between 0.0 and 1.0 used for every band
	 *	@param format output image format
	 * 	@return new image byte array in the given format
	 */
	
	public static byte[] createBlankImage(int width, int height, double opacity, String format)
	{
		ParameterBlock params = new ParameterBlock();
		params.add((float )width);
		params.add((float )height);
		
        Byte colr = new Byte((byte )(255 * opacity));
		Byte bandConstants[] = {colr,colr,colr};
		
		params.add(bandConstants);					
		return encodeImage(JAI.create(strings[3],params,null),format);
	}

	
	/**
	 * 	Creates a <code>BufferedImage</code> from the given
	 * 	<code>InputStream</code> of BMP data.
	 *
	 * 	@param bmpData BMP data
	 * 	@return <code>BufferedImage</code> object, or null if an error occurred
	 */

	public static BufferedImage createBMPImage(InputStream bmpData)
	{
		BMPEncodeParam param = new BMPEncodeParam();
	
		ImageDecoder decoder = ImageCodec.createImageDecoder(strings[14],bmpData,param);
		RenderedImage rIm;
		RenderedImageAdapter rIA;

		try
		{
			rIm = decoder.decodeAsRenderedImage();
			rIA = new RenderedImageAdapter(rIm);
			PlanarImage im = PlanarImage.wrapRenderedImage(rIA);
			
			return im.getAsBufferedImage();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
			
		return null;
	}
	
	
	/**
	 * 	Convenience method for reading data from an <code>InputStream</code>.
	 *
	 * 	@param in image data
	 * 	@return <code>InputStream</code> data, that is, the raw image buffer, or 
	 * 		null if an error occurred
	 */

	public static byte[] readInputStream(InputStream in)
	{
		if (in == null)
			return null;

		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte buf[] = new byte[128];
			int len = in.read(buf);
			
			while (len > 0)
			{
				bos.write(buf,0,len);
				len = in.read(buf);
			}
			
			return bos.toByteArray();
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE,strings[18],e);
		}
		
		return null;
	}
	
	
	/**
	 * 	Internal convenience method for turning an <code>InputStream</code> into 
	 * 	a PlanarImage, the JAI version of <code>BufferedImage</code>.
	 * 	<b>NOTE</b>: The InputStream is not closed.
	 *
	 * 	@param in image input stream
	 * 	@param format image format
	 * 	@return <code>PlanarImage</code>
	 */
	
	private static PlanarImage decodeImage(InputStream in, String format)
	{
		SeekableStream ss = SeekableStream.wrapInputStream(in,true);
		PlanarImage image = null;
		
		if (!format.equalsIgnoreCase(strings[10]))
		{
			image = JAI.create(strings[19],ss);
		}
		else
		{
			PNGDecodeParam pngParams = new PNGDecodeParam();
			pngParams.setExpandPalette(true);
			
 			ImageDecoder decoder = ImageCodec.createImageDecoder(format,ss,pngParams);
			
			try
			{
				RenderedImage orig = decoder.decodeAsRenderedImage();
				image = PlanarImage.wrapRenderedImage(orig);
			}	
			catch (IOException e)
			{
				throw new ADFException(strings[20],e);
			}
		}		
		
		return image;
	}
	
	
	/**
	 * 	Internal utility for building an opacity mask for an image.  Images
	 * 	with 1 or 3 bands get a constant mask; images with 4 bands get their
	 * 	alpha band scaled by the opacity.
	 *
	 * 	@param image image
	 * 	@param opacity image opacity where 1.0 means fully opaque, and 0.0 means 
	 * 		fully transparent
	 * 	@return mask <code>PlanarImage</code>
	 */
	
	private static PlanarImage applyOpacity(PlanarImage image, double opacity)
	{
		switch (image.getNumBands())
		{
			case 1:
			case 3:
				return applyOpacityDirect(image,opacity);
			case 4: 
				break; // see below
			default:
				throw new ADFException(strings[0]);
		}

		double matrix [][] = 
		{
			{0.0, 0.0, 0.0, 1.0, 0.0}
		};

		ParameterBlock params = new ParameterBlock();
		params.addSource(image);
		params.add(matrix);

		RenderedOp orig = JAI.create(strings[2],params,null);

		double[] prog = 
		{
			opacity
		};
		
		params = new ParameterBlock();
		params.addSource(orig);
		params.add(prog); 
		
		return JAI.create(strings[1],params,null);
	}
	
	
	/**
	 * 	Internal utility for creating a constant mask of the image's size
	 * 	from the given opacity.
	 *
	 * 	@param image image
	 * 	@param opacity image opacity where 1.0 means fully opaque, and 0.0 means 
	 * 		fully transparent
	 * 	@return constant mask <code>PlanarImage</code>
	 */
	
	private static PlanarImage applyOpacityDirect(PlanarImage image, double opacity)
	{
		Byte gray = new Byte((byte )(255 * opacity));
		Byte bands[] = {gray,gray,gray};
		
		ParameterBlock params = new ParameterBlock();
		params.add((float )image.getWidth());
		params.add((float )image.getHeight());
		params.add(bands);
		
		return JAI.create(strings[3],params,null);
	}	


	private static PlanarImage toRgb(PlanarImage image)
	{
		switch (image.getNumBands())
		{
			case 1:
				return lookup(image);
			case 3:
				return image; 
			case 4:
				break;
			default:
				return image;
		}

		double matrix [][] = 
		{
			{1.0, 0.0, 0.0, 0.0, 0.0},
			{0.0, 1.0, 0.0, 0.0, 0.0},
			{0.0, 0.0, 1.0, 0.0, 0.0},
		};
		
		ParameterBlock params = new ParameterBlock();
		params.addSource(image);
		params.add(matrix);
		
		return JAI.create(strings[2],params,null);
	}
	
	
	/**
	 * 	Internal convenience method for expanding an indexed-color image to
	 * 	RGB using its color map.
	 *
	 * 	@param image image data
	 * 	@return RGB PlanarImage
	 */

	private static PlanarImage lookup(PlanarImage image)
	{
		IndexColorModel cm = (IndexColorModel )image.getColorModel();
		byte[][] lookupSource = new byte[3][cm.getMapSize()];
			
		cm.getReds(lookupSource[0]);
		cm.getGreens(lookupSource[1]);
		cm.getBlues(lookupSource[2]);
				
		LookupTableJAI lut = new LookupTableJAI(lookupSource);
		
		return JAI.create(strings[21],image,lut);
	}	
	
	
	private static String normalizeFormat(String format)
	{
		if (format == null)
			format = strings[9];

		if	(
			  !format.equalsIgnoreCase(strings[5]) && 
			  !format.equalsIgnoreCase(strings[9]) &&
				!format.equalsIgnoreCase(strings[10])
			)
		{
			if (format.equalsIgnoreCase(strings[6]))
				format = strings[9];
			else if (format.equalsIgnoreCase(strings[4]) || format.equalsIgnoreCase(strings[8]))
				format = strings[10];
			else if (format.equalsIgnoreCase(strings[7]))
				format = strings[5];
			else
				format = strings[9];
		}

		return format;
	}
	
	
	/**
	 * 	Internal convenience method for encoding a <code>PlanarImage</code> into 
	 * 	a raw data array of the specified image format.
	 *
	 * 	@param image image
	 * 	@param format output image format
	 * 	@return byte array of the encoded image
	 */
	
	private static byte[] encodeImage(PlanarImage image, String format)
	{
		if (format.equalsIgnoreCase(strings[4]))
		{
			ParameterBlock params = new ParameterBlock();
			ColorCube colorMap = ColorCube.BYTE_496;
			KernelJAI[] ditherMask = KernelJAI.DITHER_MASK_443;

			params.addSource(image).add(colorMap).add(ditherMask);
			image = JAI.create(strings[15],params);
		}	
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		JAI.create(strings[16],image,bos,normalizeFormat(format));
		return bos.toByteArray();
	}


	/**
	 * 	Internal convenience method for compositing two images using the
	 * 	given masks.
	 *
	 * 	@param image1 image to blend
	 * 	@param image2 image to blend
	 * 	@param mask1 mask of the first image
	 * 	@param mask2 mask of the second image
	 * 	@return new conglomeration of the provided images
	 */

	private static PlanarImage blend
	(
		PlanarImage image1, 
		PlanarImage image2, 
		PlanarImage mask1, 
		PlanarImage mask2
	)
	{
		ParameterBlock params = new ParameterBlock();
		params.addSource(image1);
		params.addSource(image2);
		params.add(mask1);
		params.add(mask2);
		params.add(new Boolean(false));
		params.add(CompositeDescriptor.NO_DESTINATION_ALPHA);
		
		return JAI.create(strings[17],params,null);
	}
	

	private static char[] toXorChars(String s)
	{
		char chars[] = s.toCharArray();
		int length = chars.length;

		if (length <= 1)
			for (int j = 0; j < length; j++)
				chars[j] ^= 83; 

		return chars;
	}	

	
	/**
	 * 	Utility method to decode an array of strings.
	 *
	 * 	@param chars characters to decode
	 * 	@return decoded string
	 */

	private static String decodeString(char[] chars)
	{
		for (int j = 0; j < chars.length; j++)
		{
			int key = 83;

			switch (j % 5)
			{
				case 0:
					key = 124;
					break;

				case 1:
					key = 124;
					break;

				case 2:
					key = 13;
					break;

				case 3:
					key = 3;
					break;
			}

			chars[j] ^= key;
		}

		return new String(chars).intern();
	}	
}
