/*
 * Runs the main screen in Italian, logged out and with no default location, and checks its web
 * pages against the stub server. RecordingWebView keeps every address a page's WebView loaded,
 * together with its headers, and assertLoading reads the newest entry along with the loading
 * panel. The helpers look up the WebView, its client and the panel in the current fragment on
 * every call, so after a navigation they point at the new page. Page events such as errors and
 * finished loads are fired by calling the WebViewClient directly. The main looper is run by hand
 * wherever a fragment switch has to take effect.
 */
package com.welroro.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welroro.android.adapters.MenuAdapter;
import com.welroro.android.fragments.*;
import com.welroro.android.model.Preferences;
import com.zenvavo.android.library.views.LoadingPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's web pages, their loading and error panel, refresh and file upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class, qualifiers = "it")
public class WebPagesTest {

    /**
     * Base address published by StubServerListener; every expected page starts with it.
     */
    private final String api = System.getProperty("welroro.api");
    /**
     * Rebuilt before each test, so each test starts on the feed page.
     */
    private MainActivity main;

    @Before
    public void start() {
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstLogin(false);
        prefs.setLoggedIn(false);
        prefs.setDefaultLocationIndex(0, null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work so that the feed's first load has been recorded before any test reads
        // it.
        idle();
    }

    @Test
    public void eachPageLoadsItsAddressInTheDeviceLanguageWhileLoading() {
        assertLoading("/mobile/feeds");
        Object[][] pages = { { CompanyFragment.class, "/mobile/places" }, { LoginFragment.class, "/users/sign_in" },
                { RegisterFragment.class, "/mobile/users/sign_up" }, { AboutFragment.class, "/mobile/about" },
                { LotteryFragment.class, "/lottery" }, { ProfileFragment.class, "/mobile/users/profile" },
                { NotificationsFragment.class, "/users/notifications" }, { ConversationsFragment.class, "/conversations" } };
        ListView menu = (ListView) main.getSlidingMenu().findViewById(R.id.view_navigation_listview);
        for (Object[] page : pages) {
            // Only the profile, notifications and conversations pages are visited logged in; every
            // other page is opened logged out.
            main.setLoggedIn(page[0] == ProfileFragment.class || page[0] == NotificationsFragment.class
                    || page[0] == ConversationsFragment.class);
            // Clicks every menu entry whose fragment is the wanted one. If none matches, nothing
            // is clicked and the type check below fails.
            for (int i = 0; i < menu.getCount(); i++) {
                if (((MenuAdapter.MenuItem) menu.getItemAtPosition(i)).getFragment() == page[0]) {
                    menu.performItemClick(null, i, i);
                }
            }
            idle();
            assertSame(page[0], main.getCurrentFragment().getClass());
            assertLoading((String) page[1]);
        }
        // Following a link to a place must end with /places/3 as the newest load of the current
        // page's WebView, with the same language header.
        client().shouldOverrideUrlLoading(web(), api + "/places/3");
        idle();
        assertLoading("/places/3");

        EditText search = (EditText) main.findViewById(R.id.search_edittext);
        search.setText("pizza");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(main.getCurrentFragment() instanceof SearchFragment);
        assertLoading("/mobile/search");
        // The typed text must reach the address as the query parameter.
        assertTrue(lastPage(), lastPage().endsWith("query=pizza"));
    }

    @Test
    public void failedLoadShowsErrorPageWhoseRetryReloads() throws Exception {
        String feed = lastPage();
        // Fails here already if the asset is missing, before the error path is tried.
        assertNotNull(main.getAssets().open("error.html"));
        // A host-lookup failure on the feed makes the page load the bundled error page instead.
        client().onReceivedError(web(), WebViewClient.ERROR_HOST_LOOKUP, "no host", feed);
        assertEquals("file:///android_asset/error.html", lastPage());
        // The error page's own start and finish leave the error panel in place.
        client().onPageStarted(web(), lastPage(), null);
        client().onPageFinished(web(), lastPage());
        LoadingPanel panel = panel();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(panel.isLoading());
        assertEquals(main.getString(R.string.view_loadingpanel_default_error),
                ((TextView) panel.findViewById(R.id.view_loading_error)).getText().toString());
        TextView retry = (TextView) ((ViewGroup) panel.findViewById(R.id.view_loading_container_button))
                .getChildAt(0);
        // The retry button is the first child of the panel's button container.
        assertEquals(main.getString(R.string.view_loadingpanel_default_retry), retry.getText().toString());

        retry.performClick();
        assertLoading("/mobile/feeds");
        // Retry loads the failed address again, not the error page.
        assertEquals(feed, lastPage());
        client().onPageFinished(web(), feed);
        // A finished real page hides the panel as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void refreshReloadsTheFinishedPage() {
        String feed = lastPage();
        // Counted before the refresh, so the check below proves exactly one new load.
        int loads = RecordingWebView.pages(web()).size();
        // Finishing the feed first leaves a page that refresh can reload.
        client().onPageFinished(web(), feed);
        assertFalse(panel().isLoading());
        main.findViewById(R.id.view_topbar_button_refresh).performClick();
        assertEquals(loads + 1, RecordingWebView.pages(web()).size());
        assertEquals(feed, lastPage());
        assertTrue(panel().isLoading());
    }

    @Test
    public void fileUploadGetsThePickedFile() throws Exception {
        // An array holder, because the anonymous callback can only write to a captured final
        // variable through its contents.
        final Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> upload = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        };
        // Returning true tells the WebView that the app has taken the callback and will answer it.
        assertTrue(shadowOf(web()).getWebChromeClient().onShowFileChooser(web(), upload, null));

        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The intent that was started wraps the picker, which asks for any image type.
        Intent picker = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The result is matched to the request by its intent, and the picked Uri then reaches the
        // upload callback as a one-element array.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] { picked }, got[0]);
    }

    private void assertLoading(String path) {
        List<String> pages = RecordingWebView.pages(web());
        // Compared by prefix, so a query string may follow the path.
        assertTrue(lastPage(), lastPage().startsWith(api + path));
        // Header of that same newest load; "it" comes from the class's qualifiers.
        assertEquals("it", RecordingWebView.headers(web()).get(pages.size() - 1).get("Accept-Language"));
        assertTrue(panel().isLoading());
        assertEquals(View.VISIBLE, panel().getVisibility());
    }

    private WebView web() {
        return (WebView) main.getCurrentFragment().getView().findViewById(R.id.fragment_generic_webview);
    }

    private WebViewClient client() {
        return shadowOf(web()).getWebViewClient();
    }

    private LoadingPanel panel() {
        return (LoadingPanel) main.getCurrentFragment().getView().findViewById(R.id.loadingpanel);
    }

    private String lastPage() {
        List<String> pages = RecordingWebView.pages(web());
        // Throws if the current page's WebView has not loaded anything yet.
        return pages.get(pages.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
