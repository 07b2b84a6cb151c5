/*
 * Serves bitmaps scaled to one fixed width and height, keyed by their source, from an LruCache,
 * and decodes misses with an IImageDecoder. getImage decodes on the calling thread, while
 * loadImage answers a cache hit at once. On a miss, loadImage queues an ImageLoader on a thread
 * pool; the loader decodes the image, stores it and posts its ImageSetter to the handler. The
 * tasks map keeps one pending loader per source, so later requests for that source attach their
 * view to it. The pool's afterExecute hook removes the entry when the loader finishes.
 */
package com.zenvavo.android.library.utils.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.zenvavo.android.library.utils.image.decoder.IImageDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches scaled specialiced instances of images. To load image from device
 * storage or other sources an {@link IImageDecoder} must be provided.
 * 
 * @param <URI>
 */
public class ScaledImageCache<URI> {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ScaledImageCache.class);

	private int width;
	private int height;
	private LruCache<URI, Bitmap> lruCache;
	/**
	 * Holds the loader for each source still queued or running; it is only read or changed under
	 * this object's monitor.
	 */
	private Map<URI, ImageLoader<URI>> tasks;
	private Handler handler;
	private IImageDecoder<URI> imageDecoder;
	private ThreadPoolExecutor pooler;
	/**
	 * Used only by toString; with the constructor that takes an LruCache, this value is recorded
	 * but not applied to that cache.
	 */
	private int maxBytes;
	private String cacheTag = "";

	public ScaledImageCache(int width, int height, Handler handler,
			int cacheSizeInBytes, IImageDecoder<URI> imageDecoder, ThreadPoolConfiguration configuration) {
		init(width, height, handler, cacheSizeInBytes, imageDecoder, configuration, new DefaultLruCache(cacheSizeInBytes));
	}
	
	public ScaledImageCache(int width, int height, Handler handler,
			int cacheSizeInBytes, IImageDecoder<URI> imageDecoder, ThreadPoolConfiguration c, LruCache<URI, Bitmap> lruCache) {
		init(width, height, handler, cacheSizeInBytes, imageDecoder, c, lruCache);
	}

	@SuppressWarnings("unchecked")
	private void init(int width, int height, Handler handler,
			int cacheSizeInBytes, IImageDecoder<URI> imageDecoder, ThreadPoolConfiguration c, LruCache<URI, Bitmap> lruCache) {
		this.tasks = new HashMap<URI, ImageLoader<URI>>();
		this.width = width;
		this.height = height;
		this.handler = handler;
		this.imageDecoder = imageDecoder;
		this.maxBytes = cacheSizeInBytes;

		// A null configuration falls back to ThreadPoolConfiguration's defaults.
		if (c == null) {
			c = new ThreadPoolConfiguration();
		}
		// keepAliveTime is read as milliseconds.
		this.pooler = new ThreadPoolExecutor(c.coreThreads, c.maxThreads,
				c.keepAliveTime, TimeUnit.MILLISECONDS, c.blockingQueue) {

			@Override
			protected void afterExecute(Runnable r, Throwable t) {
				// The cast holds because loadImage is the only caller of execute. This runs even
				// when the loader threw, so a later request for the source starts a fresh loader
				// instead of attaching to a finished one.
				removeImageLoader((ImageLoader<URI>) r);

				super.afterExecute(r, t);
			}
		};
		LOGGER.info(toString());
		this.lruCache = lruCache;
	}

	private synchronized void removeImageLoader(ImageLoader<URI> imageLoader) {
		this.tasks.remove(imageLoader.getImageSetter().getFileName());
	}

	/**
	 * Synchronous call to receive image from cache. If requested image is not
	 * in cache, will be generated before returned.
	 * 
	 * @param fileName
	 *            source to load image
	 * @return
	 */
	public Bitmap getImage(URI fileName) {
		if ( fileName == null) {
			LOGGER.trace("{} [SYNC] Provided nulled filename - not permitted.", this.cacheTag);
			return null;
		}
		Bitmap bmp = this.lruCache.get(fileName);
		if (bmp != null) {
			LOGGER.debug("{} [SYNC] Cache hit for: {}", cacheTag, fileName);
			return bmp;
		} else {
			LOGGER.debug("{} [SYNC] Cache miss for: {}", cacheTag, fileName);
		}

		// A null result is not cached, so the next call for this source tries decoding again.
		bmp = imageDecoder.decodeImage(fileName, width, height);
		if (bmp == null) {
			return null;
		}
		this.lruCache.put(fileName, bmp);
		return bmp;
	}

	public void loadImage(URI fileName, ImageView view, Runnable preExecute,
			Runnable postExecute, Runnable failure) {
		if ( fileName == null) {
			LOGGER.trace("{} [ASYNC] Provided nulled filename - not permitted.", this.cacheTag);
			if (failure != null ) {
				failure.run();
			}
			return;
		}
		Bitmap bmp = this.lruCache.get(fileName);
		// The tag is set before the hit check so that an ImageSetter still pending for an earlier
		// source sees the changed tag and leaves this view alone.
		view.setTag(fileName);

		if (bmp != null) {
			LOGGER.trace("{} [ASYNC] Cache hit for: {}", cacheTag, fileName);
			view.setImageBitmap(bmp);
			if (postExecute != null) {
				postExecute.run();
			}
			return;
		}
		LOGGER.trace("{} [ASYNC] Cache miss for: {}", cacheTag, fileName);
		if (preExecute != null) {
			preExecute.run();
		}

		ImageSetter<URI> imageSetter;
		// Lookup and registration share one lock, so two concurrent misses for the same source
		// cannot both start a loader.
		synchronized (this) {
			if ( checkForDuplicates(fileName, view, postExecute, failure) ) {
				return;
			}
			imageSetter = new ImageSetter<URI>(view, fileName, postExecute,
					failure, cacheTag);
			ImageLoader<URI> loader = new ImageLoader<URI>(fileName, imageSetter, this.lruCache,
					this.imageDecoder, handler, width, height);
			this.tasks.put(fileName, loader);
			this.pooler.execute(loader);
		}
	}

	private boolean checkForDuplicates(URI fileName, ImageView view, Runnable postExecute,
			Runnable failure) {
		ImageLoader<URI> loader = this.tasks.get(fileName);
		if (loader == null) {
			return false;
		}
		// This returns true whenever a loader is registered for the source, whether the view was
		// already waiting or attachView accepted or declined it.
		if ( loader.getImageSetter().hasView(view)) {
			LOGGER.trace("{} [ASYNC] Found duplicate loader for: {}", cacheTag, fileName);
		} else {
			boolean attached = loader.getImageSetter().attachView(view, postExecute,
					failure);
			LOGGER.trace(
					"{} [ASYNC] Found an already running task for: {}, try to attach new view to it. Attached: {}",
					this.cacheTag,
					fileName,
					attached);
		}
		return true;
	}

	public void setCacheTag(String tag) {
		this.cacheTag = tag;
	}

	public void trim() {
		LOGGER.debug(this.toString() + " trim cache.");
		// Bitmaps that views are still showing stay with those views; only the cache's references
		// are dropped.
		this.lruCache.evictAll();
	}

	public void evictQueue() {
		// Only loaders still waiting in the queue are dropped; a running loader finishes and posts
		// its result.
		this.pooler.getQueue().clear();
	}

	@Override
	public String toString() {
		return cacheTag + " ScaledImageCache: (" + width + "/" + height
				+ ") - Cachesize (bytes): " + this.maxBytes;
	}
	
	private class DefaultLruCache extends LruCache<URI, Bitmap> {
		public DefaultLruCache(int maxBytes) {
			super(maxBytes);
		}

		@Override
		protected int sizeOf(URI key, Bitmap bmp) {
			// Example: for a 100x50 ARGB_8888 bitmap, rowBytes is 400, so the size is 400 * 50 =
			// 20000 bytes.
			int size = bmp.getRowBytes() * bmp.getHeight();
			LOGGER.trace("{} [LruCache] Bytesize of image: {} Dimensions: ({}x{})", cacheTag, size,
					bmp.getWidth(), bmp.getHeight());
			return size;
		}
		
		@Override
		protected void entryRemoved(boolean evicted, URI key, Bitmap oldValue, Bitmap newValue) {
			LOGGER.trace("{} [LruCache] Remove entry: {}", cacheTag, key);
			super.entryRemoved(evicted, key, oldValue, newValue);
		}
	}
}
