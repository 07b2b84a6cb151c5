/*
 * Sets up the activity's sliding side menu. It inflates a navigation list backed by the given
 * adapter and installs it as the behind view. It configures shadow, offset and touch behavior,
 * then returns the view.
 */
package com.welroro.android.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.welroro.android.MainActivity;
import com.welroro.android.R;
import com.welroro.android.adapters.MenuAdapter;

public abstract class SlidingMenuHelper {

	public static View addSlidingMenu(MainActivity act, MenuAdapter adapter) {
		View slidingView = createSlidingMenu(act, adapter);
		// The menu view fills the behind container in both directions.
		act.setBehindContentView(slidingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		SlidingMenu menu = act.getSlidingMenu();
		menu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		menu.setFadeEnabled(false);
		// A behind scroll scale of 0 keeps the menu still while the content slides over it.
		menu.setBehindScrollScale(0.0f);
		menu.setShadowDrawable(R.drawable.sidemenu_shadow);
		// Full-screen touch mode lets a swipe anywhere on the content open the menu.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// The behind offset is how much of the content stays visible while the menu is open.
		menu.setBehindOffsetRes(R.dimen.sliding_menu_width);
		return slidingView;
	}

	private static View createSlidingMenu(MainActivity act, MenuAdapter adapter) {
		View view = LayoutInflater.from(act).inflate(R.layout.view_navigation, null, false);
		ListView listView = (ListView) view.findViewById(R.id.view_navigation_listview);
		listView.setAdapter(adapter);
		// The activity handles item clicks, so MainActivity must implement the list's item-click
		// listener.
		listView.setOnItemClickListener(act);
		return view;
	}

}
