// Stand-in for Google Analytics v3's MapBuilder, written from this app's calls; not the library.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameters of a hit.
 */
public final class MapBuilder {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    private MapBuilder() {
    }

    /** An app-view hit ("&t" = "appview"); the screen name comes from the tracker's "&cd". */
    public static MapBuilder createAppView() {
        MapBuilder builder = new MapBuilder();
        builder.params.put("&t", "appview");
        return builder;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<String, String>(params);
    }

}
