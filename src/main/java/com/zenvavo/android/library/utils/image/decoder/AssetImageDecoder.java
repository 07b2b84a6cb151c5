/*
 * Decodes images stored as application assets, addressed by asset path, running SampleDecoder's
 * two-pass sampling through the AssetManager given at construction.
 */
package com.zenvavo.android.library.utils.image.decoder;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.IOException;
import java.io.InputStream;

public class AssetImageDecoder extends SampleDecoder<String> {

	private AssetManager manager;

	public AssetImageDecoder(AssetManager manager) {
		this.manager = manager;
	}

	@Override
	protected void justDecodeBounds(String f, Options options) throws Exception {
		decodeStream(f, options);
	}

	@Override
	protected Bitmap decodeImage(String f, Options options) throws Exception {
		return decodeStream(f, options);
	}

	/**
	 * Opens a fresh asset stream on each call because the bounds pass and the pixel pass each read
	 * the image from its start; the finally block closes the stream even when decoding throws.
	 */
	private Bitmap decodeStream(String f, Options options) throws IOException {
		InputStream in = manager.open(f);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

}
