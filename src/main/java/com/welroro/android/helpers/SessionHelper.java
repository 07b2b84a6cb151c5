/*
 * Keeps the WebView session, the HTTP client and the login flag in step. sessionUpdate syncs the
 * cookie manager and reads the cookie header for the API URL. It parses out only the three tracked
 * cookies and compares them with the last snapshot. Only when they differ does it rebuild the
 * client's cookie store and push the login state to the activity and the preferences. As a request
 * pass-through, it also adds fixed auth and language headers to every outgoing request.
 */
package com.welroro.android.helpers;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.common.collect.Sets;
import com.welroro.android.Constants;
import com.welroro.android.MainActivity;
import com.welroro.android.model.WelroroStorageModel;
import com.welroro.android.model.Preferences;
import com.zenvavo.android.library.rest.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class reacts to session cookie changes and manages the libs HttpClient.
 * 
 * Everytime a cookie changes, its switches to/from "logged in/not logged in".
 * 
 */
public class SessionHelper implements HttpUtils.RequestPassThrough {

    private static final Logger LOGGER = LoggerFactory.getLogger(SessionHelper.class);
    /**
     * Each pair ends with "; " or with the end of the string. For "a=1; b=2" both are found.
     */
    private static final Pattern PATTERN = Pattern.compile("(.*?)=(.*?)(?:; |$)");
    /**
     * Cookie names outside this set are dropped during parsing and never reach the HTTP client.
     */
    private static final Set<String> cookiesToUse = Sets.newHashSet("signed_in", "remember_user_token",
            "_welroro_session");

    /**
     * Holds the most recent raw cookie header passed to sessionUpdate.
     */
    private String currentCookie;
    private MainActivity activity;
    private Context context;
    private Preferences prefs;
    /**
     * Snapshot of the tracked cookies from the last change; diff compares new values against it.
     */
    private Map<String, String> cookies = new HashMap<String, String>();

    public SessionHelper(Context context) {
        this.context = context;
        this.prefs = Preferences.getInstance(context);
    }

    public void registerActivity(MainActivity activity) {
        this.activity = activity;
    }

    public void unregisterActivity() {
        activity = null;
    }

    public void sessionUpdate() {
        LOGGER.trace("Cookies before sync: {}", parseCookies(getCookie()).keySet());
        CookieSyncManager.getInstance().sync();
        LOGGER.trace("Cookies after sync: {}", parseCookies(getCookie()).keySet());
        sessionUpdate(getCookie());
    }

    /** Updates cookies, fills cookiestore of client and changes login state. */
    private synchronized void sessionUpdate(String cookie) {
        currentCookie = cookie;
        final boolean changed = updateCookies(currentCookie);
        if (changed) {
            final String login = cookies.get("signed_in");
            // Only the exact value "1" counts as logged in. A missing cookie or any other value
            // means logged out.
            final boolean loggedIn = (login != null && login.equals("1"));
            LOGGER.trace("Login: {}", login);
            // The store is rebuilt before the login state changes, so follow-up requests triggered
            // by the new state already carry the new cookies.
            fillHttpClientCookieStore();
            changeLoginState(loggedIn);
        }
    }

    private String getCookie() {
        String cookie = CookieManager.getInstance().getCookie(Constants.getApi().toString());
        if (cookie == null) {
            cookie = "";
        }
        return cookie;
    }

    private synchronized void fillHttpClientCookieStore() {
        final CookieStore store = WelroroStorageModel.getInstance(context).getUtils().getClient().getCookieStore();
        LOGGER.trace("Adding cookies to cookiestore: {}", cookies.keySet());
        // The store is cleared first, so cookies missing from the new snapshot are removed from
        // the client too.
        store.clear();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            final BasicClientCookie c = new BasicClientCookie(entry.getKey(), entry.getValue());
            // Each cookie is bound to the API host with path "/", so the client sends it on every
            // API request.
            c.setDomain(Constants.getApi().getHost());
            c.setPath("/");
            store.addCookie(c);
        }
    }

    /** Returns true when cookie changed. */
    private boolean updateCookies(String cookies) {
        if (cookies == null) {
            cookies = "";
        }
        final Map<String, String> newCookies = parseCookies(cookies);
        final String diff = diff(this.cookies, newCookies);
        boolean changed = true;
        if (diff.length() == 0) {
            LOGGER.debug("Cookies did not change.");
            changed = false;
        } else {
            LOGGER.debug("Cookies have changed. {}", diff);
            // The snapshot is replaced only on a change, so an unchanged header keeps the map as
            // it is.
            this.cookies = newCookies;
        }

        return changed;
    }

    private Map<String, String> parseCookies(String cookies) {
        final Map<String, String> newCookies = new HashMap<String, String>();
        final Matcher matcher = PATTERN.matcher(cookies);
        // For "signed_in=1; foo=x; _welroro_session=abc" this yields {signed_in=1,
        // _welroro_session=abc}, because foo is skipped.
        while (matcher.find()) {
            final String key = matcher.group(1);
            if (!cookiesToUse.contains(key)) {
                continue;
            }
            newCookies.put(key, matcher.group(2));
        }
        return newCookies;
    }

    public synchronized void clearSession() {
        LOGGER.debug("Force clear session.");
        CookieManager.getInstance().removeAllCookie();
        WelroroStorageModel.getInstance(context).getUtils().getClient().getCookieStore().clear();
        changeLoginState(false);
    }

    private void changeLoginState(boolean isLoggedIn) {
        // The activity is updated only while one is registered and not finishing. The preference
        // is always written.
        if (activity != null && !activity.isFinishing()) {
            activity.setLoggedIn(isLoggedIn);
        }

        prefs.setLoggedIn(isLoggedIn);
    }

    /** Returns readable difference between two maps. */
    private String diff(Map<String, String> m1, Map<String, String> m2) {
        final StringBuilder builder = new StringBuilder();
        for (String key : cookiesToUse) {
            // Concatenating with "" turns a missing value into the text "null", so nulls compare
            // as strings.
            String v1 = "" + m1.get(key);
            String v2 = "" + m2.get(key);

            if (!v1.equals(v2)) {
                // Each value is cut to five characters, so a signed_in change from absent to 1
                // logs "[signed_in]: null->1;".
                builder.append(String.format("[%s]: %.5s->%.5s;", key, v1, v2));
            }
        }
        return builder.toString();
    }

    @Override
    public synchronized void preRequest(Uri uri, HttpUriRequest request) {
        // These headers are set on every request before it is sent, whatever its URI.
        request.setHeader("Authorization", "Basic " + Constants.getAuthorizationBase64());
        request.setHeader("Accept-Language", Constants.getDefaultLanguage());
    }

    @Override
    public void postRequest(Uri uri, HttpResponse response) {
    }

}
