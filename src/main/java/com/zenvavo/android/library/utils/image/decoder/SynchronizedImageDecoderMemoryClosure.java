/*
 * Serializes decoding per instance: decodeImage is synchronized on the object, so one call's
 * memory check and wrapped decode finish before another call on the same instance begins.
 */
package com.zenvavo.android.library.utils.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;

public class SynchronizedImageDecoderMemoryClosure<URI> extends
		ImageDecoderMemoryClosure<URI> {

	public SynchronizedImageDecoderMemoryClosure(long threshold,
			IImageDecoder<URI> decoder) {
		super(threshold, decoder);
	}

	public SynchronizedImageDecoderMemoryClosure(Context ctx,
			IImageDecoder<URI> decoder) {
		super(ctx, decoder);
	}

	@Override
	public synchronized Bitmap decodeImage(URI f, int width, int height) {
		return super.decodeImage(f, width, height);
	}

}
