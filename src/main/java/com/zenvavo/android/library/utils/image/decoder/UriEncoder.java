/*
 * Implements IImageDecoder for Android Uri values. It opens the address with java.net.URL, reads
 * the whole stream through Guava's ByteStreams and passes the bytes to the shared
 * ByteArraySampleDecoder for scaling.
 */
package com.zenvavo.android.library.utils.image.decoder;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.common.io.ByteStreams;

import java.io.InputStream;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads a URI into memory on every call and decodes the bytes. Nothing is kept on disk.
 */
public class UriEncoder implements IImageDecoder<Uri> {
	private final static Logger LOGGER = LoggerFactory
			.getLogger(UriEncoder.class);

	@Override
	public Bitmap decodeImage(Uri f, int width, int height) {
		try {
			LOGGER.debug("Loading: {}", f);
			// Any scheme that java.net.URL handles works here. An unknown scheme or a network
			// failure throws, and the catch below turns that into null.
			final InputStream in = new URL(f.toString()).openStream();
			final byte[] image;
			try {
				image = ByteStreams.toByteArray(in);
			} finally {
				in.close();
			}
			// ByteArraySampleDecoder logs a decoding failure and returns null.
			return ByteArraySampleDecoder.DECODER.decodeImage(image, width, height);
		} catch (Exception e) {
			LOGGER.error("Loading Image Failed! ", e);
			return null;
		}
	}

}
