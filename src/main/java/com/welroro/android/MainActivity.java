/*
 * Main screen: holds one fragment at a time in a container, switched from a sliding menu, and
 * forwards top-bar buttons to whichever fragment is in the container. Every fragment swap goes
 * through setFragment, which updates the menu highlight, purges older fragments, adds or replaces
 * the container content under a tag from FragmentHelper and puts it on the back stack. While
 * resumed it listens to the shared location helper. Each resume refreshes the menu's location
 * label and login state, which other screens may have changed.
 */
package com.welroro.android;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.welroro.android.adapters.MenuAdapter;
import com.welroro.android.fragments.WelroroShopsFragment;
import com.welroro.android.fragments.ManageFragment;
import com.welroro.android.fragments.NewsfeedFragment;
import com.welroro.android.fragments.PromoteFragment;
import com.welroro.android.helpers.FragmentHelper;
import com.welroro.android.helpers.ShareHelper;
import com.welroro.android.helpers.SlidingMenuHelper;
import com.welroro.android.helpers.SlidingMenuOpenCloseListener;
import com.welroro.android.helpers.TrackingHelper;
import com.welroro.android.map.MapHelper;
import com.welroro.android.model.Preferences;
import com.welroro.android.model.entities.Profile;
import com.welroro.android.views.TopBarProvider;
import com.welroro.android.views.TopBarView;
import com.zenvavo.android.library.views.LoadingPanel;
import com.zenvavo.android.library.views.listeners.IResourceListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainActivity extends SlidingFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TopBarView.TopBarListener, TopBarProvider, IResourceListener<Location> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MainActivity.class);

    private LoadingPanel loadingPanel;
    private MenuAdapter adapter;
    private TopBarView topBarView;
    private View editLocation;
    private TextView currentLocation;
    private Preferences preferences;
    /**
     * Starts at -10, not at MY_LOCATION_INDEX (-1), so unless the stored index is itself -10 the
     * first updateCurrentLocation records it and, if it is -1, offers the GPS dialog.
     */
    private long currentLocationId = -10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackingHelper.trackScreen(this, "launch");
        // Paired with unregisterActivity in onDestroy, so the session handler knows about this
        // activity for its whole lifetime.
        WelroroApplication.getSessionHandler().registerActivity(this);

        preferences = Preferences.getInstance(getApplicationContext());

        adapter = new MenuAdapter(preferences.isLoggedIn());
        setContentView(R.layout.activity_main);

        // The location label and edit button live inside the sliding menu's view, so they are
        // looked up there, not in the main layout.
        View sliderMenu = SlidingMenuHelper.addSlidingMenu(this, adapter);

        currentLocation = (TextView) sliderMenu.findViewById(R.id.view_navigation_current_location);
        editLocation = sliderMenu.findViewById(R.id.view_navigation_editlocation);
        editLocation.setOnClickListener(this);

        topBarView = (TopBarView) findViewById(R.id.topbar);
        loadingPanel = (LoadingPanel) findViewById(R.id.loadingpanel);

        topBarView.setTopBarListener(this);

        // One listener object serves both the open and the close events.
        SlidingMenuOpenCloseListener slidingMenuListener = new SlidingMenuOpenCloseListener(getSlidingMenu(), this);
        getSlidingMenu().setOnOpenListener(slidingMenuListener);
        getSlidingMenu().setOnCloseListener(slidingMenuListener);

        initFragment();
        updateLoggedIn();

        MapHelper.initializeMap(this);

        // Registered here and again in onResume; onPause removes it, so location fixes reach this
        // activity only while it is in the foreground.
        WelroroApplication.getLocationHelper().addListener(this);
        WelroroApplication.getLocationHelper().autoEnable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WelroroApplication.getSessionHandler().unregisterActivity();
        // Clears the shared maps-initialized flag so it does not outlive this activity.
        WelroroApplication.setMapsInitialized(false);
    }

    /**
     * On a fresh start the container is empty and NewsfeedFragment is added. After the activity is
     * recreated, the fragment manager has already restored the fragment, so only the menu
     * highlight is synced to it.
     */
    private void initFragment() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_main_containter);

        if (fragment == null) {
            LOGGER.debug("Creating new fragment");
            setFragment(true, new NewsfeedFragment());
        } else {
            attachFragment(fragment);
            LOGGER.debug("Fragment already there");
        }
    }

    /**
     * The menu closes before acting on the item. The promote item opens the share flow and the
     * shops item opens the shops page in another app, where any failure to start it is ignored.
     * Every other item with a fragment class goes to overwriteFragment, and items without one only
     * close the menu.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        MenuAdapter.MenuItem menuItem = (MenuAdapter.MenuItem) parent.getItemAtPosition(position);
        Class<? extends Fragment> fragmentCls = menuItem.getFragment();

        getSlidingMenu().showContent();

        if (fragmentCls != null) {
            if (fragmentCls == PromoteFragment.class) {
                ShareHelper.share(this);
            } else if (fragmentCls == WelroroShopsFragment.class) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Constants.WELRORO_SHOPS);
                    startActivity(intent);
                } catch (Exception e) {
                    // do nothing ...
                }
            } else {
                overwriteFragment(fragmentCls);
            }
        }
    }

    /**
     * Reuses a fragment found under its tag, else instantiates a new one. A reused fragment is
     * swapped in only when its class differs from the container's current one, so picking the item
     * already on screen does nothing.
     */
    private void overwriteFragment(Class<? extends Fragment> fragmentCls) {

        Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.activity_main_containter);
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(FragmentHelper.createTag(fragmentCls, true));

        if (currentFragment == null) {
            LOGGER.debug("Creating fragment: {}", fragmentCls);
            currentFragment = Fragment.instantiate(this, fragmentCls.getName());
            setFragment(false, currentFragment);
        } else {
            if (topFragment.getClass() != currentFragment.getClass()) {
                setFragment(false, currentFragment);
            }
        }
    }

    /**
     * Unlike overwriteFragment, an existing fragment is not put back through a transaction: after
     * purging with false, only the menu highlight is moved to it.
     */
    private void retainCurrentFragment(Class<? extends Fragment> fragmentCls) {
        Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.activity_main_containter);
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(FragmentHelper.createTag(fragmentCls, true));

        if (currentFragment == null) {
            LOGGER.debug("Creating fragment: {}", fragmentCls);
            currentFragment = Fragment.instantiate(this, fragmentCls.getName());
            setFragment(false, currentFragment);
        } else {
            LOGGER.debug("Retaining fragment: {}", currentFragment.getClass().getSimpleName());
            if (currentFragment.getClass() != topFragment.getClass()) {
                FragmentHelper.purgeFragments(getSupportFragmentManager(), false);
                attachFragment(currentFragment);
            }
        }
    }

    /**
     * Order matters: the menu highlight is updated first, then older fragments are purged, then
     * the add or replace runs. Every swap is pushed on the back stack under "base", which
     * onBackPressed relies on.
     */
    private void setFragment(boolean add, Fragment fragment) {

        attachFragment(fragment);
        FragmentHelper.purgeFragments(getSupportFragmentManager(), true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (add) {
            transaction.add(R.id.activity_main_containter, fragment, FragmentHelper.createTag(fragment, true));
        } else {
            transaction.replace(R.id.activity_main_containter, fragment, FragmentHelper.createTag(fragment, true));
        }
        transaction.addToBackStack("base");
        transaction.commit();
    }

    /**
     * Fragments with a tag not starting with "base" are highlighted by tag; null or "base..." tags
     * fall back to matching by class.
     */
    public void attachFragment(Fragment fragment) {
        LOGGER.debug("Attaching fragment: {} {}", fragment.getTag(), fragment);
        if (fragment.getTag() != null && !fragment.getTag().startsWith("base")) {
            adapter.setCurrentFragment(fragment.getTag());
        } else {
            adapter.setCurrentFragment(fragment.getClass());
        }
    }

    public void setFragment(Fragment fragment) {
        setFragment(false, fragment);

    }

    /**
     * Only the edit-location button registers this listener, so any click here opens the location
     * picker.
     */
    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, LocationActivity.class));
    }

    /**
     * Location and login state are reread because LocationActivity or a login elsewhere may have
     * changed them while this screen was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateCurrentLocation();
        updateLoggedIn();

        WelroroApplication.getLocationHelper().addListener(this);
        WelroroApplication.getLocationHelper().autoEnable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WelroroApplication.getLocationHelper().removeListener(this);
    }

    private void updateLoggedIn() {
        adapter.setLoggedIn(preferences.isLoggedIn());
    }

    /**
     * The GPS dialog is considered only when the stored index changes. For example, switching from
     * location 5 to current position (-1) offers it once, and later resumes with -1 still stored
     * skip it.
     */
    private void updateCurrentLocation() {
        String location = preferences.getDefaultLocationName(getResources());
        currentLocation.setText(location);
        topBarView.autoLocationHint();
        long newLocationId = preferences.getDefaultLocationIndex();
        if (currentLocationId != newLocationId) {
            currentLocationId = newLocationId;
            if (currentLocationId == Constants.MY_LOCATION_INDEX) {
                WelroroApplication.getLocationHelper().showNoGpsDialogIfNecessary(this);
            }
        }
    }

    /**
     * With only the first fragment on the back stack, popping it would leave an empty container,
     * so the task moves to the background instead.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            LOGGER.debug("Setting activity to background.");
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    public void setProfile(Profile profile) {
        adapter.setProfile(profile);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        adapter.setLoggedIn(isLoggedIn);
    }

    @Override
    public TopBarView getTopBarView() {
        return topBarView;
    }

    public LoadingPanel getLoadingPanel() {
        return loadingPanel;
    }

    /**
     * The fragment gets the first chance; if it returns false the button toggles the sliding menu.
     * Either way the click counts as handled.
     */
    @Override
    public boolean onLeftButtonClicked() {

        if (!getCurrentFragment().onLeftButtonClicked()) {
            if (getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().showContent();
            } else {
                getSlidingMenu().showMenu();
            }
        }
        return true;
    }

    @Override
    public boolean onRightButtonClicked() {
        return getCurrentFragment().onRightButtonClicked();
    }

    @Override
    public boolean onRefreshButtonClicked() {
        return getCurrentFragment().onRefreshButtonClicked();
    }

    public void refreshTopBarView() {
        getCurrentFragment().updateTopBarView(topBarView);
    }

    /**
     * Every fragment placed in the container must extend ManageFragment, or this cast throws.
     */
    public ManageFragment getCurrentFragment() {
        return (ManageFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_containter);
    }

    @Override
    public void action(Location location) {
        LOGGER.debug("Got location fix {}", location);
    }

}
