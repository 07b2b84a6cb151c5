/*
 * Checks the sliding menu's profile rows. When session cookies are set and the session handler is
 * updated before MainActivity starts, opening the menu fills the rows, counters and avatar from
 * the loaded profile. Logged out, the menu shows its plain items and no error dialog appears. The
 * @After method clears the session so login state never carries into the next test, and a last
 * test checks that parsing conversations JSON keeps the id.
 */
package com.welroro.android;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welroro.android.model.entities.Converstations;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MenuProfileTest {

    @After
    public void logOut() {
        // clearSession resets the preference and the cookies, so every test starts logged out.
        WelroroApplication.getSessionHandler().clearSession();
    }

    private static ListView openMenu(MainActivity main) {
        main.findViewById(R.id.view_topbar_button_left).performClick();
        return (ListView) main.getSlidingMenu().findViewById(R.id.view_navigation_listview);
    }

    private static TextView count(ListView menu, int row) {
        // The counter view of a menu row, read for its text and colour.
        return (TextView) menu.getChildAt(row).findViewById(R.id.list_item_navigation_points);
    }

    @Test
    public void openingMenuLoggedInShowsProfile() throws Exception {
        String api = System.getProperty("welroro.api");
        CookieManager.getInstance().setCookie(api, "_welroro_session=anna-session-7f3a");
        CookieManager.getInstance().setCookie(api, "signed_in=1");
        // sessionUpdate reads the cookies just set and logs in before the activity is built, so
        // the menu starts in its logged-in form.
        WelroroApplication.getSessionHandler().sessionUpdate();
        MainActivity main = Drive.main().get();
        ListView menu = openMenu(main);
        int points = main.getColor(R.color.Welroro_Points);
        int notification = main.getColor(R.color.Welroro_Notification);
        assertEquals("0", count(menu, 3).getText().toString());
        // Before the profile arrives, the notifications counter shows 0 in the points colour.
        assertEquals(points, count(menu, 3).getCurrentTextColor());

        // Row 2 becomes the profile row, showing the name and points once the asynchronous load
        // completes.
        Drive.until(() -> Drive.rows(menu).get(2).equals("Anna Example|120"));
        assertEquals("Notifications|2", Drive.rows(menu).get(3));
        assertEquals("Messages|1", Drive.rows(menu).get(4));
        // Non-zero notification and message counters switch to the notification colour.
        assertEquals(notification, count(menu, 3).getCurrentTextColor());
        assertEquals(notification, count(menu, 4).getCurrentTextColor());
        ImageView avatar = (ImageView) menu.getChildAt(2).findViewById(R.id.list_item_navigation_image);
        // The avatar loads asynchronously, so the test waits until its tag is the image address
        // and a decoded bitmap 32 pixels wide is set.
        Drive.until(() -> api.concat("/images/users/1.png").equals(String.valueOf(avatar.getTag()))
                && avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 32);
        Bitmap image = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // One pixel is compared as ARGB to check the image content, not only its size.
        assertEquals(0xFF3366CC, image.getPixel(5, 5));
    }

    @Test
    public void openingMenuLoggedOutTakesTheNotFoundQuietly() throws Exception {
        MainActivity main = Drive.main().get();
        ListView menu = openMenu(main);
        // A fixed pause gives the profile request time to fail before asserting that nothing
        // visible changed.
        Thread.sleep(200);
        assertEquals(Arrays.asList("News feed", "Places", "Log in", "Sign up", "About"),
                Drive.rows(menu).subList(0, 5));
        assertEquals(8, menu.getAdapter().getCount());
        assertTrue(main.getSlidingMenu().isMenuShowing());
        // The menu stays open with the 8 logged-out items, and no alert dialog was shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void conversationsKeepTheirId() throws Exception {
        Converstations conversations = new Converstations();
        conversations.fillFromJSON(new JSONObject("{\"id\": 7, \"displayname\": \"Anna Example\", "
                + "\"image\": \"1.png\", \"points\": 120, \"notifications\": 2, \"messages\": 1}"));
        // getId must return the JSON id, 7.
        assertEquals(7, conversations.getId());
    }
}
