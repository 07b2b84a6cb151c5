/*
 * Tests the REST storage model against a live API whose base address comes from a system property.
 * JSON answers are parsed into Names objects, kept in a map-backed cache and served from it again,
 * and failed answers come back as a StorageException carrying a status code. The first test gives
 * the model a MapCache and a subclass that reduces list answers to their "locations" array. The
 * second test uses a model with no cache to check empty POST answers, a failing PUT and a GET
 * whose body is not JSON.
 */
package com.zenvavo.android.library.rest;

import android.net.Uri;

import com.welroro.android.helpers.SessionHelper;
import com.zenvavo.android.library.storage.StorageException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RestStorageModelTest {

    /** The names of an answer's "areas", or its own "name". */
    public static class Names implements IJsonable2 {
        final List<String> names = new ArrayList<String>();

        @Override
        public void fillFromJSON(JSONObject obj) throws JSONException {
            // optJSONArray returns null when there is no "areas" key, and that decides the shape.
            // With {"areas":[{"name":"North Valley"},{"name":"South Valley"}]} the list gets both
            // names in array order, and without the key it gets the object's own "name".
            final JSONArray areas = obj.optJSONArray("areas");
            for (int i = 0; areas != null && i < areas.length(); i++) {
                // getString throws JSONException if an area has no "name", so one malformed area
                // fails the whole parse.
                names.add(areas.getJSONObject(i).getString("name"));
            }
            if (areas == null) {
                names.add(obj.getString("name"));
            }
        }
    }

    /** Keeps every answer; remembers the sizes it was given. */
    static class MapCache implements IRestGetCache {
        final Map<Uri, Object> values = new HashMap<Uri, Object>();
        final Map<Uri, Integer> sizes = new HashMap<Uri, Integer>();

        @Override
        public <E extends IJsonable2> E getJson(Uri uri, Class<E> type) {
            // An address that was never put gives null, and a stored value of another class makes
            // type.cast throw ClassCastException.
            return type.cast(values.get(uri));
        }

        @SuppressWarnings("unchecked")
        @Override
        public <E extends IJsonable2> List<E> getJsonArray(Uri uri, Class<E> type) {
            // The stored list is returned as it is, without checking the type of each element.
            return (List<E>) values.get(uri);
        }

        @Override
        public void put(Uri uri, Object value, int size) {
            values.put(uri, value);
            // Sizes are kept apart from the values so the test can compare the size the model
            // hands to put with the length of the raw answer.
            sizes.put(uri, size);
        }
    }

    /**
     * Every address in these tests is built on this base, read from the system property once per
     * test instance.
     */
    private final String base = System.getProperty("welroro.api");

    private HttpUtils authorized() {
        final HttpUtils utils = new HttpUtils();
        // Every request of a model built on these utils goes through a SessionHelper made from the
        // Robolectric application.
        utils.setRequestModifier(new SessionHelper(RuntimeEnvironment.getApplication()));
        return utils;
    }

    @Test
    public void getsObjectsAndListsThroughTheCache() throws Exception {
        final MapCache cache = new MapCache();
        // List answers arrive as an object, so analyzeResults takes its "locations" array before
        // each element is parsed into a Names.
        final RestStorageModel model = new RestStorageModel(cache, authorized()) {
            @Override
            protected JSONArray analyzeResults(String value) throws JSONException {
                return new JSONObject(value).getJSONArray("locations");
            }
        };
        final Uri uri = Uri.parse(base + "/mobile/locations.json");

        final Names areas = model.getJson(uri, Names.class);
        assertEquals(Arrays.asList("North Valley", "South Valley"), areas.names);
        // assertSame shows the second call is served by the cache rather than parsed again.
        assertSame(areas, model.getJson(uri, Names.class));
        // genValue fetches the raw body again, and its character count must equal the size that
        // was stored with the cached object.
        final int length = model.genValue(RestStorageModel.HTTP_OPERATION_TYPE.GET, uri).length();
        assertEquals(length, (int) cache.sizes.get(uri));

        // The added query parameter makes a different Uri, so the list gets its own cache entry
        // and is not confused with the object.
        final Uri listUri = uri.buildUpon().appendQueryParameter("list", "1").build();
        final List<Names> locations = model.getJsonArray(listUri, Names.class);
        assertEquals(3, locations.size());
        // Locations have no "areas", so each Names falls back to the location's own name, and the
        // second location's is "Lakeside".
        assertEquals("Lakeside", locations.get(1).names.get(0));
        assertSame(locations, model.getJsonArray(listUri, Names.class));
    }

    @Test
    public void failedAnswersCarryTheirStatusAndEmptyBodiesGiveNothing() throws Exception {
        final RestStorageModel model = new RestStorageModel(authorized());
        final Uri tracking = Uri.parse(base + "/tracking");

        // An empty answer yields null for a single object and an empty list for an array, not an
        // exception.
        assertNull(model.postJson(tracking, "[]", Names.class));
        assertTrue(model.postJsonArray(tracking, "[]", Names.class).isEmpty());

        // assertThrows returns the thrown exception, so its HTTP status (404 here) can be read. A
        // body that is not JSON reports 0.
        assertEquals(404, assertThrows(StorageException.class,
                () -> model.putJson(tracking, "[]", Names.class)).getStatusCode());
        // a body that is no JSON
        assertEquals(0, assertThrows(StorageException.class,
                () -> model.getJson(Uri.parse(base + "/images/users/1.png"), Names.class)).getStatusCode());
    }
}
