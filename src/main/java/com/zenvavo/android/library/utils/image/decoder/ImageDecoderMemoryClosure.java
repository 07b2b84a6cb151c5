/*
 * Wraps another image decoder with MemoryClosure's memory check, refusing to decode under low
 * memory and forwarding calls otherwise. A listener can release its own memory when MemoryClosure
 * signals low memory.
 */
package com.zenvavo.android.library.utils.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenvavo.android.library.utils.MemoryClosure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageDecoderMemoryClosure<URI> extends MemoryClosure implements
		IImageDecoder<URI> {
	private final static Logger LOGGER = LoggerFactory
			.getLogger(ImageDecoderMemoryClosure.class);
	private IImageDecoder<URI> decoder;
	private IOnLowMemoryListener listener;

	public ImageDecoderMemoryClosure(long threshold, IImageDecoder<URI> decoder) {
		super(threshold);
		this.decoder = decoder;
	}

	public ImageDecoderMemoryClosure(Context ctx, IImageDecoder<URI> decoder) {
		super(ctx);
		this.decoder = decoder;
	}

	@Override
	public Bitmap decodeImage(URI f, int width, int height) {
		// Null is returned only when checkMem reports true on both of two consecutive calls; a
		// true followed by a false still decodes.
		if (checkMem()) {
			if (checkMem()) {
				return null;
			}
		}
		return decoder.decodeImage(f, width, height);
	}

	public void setOnLowMemoryListener(IOnLowMemoryListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLowMemory() {
		LOGGER.debug("Clearing memory.");
		if (listener != null) {
			listener.onLowMemory();
		}
		System.gc();
	}

	public interface IOnLowMemoryListener {
		public void onLowMemory();
	}

}
