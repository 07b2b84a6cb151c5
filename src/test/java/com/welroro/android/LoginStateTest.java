/*
 * Checks how cookies set in the WebView's CookieManager drive the login state. The page's
 * JavaScript bridge and the session handler read the API cookies, set the logged-in preference
 * from signed_in, copy tracked cookies into the HTTP client's cookie store and change the menu
 * length. clientCookies() reads that store back as a sorted name-to-value map and loggedIn() reads
 * the preference, so each step asserts both sides after the main looper has run.
 */
package com.welroro.android;

import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.welroro.android.helpers.SessionHelper;
import com.welroro.android.model.Preferences;
import com.welroro.android.model.WelroroStorageModel;
import com.welroro.android.webview.TabEvaluator;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class LoginStateTest {

    /**
     * Cookies are written and read for this address string, the same origin whose host
     * clientCookies expects as every cookie's domain.
     */
    private static final String API = Constants.getApi().toString();

    private static Map<String, String> clientCookies() {
        CookieStore store = WelroroStorageModel.getInstance(RuntimeEnvironment.getApplication())
                .getUtils().getClient().getCookieStore();
        // TreeMap orders entries by name, so toString gives a fixed text that the tests compare
        // directly.
        Map<String, String> cookies = new TreeMap<String, String>();
        for (Cookie c : store.getCookies()) {
            // Every cookie copied into the client must carry the API host as its domain.
            assertEquals(Constants.getApi().getHost(), c.getDomain());
            cookies.put(c.getName(), c.getValue());
        }
        return cookies;
    }

    private static boolean loggedIn() {
        return Preferences.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn();
    }

    @Test
    public void cookiesSetByThePagesLogInAndOut() throws Exception {
        MainActivity main = MenuTest.startMain(false);
        WebView page = (WebView) main.findViewById(R.id.fragment_generic_webview);
        TabEvaluator bridge = (TabEvaluator) shadowOf(page).getJavascriptInterface(Constants.JS_INTERFACE_NAME);
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(API, "_welroro_session=anna-session-7f3a");
        cookies.setCookie(API, "locale=de");
        // Three cookies are set but only the session cookie and signed_in reach the client below;
        // locale is not copied.
        cookies.setCookie(API, "signed_in=1");

        bridge.updateCookies();
        shadowOf(Looper.getMainLooper()).idle();
        // Logged in, the menu has 9 items against 8 logged out.
        assertEquals(9, MenuTest.menu(main).getAdapter().getCount());
        assertTrue(loggedIn());
        assertEquals("{_welroro_session=anna-session-7f3a, signed_in=1}", clientCookies().toString());
        // The profile has been fetched and stored by the time the looper has idled after login.
        assertEquals("Anna Example", WelroroStorageModel.getInstance(main).getProfile().getDisplayName());

        cookies.setCookie(API, "signed_in=0");
        bridge.updateCookies();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, MenuTest.menu(main).getAdapter().getCount());
        assertFalse(loggedIn());

        cookies.setCookie(API, "signed_in=1");
        bridge.updateCookies();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loggedIn());
        WelroroApplication.getSessionHandler().clearSession();
        // clearSession needs no idling: the menu, the preference, the client's cookie store and
        // the CookieManager's cookies for the API are all reset at once.
        assertEquals(8, MenuTest.menu(main).getAdapter().getCount());
        assertFalse(loggedIn());
        assertTrue(clientCookies().isEmpty());
        assertNull(cookies.getCookie(API));
    }

    @Test
    public void onlySignedInExactlyOneLogsInAndTrackedChangesRefillTheClient() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(false);
        SessionHelper session = WelroroApplication.getSessionHandler();
        CookieManager cookies = CookieManager.getInstance();

        cookies.setCookie(API, "signed_in=1");
        // Only signed_in with exactly the value 1 logs in, as the value 10 further down shows.
        session.sessionUpdate();
        assertTrue(loggedIn());
        assertEquals("{signed_in=1}", clientCookies().toString());

        cookies.setCookie(API, "remember_user_token=abc");
        session.sessionUpdate();
        assertTrue(loggedIn());
        // A newly tracked cookie such as remember_user_token is also copied into the client.
        assertEquals("{remember_user_token=abc, signed_in=1}", clientCookies().toString());

        cookies.setCookie(API, "signed_in=10");
        session.sessionUpdate();
        assertFalse(loggedIn());
        // signed_in=10 logs out, yet the client still receives it with that value.
        assertEquals("{remember_user_token=abc, signed_in=10}", clientCookies().toString());

        cookies.removeAllCookie();
        session.sessionUpdate();
        assertFalse(loggedIn());
        // Removing every cookie empties the client store as well and keeps the user logged out.
        assertTrue(clientCookies().isEmpty());
    }
}
