/*
 * Produces a micro-size thumbnail for a video file path through ThumbnailUtils; the requested
 * width and height are ignored.
 */
package com.zenvavo.android.library.utils.image.decoder;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class VideoThumbDecoder implements IImageDecoder<String> {

	public final static VideoThumbDecoder DECODER = new VideoThumbDecoder();

	@Override
	public Bitmap decodeImage(String f, int reqWidth, int reqHeight) {
		return ThumbnailUtils.createVideoThumbnail(f,
				MediaStore.Images.Thumbnails.MICRO_KIND);
	}

}
