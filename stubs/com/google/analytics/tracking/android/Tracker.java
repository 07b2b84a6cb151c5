// Stand-in for Google Analytics v3's Tracker, written from this app's calls; not the library.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends hits for one tracking id. Nothing leaves the device: each hit is kept (see getSentHits)
 * and logged. A hit holds the tracking id ("&tid"), the fields set on the tracker, then the
 * hit's own parameters.
 */
public final class Tracker {

    private static final Logger LOGGER = LoggerFactory.getLogger(Tracker.class);

    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    /** Sets a field that goes with every later hit of this tracker. */
    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<String, String>(fields);
        hit.putAll(params);
        sentHits.add(Collections.unmodifiableMap(hit));
        LOGGER.info("Analytics hit {}", hit);
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(sentHits);
    }

}
