/*
 * Central configuration for the app. The USE_LIVE_API switch picks the API base address, auth
 * credentials and tracking id. getApiBuilder appends path segments to the chosen base.
 * getLocationApiBuilder also lets the shared location helper add its data to the URI, so it
 * depends on application start-up having run. The JavaScript strings are loaded into a web page
 * and call back into an object registered under JS_INTERFACE_NAME, whose name they hard-code.
 */
package com.welroro.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public abstract class Constants {

    /**
     * Compile-time switch read by every live/staging getter below; since it is true, each of them
     * returns the live value.
     */
    public final static boolean USE_LIVE_API = true;

    /**
     * Read once at class load: the welroro.api system property, when set, overrides the built-in
     * live base address.
     */
    public static final Uri API_LIVE = Uri.parse(System.getProperty("welroro.api", "https://www.sampletown.example"));
    public static final Uri API_STAGIN = Uri.parse("https://staging.sampletown.example");

    public static final String AUTH_STAGING_USER = "YOUR_STAGING_AUTH_USER";
    public static final String AUTH_STAGING_PWD = "YOUR_STAGING_AUTH_PASSWORD";
    public static final String AUTH_LIVE_USER = "YOUR_LIVE_AUTH_USER";
    public static final String AUTH_LIVE_PWD = "YOUR_LIVE_AUTH_PASSWORD";

    public static final String TRACKING_LIVE = "YOUR_LIVE_TRACKING_ID";
    public static final String TRACKING_STAGING = "YOUR_STAGING_TRACKING_ID";

    public static final String USER_AGENT = "sampletown Android client 1.1";
    /**
     * Location index meaning the device's current position rather than a stored location;
     * MainActivity compares the saved default index with it to decide whether to offer the no-GPS
     * dialog.
     */
    public static final long MY_LOCATION_INDEX = -1;

    public static final LatLng GEO_CENTER = new LatLng(46.715305, 11.249632);
    public static final int ZOOM = 10;

    public static final Uri WELRORO_SHOPS = Uri.parse("http://www.sampletown.example/shops");

    public static final SimpleDateFormat PULL_TO_REFRESH_FORMAT = new SimpleDateFormat("dd.MM.yy HH:mm");

    public static final int MIN_AUTO_COMPLETION = 3;
    public static final int LOCATION_MIN_UPDATE_DISTANCE_IN_M = 100;
    public static final int LOCATION_MIN_UPDATE_TIME_IN_MS = 100;
    /**
     * 3 * 1000 ms, that is 3 seconds.
     */
    public static final int SPLASH_TIME = 3 * 1000;

    /**
     * For each of the four tab class names, calls tabEvaluator.finished once per element carrying
     * that class, or once with "none" when no element has it, so the callback fires at least four
     * times per run.
     */
    public static final String GET_ACTIVE_TAB_JS = "javascript:(function() { var ids = new Array("
            + "\"feed-tab-all\",\"feed-tab-specials\",\"feed-tab-friends-and-followed-places\",\"feed-tab-talk\");"
            + "Array.prototype.forEach.call(ids, function(id) {"
            + "var els = document.getElementsByClassName(id); "
            + "if (els.length == 0) { tabEvaluator.finished(\"none\"); }"
            + "Array.prototype.forEach.call(els, function(e1) { tabEvaluator.finished(e1.className);});"
            + "});"
            + "})()";

    public static final String COOKIE_UPDATE_JS = "javascript:(function() { tabEvaluator.updateCookies(); })()";

    public static final String[] FILTERS = { "reviews", "votes", "check-ins", "deals", "events", "news" };

    /**
     * Must match the object name hard-coded in GET_ACTIVE_TAB_JS and COOKIE_UPDATE_JS.
     */
    public static final String JS_INTERFACE_NAME = "tabEvaluator";

    /**
     * Same four class names as GET_ACTIVE_TAB_JS; both lists have to change together.
     */
    public static final String FEED_TABS[] = { "feed-tab-all", "feed-tab-specials", "feed-tab-friends-and-followed-places", "feed-tab-talk" };

    private Constants() {
        // no instantiate
    }

    public static String getTrackerId(Context context) {
        if (USE_LIVE_API) {
            return TRACKING_LIVE;
        }
        return TRACKING_STAGING;
    }

    public static Uri getApi() {
        if (USE_LIVE_API) {
            return API_LIVE;
        }
        return API_STAGIN;
    }

    /**
     * appendEncodedPath adds each segment as given, without escaping, so callers pass text that is
     * already encoded; for example getApiBuilder("places", "42") yields the base URI with
     * /places/42 appended.
     */
    public static Uri.Builder getApiBuilder(String... path) {
        Uri.Builder builder = getApi().buildUpon();
        for (String segment : path) {
            builder.appendEncodedPath(segment);
        }
        return builder;
    }

    /**
     * Only Italian and German are kept: a device language of "en" yields "de", while "it" stays
     * "it".
     */
    public static String getDefaultLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (!language.equals("it") && !language.equals("de")) {
            language = "de";
        }
        return language;
    }

    public static Uri.Builder getLocationApiBuilder(String... stringParts) {
        // The helper's changes must land in this same builder, because the return value of
        // attachLocationToUri is not used.
        Uri.Builder builder = getApiBuilder(stringParts);
        // Needs WelroroApplication.onCreate to have run; until then the location helper is null.
        WelroroApplication.getLocationHelper().attachLocationToUri(builder);
        return builder;
    }

    public static String getAuthUser() {
        if (USE_LIVE_API) {
            return AUTH_LIVE_USER;
        }
        return AUTH_STAGING_USER;
    }

    public static String getAuthPwd() {
        if (USE_LIVE_API) {
            return AUTH_LIVE_PWD;
        }
        return AUTH_STAGING_PWD;
    }

    /**
     * Joins user and password as user:password and Base64-encodes the bytes on one line (NO_WRAP),
     * the value form used for HTTP Basic authorization.
     */
    public static String getAuthorizationBase64() {
        return Base64.encodeToString((getAuthUser() + ":" + getAuthPwd()).getBytes(), Base64.NO_WRAP);
    }
}
