/*
 * Base screen that shows a server page in a web view, plus an optional map of points and an
 * autocomplete search list, all held in one ViewFlipper (list 0, map 1, search 2). onViewCreated
 * wires the views, the web configuration, the search adapter and the point loader, then reload
 * loads the page from getDataUri. The map's first camera change and the page's tab-finished
 * callback each set a flag, and whichever comes second starts loadPois. loadPois fetches the .json
 * form of the same URI page by page through PoiLoader and passes each result to handleData and the
 * marker handler. The sliding menu's state is saved when the view is created and restored on
 * pause.
 */
package com.welroro.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.welroro.android.Constants;
import com.welroro.android.WelroroApplication;
import com.welroro.android.R;
import com.welroro.android.adapters.AutocompleteAdapter;
import com.welroro.android.helpers.FragmentHelper;
import com.welroro.android.helpers.TrackingHelper;
import com.welroro.android.map.PoiHandler;
import com.welroro.android.model.WelroroStorageModel;
import com.welroro.android.model.entities.AutocompletePlace;
import com.welroro.android.model.entities.Category;
import com.welroro.android.model.entities.Locateable;
import com.welroro.android.model.entities.Nameable;
import com.welroro.android.model.entities.Pagination;
import com.welroro.android.tasks.AbstractLoader;
import com.welroro.android.views.SearchView;
import com.welroro.android.views.TopBarView;
import com.welroro.android.webview.WebviewConfiguration;
import com.zenvavo.android.library.views.LoadingPanel;
import com.zenvavo.android.library.views.SectionListView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractWebFragment extends ManageFragment {

    /**
     * Request code for the file chooser; onActivityResult forwards only results with this code to
     * the web configuration.
     */
    public static final int FILECHOOSER_REQUESTCODE = 123;

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractWebFragment.class);

    /**
     * Child positions in the ViewFlipper; they must match the order of children in the
     * fragment_generic layout.
     */
    private static final int LIST_INDEX = 0;
    private static final int MAP_INDEX = 1;
    private static final int SEARCH_INDEX = 2;


    /**
     * Loads the data URI into the web view, reports page and tab events to WebViewListener, and
     * supplies the active tab used in the point query.
     */
    private WebviewConfiguration configuration;
    /**
     * Stays null when the fragment has no map or map services are unavailable; reloadMap checks
     * for that.
     */
    private PoiHandler handler;

    /**
     * Null under the same conditions as handler, so the lifecycle methods below guard each call on
     * it.
     */
    private MapView mapView;
    private WebView webView;
    private ViewFlipper switcher;
    /**
     * Panels: loadingPanel follows the web page, poiLoadingPanel the POI loader,
     * searchLoadingPanel the autocomplete adapter.
     */
    private LoadingPanel poiLoadingPanel;
    private LoadingPanel searchLoadingPanel;
    private LoadingPanel loadingPanel;
    /**
     * Source for the search list; SearchListener feeds typed text to its filter.
     */
    private AutocompleteAdapter adapter;

    /**
     * Map button for the next page; handleData shows it only while pages remain, and PoiLoader
     * changes its text while a fetch runs.
     */
    private TextView loadMore;
    private PoiLoader loader;
    /**
     * Set by the map's first camera change; together with hasFirstFilter it gates the first point
     * load.
     */
    private boolean isMapLoaded = false;
    /**
     * Set by the first tab-finished callback from the page; point loading waits for both this flag
     * and isMapLoaded.
     */
    private boolean hasFirstFilter = false;
    /**
     * The list or map child shown before search opened, which cancelling search returns to; it
     * never holds SEARCH_INDEX.
     */
    private int lastSwitcherIndex = LIST_INDEX;

    /**
     * Incremented before each fetch, so the first request after a reset asks for page 1;
     * handleData then overwrites it with the page the server returned.
     */
    private int currentPage = 0; //Number of current page.

    /**
     * Sliding-menu state found when the view was created, put back in onPause because this screen
     * forces its own setting while shown.
     */
    private boolean retainedSlideStateEnabled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generic, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        switcher = (ViewFlipper) view.findViewById(R.id.fragment_generic_switcher);
        webView = (WebView) view.findViewById(R.id.fragment_generic_webview);
        webView.requestFocus(View.FOCUS_DOWN);
        // Returning false leaves the touch to the web view; the listener only makes sure the view
        // holds focus on press and release.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        loadingPanel = (LoadingPanel) view.findViewById(R.id.loadingpanel);
        poiLoadingPanel = (LoadingPanel) view.findViewById(R.id.loadingpanel2);
        searchLoadingPanel = (LoadingPanel) view.findViewById(R.id.loadingpanel3);
        loadMore = (TextView) view.findViewById(R.id.fragment_generic_maploadmore);

        // Built before reload and the loader run, because both read it.
        configuration = new WebviewConfiguration(this, webView, new WebViewListener());

        initSectionListView(view);

        // Must come after poiLoadingPanel is looked up, because the loader's constructor passes it
        // on.
        loader = new PoiLoader();

        // hasMap reads getDataUri, so a subclass's URI decides whether the map is set up at all.
        if (hasMap()) {
            initMap(savedInstanceState, view);
        }

        // Reads the activity's current sliding state before the next line forces sliding on for
        // the list.
        this.retainedSlideStateEnabled = isSlideEnabled();
        setSlideEnabled(true);
        // Keeps the shown child only if it is list or map; anything else falls back to list.
        this.lastSwitcherIndex = switcher.getDisplayedChild() == MAP_INDEX ||
                switcher.getDisplayedChild() == LIST_INDEX ?
                switcher.getDisplayedChild() : LIST_INDEX;
        reload();
    }

    private void initSectionListView(View view) {
        // Needs searchLoadingPanel, so it must run after the panels are looked up.
        adapter = new AutocompleteAdapter(view.getResources(), searchLoadingPanel);

        SectionListView listview = (SectionListView) view.findViewById(R.id.fragment_generic_search);

        TextView headerView = (TextView) LayoutInflater.from(getActivity()).
                inflate(R.layout.list_item_autocompletion_header, listview, false);
        listview.setPinnedHeaderView(headerView);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new SearchItemClickListener());
    }

    @Override
    public void updateTopBarView(final TopBarView topBarView) {
        super.updateTopBarView(topBarView);
        // A new search listener is set on every top-bar update, so the shared bar routes searches
        // to whichever fragment updated it last.
        topBarView.setOnSearchListener(new SearchListener());

        if (!hasMap()) {
            topBarView.hideRightButton();
        } else {
            topBarView.showRightButton();
        }
        // Runs after the show call above; it can hide the button again when map services are
        // unavailable.
        updateButtonText(topBarView);
    }

    /**
     * Stores the server's page so the next loadPois asks for the one after. Page 2 of 3 shows
     * "load more"; page 3 of 3 hides it. Page 1 replaces the markers shown.
     */
    private void handleData(final Pagination<? extends Locateable> result) {
        if (result.getCurrentPage() == 1) handler.clearMarkers();

        currentPage = result.getCurrentPage();
        loadMore.setVisibility(result.getCurrentPage() < result.getTotalPages() ?
                View.VISIBLE : View.GONE);

        handler.updatePois(result);
    }

    /**
     * Asks for the page after currentPage; with reset true, counting restarts so page 1 is
     * requested and handleData clears the markers. Example: after page 2 arrived, loadPois(false)
     * sets currentPage to 3 and fetches page 3, while loadPois(true) fetches page 1. The load-more
     * listener is attached again on each call.
     */
    private void loadPois(final boolean reset) {
        if (reset) currentPage = 0;
        loadMore.setOnClickListener(new LoadMoreListener());
        currentPage++;
        loader.execute();
    }

    /**
     * Sets up the map only when map services are available; otherwise the right button is hidden
     * and mapView and handler stay null.
     */
    private void initMap(Bundle savedInstanceState, View view) {
        if (WelroroApplication.isMapAvailable()) {
            mapView = (MapView) view.findViewById(R.id.fragment_generic_mapview);
            // MapView needs the saved state here; its lifecycle continues through onResume,
            // onPause and onDestroyView below.
            mapView.onCreate(savedInstanceState);

            handler = new PoiHandler(mapView, this);

            // Starts at the app's fixed centre and zoom.
            mapView.getMap().animateCamera(
                    CameraUpdateFactory.newLatLngZoom(Constants.GEO_CENTER, Constants.ZOOM)
            );
            mapView.getMap().getUiSettings().setZoomControlsEnabled(false);

            // The listener removes itself on its first call, so only the first camera change marks
            // the map as ready; if a tab already finished, loading starts here without a reset.
            mapView.getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    mapView.getMap().setOnCameraChangeListener(null);
                    isMapLoaded = true;
                    if (hasFirstFilter) loadPois(false);
                }
            });
        } else {
            getTopBarView().hideRightButton();
        }
    }

    private void showList() {
        this.lastSwitcherIndex = LIST_INDEX;
        switcher.setDisplayedChild(LIST_INDEX);
        setSlideEnabled(true);
    }

    /**
     * Leaves lastSwitcherIndex alone, so cancelling search returns to the list or map shown
     * before.
     */
    private void showSearch() {
        switcher.setDisplayedChild(SEARCH_INDEX);
        updateButtonText(getTopBarView());
        setSlideEnabled(true);
    }

    private void showMap() {
        TrackingHelper.trackScreen(getActivity(), "map");
        this.lastSwitcherIndex = MAP_INDEX;
        switcher.setDisplayedChild(MAP_INDEX);
        // Sliding is turned off only while the map is shown; showList, showSearch and onResume
        // turn it back on.
        setSlideEnabled(false);
        // Points are reloaded each time the map is shown.
        reloadMap();
    }

    @Override
    public void reload() {
        // The page loads first, then the map refresh reads the active tab from the configuration.
        reloadList();
        reloadMap();
    }

    private void reloadMap() {
        // Skips while a point fetch is running (poiLoadingPanel busy) or when there is no map;
        // otherwise it clears the markers and resets the location source to the app's location
        // helper.
        if (!(poiLoadingPanel.isLoading() || handler == null)) {
            handler.clearMarkers();
            mapView.getMap().setLocationSource(WelroroApplication.getLocationHelper());
            configuration.getActiveTab();
        } else {
            LOGGER.debug("Skipping map refresh");
        }
    }

    private void reloadList() {
        // Skips while the page is still loading, so repeated refresh taps do not restart it;
        // WebViewListener stops the panel when the page finishes.
        if (loadingPanel.isLoading()) {
            LOGGER.debug("Skipping list refresh");
        } else {
            loadingPanel.startLoading();
            configuration.load(getDataUri());
        }
    }

    private boolean hasMap() {
        // True when the data URI string contains categories or search anywhere, or when forceMap
        // says so. Example: .../categories/12 matches, while .../lottery does not unless another
        // part of the URI contains either word.
        return getDataUri().toString().matches(".*((categories)|(search)).*") ||
                forceMap();
    }

    private void setSlideEnabled(boolean isEnabled) {
        // Does nothing when the fragment is detached or the activity has no sliding menu.
        if (getActivity() != null && getActivity() instanceof SlidingFragmentActivity)
            ((SlidingFragmentActivity) getActivity()).getSlidingMenu().setSlidingEnabled(isEnabled);
    }

    /**
     * False when the fragment is detached or the activity has no sliding menu.
     */
    private boolean isSlideEnabled() {
        return getActivity() != null && getActivity() instanceof SlidingFragmentActivity &&
                ((SlidingFragmentActivity) getActivity()).getSlidingMenu().isSlidingEnabled();
    }

    /**
     * Called again on each reload, each point fetch and each hasMap check; DetailFragment rebuilds
     * its URI on every call.
     */
    public abstract Uri getDataUri();

    /**
     * Lets a subclass show the map even when the URI does not match hasMap's pattern.
     */
    protected boolean forceMap() {
        return false;
    }

    /**
     * When true, PoiLoader calls getFeeds instead of getPlaces.
     */
    protected boolean isNewsFeed() {
        return false;
    }

    protected boolean useLocation() {
        return true;
    }

    /**
     * The right button toggles between list and map; in search it acts as cancel, going back to
     * lastSwitcherIndex and closing the keyboard. Always returns true, unlike the base version.
     */
    @Override
    public boolean onRightButtonClicked() {
        if (switcher.getDisplayedChild() == LIST_INDEX) {
            showMap();
        } else if (switcher.getDisplayedChild() == MAP_INDEX) {
            showList();
        } else if (switcher.getDisplayedChild() == SEARCH_INDEX) {
            if (lastSwitcherIndex == LIST_INDEX) {
                showList();
            } else {
                showMap();
            }
            getTopBarView().hideKeyboard();
        }
        updateButtonText(getTopBarView());

        return true;
    }

    /**
     * The label names where the button leads: map view shows the list label, list view the map
     * label, and search shows cancel. Refresh is offered only on the list. Nothing happens before
     * the view exists, while switcher is still null.
     */
    private void updateButtonText(TopBarView topBarView) {
        if (switcher != null) {
            // In search, the branch below shows the button again as cancel, even without map
            // services.
            if (!WelroroApplication.isMapAvailable()) {
                topBarView.hideRightButton();
            }

            if (switcher.getDisplayedChild() == MAP_INDEX) {
                topBarView.setRightButtonTextRes(R.string.list_button);
                topBarView.hideRefreshButton();
            } else if (switcher.getDisplayedChild() == LIST_INDEX) {
                topBarView.setRightButtonTextRes(R.string.map_button);
                topBarView.showRefreshButton();
            } else if (switcher.getDisplayedChild() == SEARCH_INDEX) {
                topBarView.setRightButtonTextRes(R.string.cancel_button);
                topBarView.showRightButton();
                topBarView.hideRefreshButton();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_REQUESTCODE) {
            // A null intent, such as from a cancelled chooser, is passed on as a null Uri.
            configuration.handleChooserResult(data == null ? null : data.getData());
        }
    }

    @Override
    public void onResume() {
        // Forces sliding again as the shown list or map wants it, since onPause handed it back.
        setSlideEnabled(switcher.getDisplayedChild() != MAP_INDEX);
        // WebView.onResume and onPause exist from API 11 (Honeycomb) on, hence the version check.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) webView.onResume();
        if (mapView != null) {
            mapView.onResume();

            // The my-location layer is on only while attached and the location helper reports
            // location enabled; onPause turns it off again.
            boolean enabled = getActivity() != null && WelroroApplication.getLocationHelper().isLocationEnabled();
            mapView.getMap().setMyLocationEnabled(enabled);
        }
        // Runs last, so the base class's top-bar update and location-change reload see the resumed
        // web and map views.
        super.onResume();
    }

    @Override
    public void onPause() {
        // Puts back the sliding state found at view creation, so other screens get the menu as
        // they left it.
        setSlideEnabled(retainedSlideStateEnabled);
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) webView.onPause();
        if (mapView != null) {
            mapView.onPause();
            mapView.getMap().setMyLocationEnabled(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Matches the mapView.onCreate call in initMap.
        if (mapView != null) mapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Keeps loadingPanel in step with the page and starts point loading once the page reports its
     * tab. After a failure, hasError keeps the panel in its error state, and later start and
     * finish events are ignored until the retry click clears the flag and reloads.
     */
    private class WebViewListener implements WebviewConfiguration.WebViewLoadedListener {

        private boolean hasError = false;

        @Override
        public void onWebViewLoaded(String url) {
            if (!hasError) loadingPanel.stopLoading();
        }

        @Override
        public void onLoadingFailed(int errorCode, String description, String failingUrl) {
            // Set before the error page loads, so that page's own start and finish events do not
            // replace the error panel.
            this.hasError = true;
            // Error page shipped in the app's assets.
            webView.loadUrl("file:///android_asset/error.html");
            loadingPanel.setError(null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasError = false;
                    reload();
                }
            });
        }

        @Override
        public void onWebViewStarted(String url) {
            if (!hasError) loadingPanel.startLoading();
        }

        /**
         * Once the map is ready, each tab finish restarts the points from page 1 so the markers
         * match the new tab; before that it only sets the flag for the map's first camera change.
         */
        @Override
        public void onTabFinished(String tab) {
            hasFirstFilter = true;
            if (isMapLoaded) {
                currentPage = 0;
                loadPois(true);
            }
        }
    }

    /**
     * Fetches the next page without a reset, adding to the markers shown.
     */
    private class LoadMoreListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loadPois(false);
        }
    }

    /**
     * Fetches one page of points for currentPage through AbstractLoader, with poiLoadingPanel as
     * its panel; reloadMap checks that panel so it does not clear markers during a fetch.
     */
    private class PoiLoader extends AbstractLoader<Void, Pagination<? extends Locateable>> {

        public PoiLoader() {
            super(AbstractWebFragment.this, poiLoadingPanel);
        }

        /**
         * Shows the loading label on the load-more button; onFinal puts back the normal label.
         */
        @Override
        protected void preExecute() {
            loadMore.setText(R.string.map_loading_button);
            super.preExecute();
        }

        @Override
        protected Pagination<? extends Locateable> backgroundAction(Void param) throws Exception {
            // Inserts .json before the query, or appends it when there is none. Example:
            // .../categories/5?lat=1 becomes .../categories/5.json?lat=1, and .../feeds becomes
            // .../feeds.json.
            String oldUri = getDataUri().toString();
            if (oldUri.contains("?"))
                oldUri = oldUri.replaceFirst("\\?", ".json?");
            else
                oldUri += ".json";

            Uri uri = Uri.parse(oldUri);
            // The URL now will be using *.json for search, if there are no tabs we do not add them to the query.
            String tab = configuration.getTabEvaluator().getActiveTab();
            if (!TextUtils.isEmpty(tab))
                uri = uri.buildUpon().appendQueryParameter("tab", configuration.getTabEvaluator().getActiveTab()).build();

            LOGGER.debug("Uri: {}", uri);
            // Page number is currentPage as loadPois set it before execute.
            return isNewsFeed() ?
                    WelroroStorageModel.getInstance(getContext()).getFeeds(uri, currentPage) :
                    WelroroStorageModel.getInstance(getContext()).getPlaces(uri, currentPage);
        }

        @Override
        protected void onSuccess(Pagination<? extends Locateable> result) {
            // Markers and the load-more button update before the base class finishes its success
            // handling.
            handleData(result);
            super.onSuccess(result);
        }

        @Override
        protected void onFinal() {
            loadMore.setText(R.string.map_load_more_button);
            super.onFinal();
        }
    }

    /**
     * Typing filters the autocomplete list. Submitting opens a SearchFragment in this fragment's
     * container. Opening search switches to the search child and filters with the current text at
     * once.
     */
    private class SearchListener implements SearchView.OnSearchListener {
        @Override
        public void onSearch(String searchText) {
            LOGGER.trace("Retrieved search: {} current page: {} switcher page: {}, fragment: {}",
                    searchText, currentPage, switcher.getDisplayedChild(), getTag());

            adapter.getFilter().filter(searchText);
        }

        @Override
        public void onSearchClick(String searchText) {
            LOGGER.trace("Retrieved search click: {}", searchText);
            Fragment fragment = SearchFragment.newInstance(searchText);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Added rather than replaced, so this fragment stays underneath and returns when the
            // back stack is popped.
            transaction.add(getId(), fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }

        @Override
        public void onSearchCleared() {
            LOGGER.trace("Retrieved search clear.");
        }

        @Override
        public void onSearchOpened(String searchText) {
            LOGGER.trace("Retrieve search open.");
            showSearch();
            onSearch(searchText);
        }
    }

    /**
     * The list holds Category and AutocompletePlace items; anything that is not a Category is cast
     * to AutocompletePlace. The item's URI goes through the API builder and opens in a
     * DetailFragment in this fragment's container.
     */
    private class SearchItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Nameable nameable = (Nameable) parent.getItemAtPosition(position);
            String uri;
            if (nameable instanceof Category) {
                uri = ((Category) nameable).getUri();
            } else {
                uri = ((AutocompletePlace) nameable).getUri();
            }

            FragmentHelper.launchFragment(getFragmentManager(),
                    DetailFragment.newInstance(Constants.getApiBuilder(uri).toString()), getId());

            getTopBarView().hideKeyboard();
        }
    }

}
