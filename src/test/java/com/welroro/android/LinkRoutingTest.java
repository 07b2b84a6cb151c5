/*
 * Drives the WebViewClient of the current fragment's WebView, calling shouldOverrideUrlLoading
 * with chosen URLs as a page does when a link is followed. A true result means the client handled
 * the link itself, by starting another app, switching fragments or reloading. A false result means
 * the WebView loads the link in place. Each test starts MainActivity for a returning user with
 * location index 0, and RecordingWebView supplies the URLs each WebView was asked to load.
 */
package com.welroro.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welroro.android.fragments.DetailFragment;
import com.welroro.android.fragments.LoginFragment;
import com.welroro.android.fragments.NewsfeedFragment;
import com.welroro.android.fragments.ProfileFragment;
import com.welroro.android.fragments.RegisterFragment;
import com.welroro.android.model.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** WelroroClient's routing of the links a page follows, and its HTTP auth answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class LinkRoutingTest {

    /**
     * The API base is read from a system property; links under it are treated as the app's own.
     */
    private final String api = System.getProperty("welroro.api");
    private MainActivity main;

    @Before
    public void start() {
        // A returning user skips the welcome screen, and location index 0 with no name fixes the
        // starting location for every test.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setFirstLogin(false);
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setDefaultLocationIndex(0, null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @Test
    public void mailTelAndForeignLinksGoToOtherApps() {
        assertTrue(follow("mailto:info@sampletown.example"));
        // getNextStartedActivity removes the intent it returns, so each check reads the intent of
        // the link just followed.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@sampletown.example", mail.getDataString());

        assertTrue(follow("tel:+390471123"));
        Intent tel = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals("tel:+390471123", tel.getDataString());

        assertTrue(follow("https://elsewhere.example/page"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page", browser.getDataString());

        // The language pages and non-web addresses load in place.
        assertFalse(follow(api + "/it"));
        assertFalse(follow("file:///android_asset/error.html"));
        // Null shows that neither in-place link started an app, since the earlier intents were
        // already taken.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The feed fragment is still current, so no in-place link switched screens.
        assertTrue(main.getCurrentFragment() instanceof NewsfeedFragment);
    }

    @Test
    public void accountLinksOpenTheirPagesOtherApiLinksADetailPage() {
        assertTrue(follow(api + "/users/sign_in"));
        idle();
        // The idle after each link is needed because the fragment change is committed through the
        // main looper.
        assertTrue(main.getCurrentFragment() instanceof LoginFragment);
        assertTrue(follow(api + "/mobile/users/sign_up"));
        idle();
        assertTrue(main.getCurrentFragment() instanceof RegisterFragment);
        assertTrue(follow(api + "/mobile/users/profile"));
        idle();
        assertTrue(main.getCurrentFragment() instanceof ProfileFragment);

        assertTrue(follow(api + "/places/12"));
        idle();
        assertTrue(main.getCurrentFragment() instanceof DetailFragment);
        // The detail page loads the followed URL itself; startsWith allows for added query
        // parameters.
        assertTrue(lastPage(), lastPage().startsWith(api + "/places/12"));
        // Back pops only the detail fragment and returns to the screen the link was followed from.
        main.onBackPressed();
        idle();
        assertTrue(main.getCurrentFragment() instanceof ProfileFragment);
    }

    @Test
    public void signInOnTheLoginPageLoadsInPlace() {
        assertTrue(follow(api + "/users/sign_in"));
        idle();
        // Following sign_in while LoginFragment is already current returns false, so the page
        // loads in place instead of stacking another login screen.
        assertFalse(follow(api + "/users/sign_in"));
        idle();
        assertTrue(main.getCurrentFragment() instanceof LoginFragment);
    }

    @Test
    public void aboutBlankReloadsThePage() {
        String feed = lastPage();
        int loads = RecordingWebView.pages(web()).size();
        // The feed is first reported as finished, so about:blank has a current page to reload.
        client().onPageFinished(web(), feed);
        assertTrue(follow("about:blank"));
        assertEquals(loads + 1, RecordingWebView.pages(web()).size());
        assertEquals(feed, lastPage());
    }

    @Test
    public void httpAuthIsAnsweredForTheApiHostOnly() {
        final List<String> answers = new ArrayList<String>();
        // Each answer is recorded, so the order of proceed and cancel can be checked.
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                answers.add(user + ":" + password);
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // The API base's host is expected to get the app's credentials, while any other host is
        // refused.
        client().onReceivedHttpAuthRequest(web(), handler, Uri.parse(api).getHost(), "guide");
        client().onReceivedHttpAuthRequest(web(), handler, "elsewhere.example", "guide");
        // The first answer is proceed with the configured user and password; the second is cancel
        // for the foreign host.
        assertEquals(Arrays.asList(Constants.getAuthUser() + ":" + Constants.getAuthPwd(), "cancel"),
                answers);
    }

    private boolean follow(String url) {
        return client().shouldOverrideUrlLoading(web(), url);
    }

    private WebView web() {
        // The WebView is looked up afresh on every call, because a followed link can switch
        // fragments and with them the WebView.
        return (WebView) main.getCurrentFragment().getView().findViewById(R.id.fragment_generic_webview);
    }

    private WebViewClient client() {
        // This is the client the app installed on that WebView, read back through its shadow.
        return shadowOf(web()).getWebViewClient();
    }

    private String lastPage() {
        List<String> pages = RecordingWebView.pages(web());
        return pages.get(pages.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
