/*
 * Decodes an image at reduced resolution in two passes. A bounds-only pass reads the source size
 * into Options, a sample size is derived from that size and the requested size, and the full
 * decode then runs with that sample size. Subclasses supply only the two source-specific decode
 * calls. A failure in either pass is logged and yields null instead of an exception.
 */
package com.zenvavo.android.library.utils.image.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SampleDecoder<TYPE> implements IImageDecoder<TYPE> {
	private final static Logger LOGGER = LoggerFactory
			.getLogger(SampleDecoder.class);

	@Override
	public Bitmap decodeImage(TYPE f, int reqWidth, int reqHeight) {
		Options options = new Options();
		Bitmap bitmap = null;
		// A width or height of -1 means full size: the bounds pass is skipped and the image
		// decodes with inSampleSize 1.
		if (!skipScaling(options, reqWidth, reqHeight)) {
			options.inJustDecodeBounds = true;
			try {
				justDecodeBounds(f, options);
			} catch (Exception e) {
				LOGGER.error("Decoding bounds failed on: " + f, e);
				return bitmap;
			}
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			options.inJustDecodeBounds = false;
		}
		try {
			bitmap = decodeImage(f, options);
		} catch (Exception e) {
			LOGGER.error("Decoding failed on: " + f, e);
		}
		return bitmap;
	}

	protected abstract void justDecodeBounds(TYPE f, Options options)
			throws Exception;

	protected abstract Bitmap decodeImage(TYPE f, Options options)
			throws Exception;

	private static boolean skipScaling(Options options, int reqWidth,
			int reqHeight) {
		boolean skip = reqWidth == -1 || reqHeight == -1;
		if (skip) {
			options.inSampleSize = 1;
		}
		return skip;
	}

	private static int calculateInSampleSize(Options options, int reqWidth,
			int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Divides the shorter source side by its requested size and rounds up. For a 3000x2000
		// image requested at 400x300, ceil(2000/300) is 7, which is raised to 8. A 500x200 image
		// requested at 400x300 gives ceil(200/300) = 1, which is raised to 2.
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = (int) Math.ceil((float) height / (float) reqHeight);
			} else {
				inSampleSize = (int) Math.ceil((float) width / (float) reqWidth);
			}
			// Round odd sample sizes up to an even value
			if (inSampleSize % 2 != 0)
				inSampleSize++;
		}
		LOGGER.debug("Got sample size: from(" + height + "/" + width + ") -> to("
				+ reqHeight + "/" + reqWidth + ") = " + inSampleSize);
		return inSampleSize;
	}

	/**
	 * Puts both sizes in landscape order, takes the larger of the two side ratios and truncates
	 * it, never going below 1; a 3000x2000 source requested at 300x400 gives max(7.5, 6.67), so 7.
	 */
	private static int betterSampleSize(Options options, int reqWidth,
			int reqHeight) {
		float srcWidth;
		float srcHeight;
		if (options.outHeight >= options.outWidth) {
			srcWidth = options.outHeight;
			srcHeight = options.outWidth;
		} else {
			srcWidth = options.outWidth;
			srcHeight = options.outHeight;
		}
		float destWidth;
		float destHeight;
		if (reqWidth >= reqHeight) {
			destWidth = reqWidth;
			destHeight = reqHeight;
		} else {
			destWidth = reqHeight;
			destHeight = reqWidth;
		}
		float ratio = Math.max(srcWidth / destWidth, srcHeight / destHeight);
		LOGGER.debug("Square src: ({}/{}), Square dest: ({}/{}), ratio: {}",
				srcWidth, srcHeight, destWidth, destHeight, ratio);
		if (ratio <= 1) {
			return 1;
		}
		return (int) ratio;
	}
}
