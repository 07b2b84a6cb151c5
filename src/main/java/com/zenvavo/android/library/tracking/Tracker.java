package com.zenvavo.android.library.tracking;

import android.net.Uri;

import com.zenvavo.android.library.rest.RestStorageModel;
import com.zenvavo.android.library.utils.TimeMeasurement;
import com.zenvavo.android.library.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The tracker singleton allows to track touches.
 */
public class Tracker
{
	private final static Logger LOGGER = LoggerFactory.getLogger(Tracker.class);

	private static Tracker tracker;
	private List<Event> events;
	private volatile boolean isFlushing = false;
	private int flushEventThreshhold = 500;

	// Helper variable for maxEventsCount management
	private int currentEventCount = 0;
	private int maxEventsCount;

	private RestStorageModel model;
	private Uri uri;
	private long time;
	private Map<Class<?>, String> classMap;

	private Tracker ()
	{
		this.events = new LinkedList<>();
	}

	public void trackClick (Class<?> id, String childid, String message)
	{
		trackEvent(Event.TYPE.CLICK, id, childid, message);
	}
	
	public void trackClick (Class<?> id, Class<?> childid, String message)
	{
		trackEvent(Event.TYPE.CLICK, id, getMapping(childid), message);
	}

	public void trackSwipe (Class<?> id, String childid, String message)
	{
		trackEvent(Event.TYPE.SWIPE, id, childid, message);
	}

	public void trackException (Class<?> id, String childid, Throwable e)
	{
		trackEvent(Event.TYPE.EXCEPTION, id, childid, Utils.getStacktrace(e));
	}

	public void trackException (Class<?> id, String childid, String message)
	{
		trackEvent(Event.TYPE.EXCEPTION, id, childid, message);
	}
	
	private String getMapping(Class<?> cls)
	{
		// classMap is only set by init; before it, or for a class with no mapping, the class is
		// reported by its simple name.
		String map = classMap == null ? null : classMap.get(cls);
		if (map == null)
		{
			return cls.getSimpleName();
		}
		else
			return map;
	}

	private synchronized void trackEvent(final Event.TYPE type, Class<?> id, String childid, final String message)
	{
		// A cap of -1 means unlimited. Before init the cap is 0, so events are dropped. Once the
		// cap is reached, new events are dropped and each call only flushes what is still pending.
		if (currentEventCount < maxEventsCount || maxEventsCount == -1)
		{
			LOGGER.trace("Tracking type: [{}] id: [{}] childid: [{}] message: [{}]", type, id, childid, message);

			currentEventCount++;
			// The time is stored in milliseconds since init, not as an absolute timestamp.
			this.events.add(new Event(type, getMapping(id), childid, message, System.currentTimeMillis() - this.time));

			if (this.events.size() >= this.flushEventThreshhold)
				flush();
		}
		else if (this.events.size() > 0)
			flush();

	}

	/**
	 * Tracks a new start.
	 * 
	 * @param id
	 *            The classname containing the start.
	 */
	public void start(Class<?> id, String message)
	{
		trackEvent(Event.TYPE.START, id, null, message);
	}
	
	/**
	 * Tracks a new start.
	 * 
	 * @param id
	 *            The classname containing the start.
	 */
	public void start(Class<?> id)
	{
		start(id, null);
	}

	/**
	 * Tracks a new stop.
	 * 
	 * @param id
	 *            The classname containing the stop.
	 */
	public synchronized void stop(Class<?> id, String message)
	{
			trackEvent(Event.TYPE.STOP, id, null, message);
	}
	
	/**
	 * Tracks a new stop.
	 * 
	 * @param id
	 *            The classname containing the stop.
	 */
	public void stop(Class<?> id)
	{
		stop(id, null);
	}

	/**
	 * Singleton getter.
	 * 
	 * @return The tracker object.
	 */
	public static synchronized Tracker getTracker()
	{
		if (tracker == null)
		{
			tracker = new Tracker();
		}

		return tracker;
	}

	/**
	 * Initializing the tracker with needed params.
	 * 
	 * @param model
	 *            The restful model for flushing via post.
	 * @param uri
	 *            The uri to flush to.
	 * @param flushEventThreshhold
	 *            At which point the events should be flushed.
	 */
	public synchronized void init(final RestStorageModel model, final Uri uri, final int flushEventThreshhold, Map<Class<?>, String> map, int maxEvents)
	{
		this.uri = uri;
		this.model = model;
		this.flushEventThreshhold = flushEventThreshhold;
		this.classMap = map;
		this.maxEventsCount = maxEvents;
		this.time = System.currentTimeMillis();
	}

	/**
	 * Flushes the tracker information to the backend. We use a concurrent
	 * thread for sending.
	 */
	public synchronized void flush()
	{
		if (this.isFlushing)
		{
			LOGGER.debug("Flush is currently running.");
		}
		else
		{
			// This flag is cleared by the sending thread, so a flush requested during a send is
			// skipped and those events wait for a later flush.
			this.isFlushing = true;

			LOGGER.debug("Flushing tracking to: {}", this.uri);
			// The pending list is copied and cleared while the lock is held, so events tracked
			// during the send go into the next batch.
			final List<Event> copy = new ArrayList<Event>(this.events);
			this.events.clear();

			new Thread()
			{
				@Override
				public void run()
				{
					flushing(copy);
				}
			}.start();
		}
	}

	/**
	 * This runs on the sending thread. A failed post only logs, and the batch is discarded, not
	 * re-queued.
	 */
	private void flushing(List<Event> events)
	{
		if (events.size() == 0)
		{
			LOGGER.debug("Nothing to track.");
			this.isFlushing = false;
		}
		else
		{
			// Measure time.
			TimeMeasurement.startMeasurement();

			JSONArray jsarr = new JSONArray();

			for (Event event : events)
			{
				try
				{
					// An event that cannot be serialized is skipped, and the others are still
					// sent.
					jsarr.put(event.toJson());
				}
				catch (JSONException e)
				{
					LOGGER.error("Event could not be serialized.", e);
				}
			}

			try
			{
				String body = jsarr.toString();
				this.model.postJson(this.uri, body, null);
				LOGGER.debug("Tracking succeeded with {} events in {} ms. Transfered: {} bytes.", events.size(), TimeMeasurement.stopMeasurement(), body.length());

				// Clean up
				events.clear();
			}
			catch (Exception e)
			{
				TimeMeasurement.stopMeasurement();
				LOGGER.error("Events could not be transfered to backend.", e);
			}

			this.isFlushing = false;
		}
	}
}
