/*
 * Records, for each WebView, every non-javascript address it loads and the extra headers sent with
 * it. The two lists share an index, and every call is still passed on to Robolectric's shadow.
 * Tests read the lists through the static accessors.
 */
package com.welroro.android;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Robolectric's WebView shadow, keeping every page (not javascript:) that the app loads with the
 * headers it sent, since the app's bridge scripts overwrite the shadow's last URL.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

    private final List<String> pages = new ArrayList<String>();
    private final List<Map<String, String>> headers = new ArrayList<Map<String, String>>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (!url.startsWith("javascript:")) {
            pages.add(url);
            headers.add(additionalHttpHeaders);
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    public static List<String> pages(WebView webView) {
        // The cast fails unless the test class registers this shadow through @Config. The list
        // returned is the live one, so it keeps growing with later loads.
        return ((RecordingWebView) Shadow.extract(webView)).pages;
    }

    public static List<Map<String, String>> headers(WebView webView) {
        return ((RecordingWebView) Shadow.extract(webView)).headers;
    }
}
