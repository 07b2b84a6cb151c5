/*
 * Covers MainActivity's sliding menu. The tests check which items it lists logged in and out, how
 * picking one opens its fragment and marks its row with the selected background, how the top bar's
 * left button opens the menu or goes back from a detail page, and that shops leave the app through
 * a view intent. startMain and menu are package-level helpers that other tests also use: startMain
 * sets the preferences before building the activity, then drains the main looper. MenuAdapter is
 * also tested on its own for item order and for keeping its mark across a login switch.
 */
package com.welroro.android;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welroro.android.adapters.MenuAdapter;
import com.welroro.android.fragments.AboutFragment;
import com.welroro.android.fragments.CompanyFragment;
import com.welroro.android.fragments.ConversationsFragment;
import com.welroro.android.fragments.DetailFragment;
import com.welroro.android.fragments.LotteryFragment;
import com.welroro.android.fragments.NewsfeedFragment;
import com.welroro.android.fragments.NotificationsFragment;
import com.welroro.android.fragments.ProfileFragment;
import com.welroro.android.fragments.PromoteFragment;
import com.welroro.android.fragments.WelroroShopsFragment;
import com.welroro.android.model.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MenuTest {

    static MainActivity startMain(boolean loggedIn) {
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstLogin(false);
        prefs.setLoggedIn(loggedIn);
        // Preferences are set before buildActivity because the activity reads them while it
        // starts; index 0 means no saved location.
        prefs.setDefaultLocationIndex(0, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static ListView menu(MainActivity main) {
        return (ListView) main.getSlidingMenu().findViewById(R.id.view_navigation_listview);
    }

    private static boolean marked(ListView menu, int position) {
        // The adapter builds a fresh row here rather than reading the list's children, so the
        // check reflects the adapter's current state.
        Drawable background = menu.getAdapter().getView(position, null, menu)
                .findViewById(R.id.list_item_navigation_container).getBackground();
        // A row counts as marked only when its container has a ColorDrawable background in the
        // Welroro_Selected_Background colour.
        return background instanceof ColorDrawable && ((ColorDrawable) background).getColor()
                == menu.getResources().getColor(R.color.Welroro_Selected_Background);
    }

    private static void pick(ListView menu, int position) {
        // A null view is passed; the click listener still gets the position and the adapter's id
        // for it.
        menu.performItemClick(null, position, menu.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingAnItemOpensAndMarksItsPageAndLeftButtonTogglesMenuOrGoesBack() {
        MainActivity main = startMain(false);
        ListView menu = menu(main);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            titles.add(((TextView) row.findViewById(R.id.list_item_navigation_text)).getText().toString());
        }
        assertEquals(Arrays.asList("News feed", "Places", "Log in", "Sign up", "About", "Lottery",
                "Shops", "Recommend the app"), titles);
        // The news feed at position 0 is marked from the start.
        assertTrue(marked(menu, 0));

        View left = main.getTopBarView().findViewById(R.id.view_topbar_button_left);
        left.performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        pick(menu, 1);
        assertFalse(main.getSlidingMenu().isMenuShowing());
        assertTrue(main.getCurrentFragment() instanceof CompanyFragment);
        assertTrue(marked(menu, 1));
        // Picking Places closes the menu, opens CompanyFragment and moves the mark from row 0 to
        // row 1.
        assertFalse(marked(menu, 0));
        left.performClick();
        left.performClick();
        // Two clicks open and then close the menu, leaving it hidden.
        assertFalse(main.getSlidingMenu().isMenuShowing());

        WebView page = (WebView) main.getCurrentFragment().getView().findViewById(R.id.fragment_generic_webview);
        // A places link followed in the page opens a DetailFragment inside the app.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Constants.getApi() + "/places/1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof DetailFragment);
        // On a detail page the left button shows the back label.
        assertEquals(main.getString(R.string.back_button), ((TextView) left).getText().toString());
        left.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.getSlidingMenu().isMenuShowing());
        assertTrue(main.getCurrentFragment() instanceof CompanyFragment);
        // Back returns to CompanyFragment without opening the menu, and the left button's text is
        // empty again.
        assertEquals("", ((TextView) left).getText().toString());

        main.onBackPressed();
        // Back on a top-level page moves the task to the background instead of leaving the current
        // fragment.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertTrue(main.getCurrentFragment() instanceof CompanyFragment);
    }

    @Test
    public void shopsOpenInAnotherApp() {
        MainActivity main = startMain(false);
        main.getSlidingMenu().showMenu();
        // Row 6 is Shops in the logged-out list.
        pick(menu(main), 6);
        Intent shops = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shops.getAction());
        assertEquals(Constants.WELRORO_SHOPS, shops.getData());
        assertFalse(main.getSlidingMenu().isMenuShowing());
        // The view intent carries Constants.WELRORO_SHOPS, the menu closes and the news feed stays
        // current.
        assertTrue(main.getCurrentFragment() instanceof NewsfeedFragment);
    }

    @Test
    public void loggedInListAndMarksSurviveLoginSwitch() {
        MenuAdapter adapter = new MenuAdapter(true);
        List<Class<?>> pages = new ArrayList<Class<?>>();
        for (int i = 0; i < adapter.getCount(); i++) pages.add(adapter.getItem(i).getFragment());
        // Logged in, the nine items map to these fragments in this order, with Profile,
        // Notifications and Conversations in place of Log in and Sign up.
        assertEquals(Arrays.<Class<?>>asList(NewsfeedFragment.class, CompanyFragment.class,
                ProfileFragment.class, NotificationsFragment.class, ConversationsFragment.class,
                AboutFragment.class, LotteryFragment.class, WelroroShopsFragment.class,
                PromoteFragment.class), pages);

        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        adapter.setCurrentFragment(LotteryFragment.class.getName());
        // The mark follows the fragment class name, so Lottery at position 6 of the logged-in list
        // is marked.
        assertTrue(marked(list, 6));
        adapter.setLoggedIn(false);
        assertEquals(8, adapter.getCount());
        assertEquals(LotteryFragment.class, adapter.getItem(5).getFragment());
        // Logged out, the list shrinks to 8 and Lottery moves to position 5, yet it stays marked
        // because the mark is kept by class name.
        assertTrue(marked(list, 5));
        assertFalse(marked(list, 0));
    }
}
