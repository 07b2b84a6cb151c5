// Stand-in for SlidingMenu's SlidingFragmentActivity, written from this app's calls; not the library.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity whose window shows a SlidingMenu: the layout given to setContentView is its
 * content and the view given to setBehindContentView its menu.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    /** Inflates the layout as the content above the menu. */
    @Override
    public void setContentView(int layoutResID) {
        slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
        attachSlidingMenu();
    }

    /** Sets the menu shown behind the content. */
    public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
        slidingMenu.setMenu(view, params);
        attachSlidingMenu();
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    private void attachSlidingMenu() {
        // Attaches at the first call of either setter; the library attaches in onPostCreate and
        // throws there unless both views were set.
        if (slidingMenu.getParent() == null) {
            super.setContentView(slidingMenu);
        }
    }

}
