package com.zenvavo.android.library.utils.image.decoder;

import android.graphics.Bitmap;

/**
 * Decodes the image a URI names, scaled down towards width and height. -1 for either size means
 * unscaled.
 * 
 * @param <URI>
 */
public interface IImageDecoder<URI> {

	/**
	 * @return the bitmap, or null if loading or decoding failed
	 */
	public Bitmap decodeImage(URI f, int width, int height);

}
