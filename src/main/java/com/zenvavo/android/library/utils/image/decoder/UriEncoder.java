package com.zenvavo.android.library.utils.image.decoder;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
		InputStream in = null;
		try {
			LOGGER.debug("Loading: {}", f);
			in = new URL(f.toString()).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			// ByteArraySampleDecoder logs a decoding failure and returns null.
			return ByteArraySampleDecoder.DECODER.decodeImage(out.toByteArray(),
					width, height);
		} catch (Exception e) {
			LOGGER.error("Loading Image Failed! ", e);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					// here should be nothing to do
				}
			}
			return null;
		}
	}

}
