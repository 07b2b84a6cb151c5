package com.zenvavo.android.library.utils.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.zenvavo.android.library.utils.image.decoder.IImageDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runnable to generate an speciallized image scaled to given dimension. It
 * inserts generated image to provided lru buffer and uses passed handler to hand over
 * image to UI.
 * 
 * @param <URI>
 */
public class ImageLoader<URI> implements Runnable, Comparable<ImageLoader<URI>> {
	private static final Logger LOGGER = LoggerFactory.getLogger(ImageLoader.class);
	private URI fileName;
	private ImageSetter<URI> setter;
	private LruCache<URI, Bitmap> lruCache;
	private int width;
	private int height;
	private Handler handler;
	private IImageDecoder<URI> imageDecoder;
	private boolean invalidated = false;
	private long created;
	
	public ImageLoader(URI fileName, ImageSetter<URI> setter,
			LruCache<URI, Bitmap> lruCache,
			IImageDecoder<URI> imageDecoder, Handler handler,
			int width, int height) {
		// Creation time orders loaders in compareTo: a loader created earlier sorts first.
		this.created = System.currentTimeMillis();
		this.fileName = fileName;
		this.setter = setter;
		this.lruCache = lruCache;
		this.imageDecoder = imageDecoder;
		this.width = width;
		this.height = height;
		this.handler = handler;
	}

	public ImageSetter<URI> getImageSetter() {
		return setter;
	}

	@Override
	public void run() {
		if (!this.invalidated) {
			// Checked again here because another loader for the same file may have filled the
			// cache after this one was queued.
			Bitmap bmp = this.lruCache.get(this.fileName);
			if (bmp == null) {
				LOGGER.debug("Loader: Loading image start.");
				bmp = imageDecoder.decodeImage(this.fileName, this.width,
						this.height);
				if (bmp == null) {
					LOGGER.debug("Bitmap is empty!");
					// A null bitmap is still posted so the setter runs its failure callbacks on
					// the handler's thread.
					this.setter.setBitmap(null);
					// Inform main UI thread about finishing of job.
					this.handler.post(this.setter);
					
					return;
				}
				// Cached before posting, so a request that arrives after this point hits the cache
				// instead of starting a new loader.
				this.lruCache.put(this.fileName, bmp);
			} else {
				LOGGER.debug("Loader: Image already in cache.");
			}
			this.setter.setBitmap(bmp);
			// Inform main UI thread about finishing of job.
			this.handler.post(this.setter);
		}
	}

	/**
	 * Invalidates this runnable - it is no more useable. This is useful, when
	 * runnable is in the pooler's queue and the image should not be loaded for
	 * view. Maybe because view is not visible anymore.
	 */
	public void setInvalidated() {
		// Only checked when run starts, so it has no effect on a loader that is already running.
		this.invalidated = true;
	}

	@Override
	public String toString() {
		// ScaledImageCache.loadImage never creates a loader with a null fileName.
		return this.fileName.toString();
	}

	@Override
	public int hashCode() {
		// Identity rests on fileName alone, so two loaders for the same file are equal whatever
		// their size or setter.
		return ((this.fileName == null) ? 0 : this.fileName
				.hashCode()) + 31;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public boolean equals(Object obj) {
        if (obj instanceof ImageLoader<?>) {
            ImageLoader<URI> other = (ImageLoader<URI>) obj;
            if (other.fileName.equals(this.fileName)) {
                return true;
            }
        }
        return false;
    }

	@Override
	public int compareTo(ImageLoader<URI> another) {
		// The earlier-created loader compares as smaller.
		return (int)(this.created-another.created);
	}

	public long getCreatedTime() {
		return this.created;
	}
}
