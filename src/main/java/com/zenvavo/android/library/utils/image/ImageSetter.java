package com.zenvavo.android.library.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets generated scaled image to its corresponding view.
 * 
 * @param <URI>
 */
public class ImageSetter<URI> implements Runnable {
	private static final Logger LOGGER = LoggerFactory.getLogger(ImageSetter.class);
	private Bitmap bitmap;
	private URI fileName;
	private List<ImageSetter<URI>.Container> views;
	private String tag;
	private boolean alreadyProcessing = false;

	@SuppressWarnings("unused")
	private class Container {

		ImageView view;
		Runnable postExecute, failure;

		public Container(ImageView v, Runnable p, Runnable f) {
			this.view = v;
			this.postExecute = p;
			this.failure = f;
		}
	}

	public ImageSetter(ImageView view, URI fileName, Runnable postExecute,
			Runnable failure, String tag) {
		views = new LinkedList<ImageSetter<URI>.Container>();
		views.add(new Container(view, postExecute, failure));
		this.fileName = fileName;
		this.tag = tag;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<ImageSetter<URI>.Container> getView() {
		return this.views;
	}

	public URI getFileName() {
		return this.fileName;
	}

	/**
	 * Returns true if the view already waits for this setter's image.
	 */
	public boolean hasView(ImageView view) {
		synchronized (views) {
			for (Container container : views) {
				if (container.view == view) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Adds a new view to this setter, in which the already generating image
	 * should be set.
	 * 
	 * @param view
	 * @param postExecute
	 * @return returns true, if view could be attached successfully. Otherwise
	 *         false.
	 */
	public boolean attachView(ImageView view, Runnable postExecute,
			Runnable failure) {
		synchronized (views) {
			// Once run has begun, no view is added, so a view can never join after iteration
			// starts; callers must handle false.
			if ( this.alreadyProcessing ) {
				LOGGER.trace("ImageSetter is already processing");
				return false;
			}
			this.views.add(new Container(view, postExecute,
					failure));
			return true;
		}
	}

	@Override
	public synchronized void run() {
		synchronized(this.views) {
			// Set under the views lock so attachView and this flag never interleave, and the list
			// is fixed for the loop below.
			this.alreadyProcessing = true;
		}
		Iterator<Container> iterator = views.iterator();
		while (iterator.hasNext()) {
			Container container = iterator.next();
			// The tag is compared so that a view reused for another file since the request is
			// skipped, with no callback.
			if (this.fileName.equals(container.view.getTag())) {
				// A null bitmap means decoding failed, so each view's failure callback runs
				// instead.
				if (this.bitmap == null) {
					// Failure occured, given bitmap is null.
					LOGGER.warn("{} [imagesetter]: Failure occured for: {}", tag,
							this.fileName);
					if (container.failure != null) {
						container.failure.run();
					}
				} else {
					container.view.setImageBitmap(this.bitmap);
					LOGGER.trace("{} [imagesetter]: Image has been set: {}", tag,
							this.fileName);
					if (container.postExecute != null) {
						container.postExecute.run();
					}
				}
			} else {
				LOGGER.trace("{} [imagesetter]: Image changed: {}->{}", tag,
						this.fileName, container.view.getTag());
			}
		}
	}
}
