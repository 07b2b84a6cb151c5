/*
 * LruCache that counts the bytes of bitmap pixel data and recycles each bitmap once it is removed.
 */
package com.zenvavo.android.library.utils.image.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class DefaultRecyclingLruCache<URI> extends LruCache<URI, Bitmap> {
	public DefaultRecyclingLruCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected void entryRemoved(boolean evicted, URI key, Bitmap oldValue,
			Bitmap newValue) {
		// Runs on eviction, removal and replacement, so a removed bitmap must no longer be drawn.
		oldValue.recycle();
		super.entryRemoved(evicted, key, oldValue, newValue);
	}
	
	@Override
	protected int sizeOf(URI key, Bitmap bmp) {
		return bmp.getRowBytes() * bmp.getHeight();
	}
}
