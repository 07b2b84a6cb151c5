/*
 * Lazily created singleton that fetches JSON from the REST API and parses it into entity classes
 * through the inherited getJson. The constructor installs the application's session handler as the
 * request modifier of the inherited utilities. Paged calls add a page query parameter to the
 * caller's URI; for example, index 2 appends page=2. Search sends the query text to the
 * autocompletion endpoint, while profile and locations use fixed paths. Failures surface as
 * StorageException.
 */
package com.welroro.android.model;

import android.content.Context;
import android.net.Uri;

import com.welroro.android.Constants;
import com.welroro.android.WelroroApplication;
import com.welroro.android.model.entities.Autocompletion;
import com.welroro.android.model.entities.FeedPagination;
import com.welroro.android.model.entities.Locations;
import com.welroro.android.model.entities.PlacePagination;
import com.welroro.android.model.entities.Profile;
import com.zenvavo.android.library.rest.RestStorageModel;
import com.zenvavo.android.library.storage.StorageException;

public class WelroroStorageModel extends RestStorageModel {

	private static WelroroStorageModel model;

	public synchronized static WelroroStorageModel getInstance(Context ctx) {
		if (model == null) {
			model = new WelroroStorageModel();
		}
		return model;
	}

	public WelroroStorageModel() {
		getUtils().setRequestModifier(WelroroApplication.getSessionHandler());
	}

	public PlacePagination getPlaces(Uri uri, int index) throws StorageException {
		uri = uri.buildUpon().appendQueryParameter("page", Integer.toString(index)).build();
		return getJson(uri, PlacePagination.class);
	}

	public Autocompletion getSearch(String query) throws StorageException {
		return getJson(Constants.getLocationApiBuilder("mobile", "search", "autocompletion.json")
				.appendQueryParameter("query", query).build(), Autocompletion.class);
	}

	public Profile getProfile() throws StorageException {
		return getJson(Constants.getApiBuilder("mobile", "users", "profile.json").build(),
				Profile.class);
	}

	public FeedPagination getFeeds(Uri uri, int index) throws StorageException {
		uri = uri.buildUpon().appendQueryParameter("page", Integer.toString(index)).build();
		return getJson(uri, FeedPagination.class);
	}

	public Locations getLocations() throws StorageException {
		return getJson(Constants.getApiBuilder("mobile", "locations.json").build(),
				Locations.class);
	}

}
