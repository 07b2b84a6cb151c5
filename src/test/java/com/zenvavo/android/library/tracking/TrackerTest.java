/*
 * Tests Tracker against a stub HTTP server started for the test. Events tracked before init are
 * dropped. After init, events carry the id mapped to their activity class and are POSTed as JSON
 * to the tracking address, either in batches or on flush. Once a cap is reached, further events
 * are dropped. The assertions then check each event's type code, id, time and optional "ci" and
 * "m" fields.
 */
package com.zenvavo.android.library.tracking;

import android.app.Activity;
import android.net.Uri;
import android.widget.Button;

import com.zenvavo.android.library.Wait;
import com.zenvavo.android.library.rest.RestStorageModel;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @Test
    public void postsEventBatchesAsJsonUpToTheCap() throws Exception {
        // Port 0 lets the system pick a free port, and getBaseUrl then reports the address in use.
        final StubServer server = StubServer.start(0);
        try {
            final Tracker tracker = Tracker.getTracker();
            tracker.trackClick(Activity.class, Button.class, "before init"); // dropped
            // Three events (start, click, swipe) arrive without any flush, which fits a batch of
            // 3. The fifth event is missing, which fits a total cap of 4.
            tracker.init(new RestStorageModel(), Uri.parse(server.getBaseUrl() + "/tracking"), 3,
                    Collections.<Class<?>, String>singletonMap(Activity.class, "main"), 4);
            tracker.start(Activity.class);
            tracker.trackClick(Activity.class, Button.class, "ok");
            tracker.trackSwipe(Activity.class, "menu", null);
            Wait.until(() -> server.getTrackedEvents().size() == 3);

            tracker.trackException(Activity.class, "load", new IOException("down"));
            tracker.stop(Activity.class); // over the cap: dropped
            // The fourth event alone does not fill a batch, so flush is repeated inside the wait
            // until the server has it.
            Wait.until(() -> {
                tracker.flush();
                return server.getTrackedEvents().size() == 4;
            });

            final List<JSONObject> events = server.getTrackedEvents();
            assertEquals(4, events.size());
            // The expected type codes for start, click, swipe and exception, in order.
            final int[] types = { 0, 2, 3, 4 };
            for (int i = 0; i < 4; i++) {
                assertEquals(types[i], events.get(i).getInt("ty"));
                assertEquals("main", events.get(i).getString("id"));
                assertTrue(events.get(i).getLong("ti") >= 0);
            }
            // The start event has neither field. The click carries the clicked class's simple name
            // as "ci" and the label as "m".
            assertFalse(events.get(0).has("ci") || events.get(0).has("m"));
            assertEquals("Button", events.get(1).getString("ci"));
            assertEquals("ok", events.get(1).getString("m"));
            assertEquals("menu", events.get(2).getString("ci"));
            // Only the start of the message is fixed: it begins with the exception's class and
            // message.
            assertTrue(events.get(3).getString("m").startsWith("java.io.IOException: down"));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running.
            server.stop();
        }
    }
}
