/*
 * Decodes images held in a byte array, passing the whole array to BitmapFactory in both the bounds
 * pass and the pixel pass run by SampleDecoder.
 */
package com.zenvavo.android.library.utils.image.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

public class ByteArraySampleDecoder extends SampleDecoder<byte[]> {
	/**
	 * Shared instance; the decoder holds no state, so one object can serve every caller.
	 */
	public static ByteArraySampleDecoder DECODER = new ByteArraySampleDecoder();

	@Override
	protected void justDecodeBounds(byte[] f, Options options) throws Exception {
		BitmapFactory.decodeByteArray(f, 0, f.length, options);
	}

	@Override
	protected Bitmap decodeImage(byte[] f, Options options) throws Exception {
		return BitmapFactory.decodeByteArray(f, 0, f.length, options);
	}

}
