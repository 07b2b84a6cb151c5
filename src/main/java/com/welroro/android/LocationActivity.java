/*
 * Lets the user pick a default location from a searchable, sectioned list. onCreate wires the
 * search box to the adapter's filter and starts a loader that fetches areas and locations from the
 * storage model and hands them to the adapter. Tapping an entry saves its id and display name in
 * Preferences and closes the screen, and MainActivity.onResume reads them back. The top bar's left
 * button also just closes the screen.
 */
package com.welroro.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welroro.android.adapters.LocationsAdapter;
import com.welroro.android.model.WelroroStorageModel;
import com.welroro.android.model.MyLocation;
import com.welroro.android.model.Preferences;
import com.welroro.android.model.entities.Locations;
import com.welroro.android.model.entities.Nameable;
import com.welroro.android.tasks.AbstractLoader;
import com.welroro.android.views.SearchView;
import com.welroro.android.views.TopBarView;
import com.zenvavo.android.library.views.LoadingPanel;
import com.zenvavo.android.library.views.SectionListView;

public class LocationActivity extends Activity implements SearchView.OnSearchListener, AdapterView.OnItemClickListener, TopBarView.TopBarListener {

    private LocationsAdapter adapter;
    private SearchView searchView;
    private Preferences preferences;
    private TopBarView topBarView;
    private LoadingPanel loadingPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        adapter = new LocationsAdapter();
        preferences = Preferences.getInstance(getApplicationContext());

        SectionListView listview = (SectionListView) findViewById(R.id.activity_location_listview);
        searchView = (SearchView) findViewById(R.id.activity_location_searchview);

        searchView.setOnSearchListener(this);
        searchView.setSearchHint(R.string.search_placeholder_default);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false so it is not added as a list row; the list view uses it
        // as its pinned header.
        View header = layoutInflater.inflate(R.layout.list_item_location_header, listview, false);
        listview.setPinnedHeaderView((TextView) header);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        topBarView = (TopBarView) findViewById(R.id.topbar);
        loadingPanel = (LoadingPanel) findViewById(R.id.loadingpanel);

        topBarView.setTopBarListener(this);

        // Started only after the adapter is attached to the list, so onSuccess can fill the list
        // as soon as data arrives.
        new Loader(this, loadingPanel).execute();
    }

    @Override
    public void onSearch(String searchText) {
        adapter.getFilter().filter(searchText);
    }

    @Override
    public void onSearchClick(String searchText) {
        adapter.getFilter().filter(searchText);
    }

    @Override
    public void onSearchCleared() {
        // A cleared search passes null rather than the last text, so the adapter's filter gets no
        // constraint.
        adapter.getFilter().filter(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Nameable location = adapter.getItem(position);
        // The current-position entry is saved with the localized label instead of its own name.
        String locationName = (location instanceof MyLocation) ? getString(R.string.locations_current_position) : location.getName();
        preferences.setDefaultLocationIndex(location.getId(), locationName);
        // Returning to MainActivity triggers its onResume, which picks up the new default
        // location.
        finish();
    }

    /**
     * Runs the storage model fetch through AbstractLoader, tied to this screen's loading panel,
     * and feeds the result to the adapter.
     */
    private class Loader extends AbstractLoader<Void, Locations> {

        public Loader(Activity activity, LoadingPanel loadingPanel) {
            super(activity, loadingPanel);
        }

        @Override
        protected Locations backgroundAction(Void params) throws Exception {
            return WelroroStorageModel.getInstance(LocationActivity.this.getApplicationContext()).getLocations();
        }

        @Override
        protected void onSuccess(Locations result) {
            super.onSuccess(result);
            // The adapter receives areas and locations as separate lists, plus the stored default
            // index.
            adapter.setData(result.getAreas(), result.getLocations(), preferences.getDefaultLocationIndex());
        }
    }

    @Override
    public boolean onLeftButtonClicked() {
        finish();
        return true;
    }

    @Override
    public boolean onRightButtonClicked() {
        // Returns false for the right and refresh buttons: this screen handles neither.
        return false;
    }

    @Override
    public boolean onRefreshButtonClicked() {
        return false;
    }

    @Override
    public void onSearchOpened(String searchText) {
    }
}
