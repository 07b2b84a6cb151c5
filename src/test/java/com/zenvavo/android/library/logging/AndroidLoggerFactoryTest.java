/*
 * Checks that loading the app's slf4j.properties asset sets the level at which its loggers print.
 * The debug message is dropped, while info and error reach java.util.logging as INFO and SEVERE.
 */
package com.zenvavo.android.library.logging;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RunWith(RobolectricTestRunner.class)
public class AndroidLoggerFactoryTest {

    @Test
    public void appAssetSetsTheLevelTheAppsLoggersPrintAt() {
        // Opening the level to ALL first means any filtering seen later comes from the loaded
        // properties.
        java.util.logging.Logger.getLogger("com.welroro").setLevel(Level.ALL);
        Logger logger = LoggerFactory.getLogger("com.welroro.android.LoggingCheck");
        // The logger was created before loading, so the new level has to reach loggers that
        // already exist.
        AndroidLoggerFactory.loadProperties(RuntimeEnvironment.getApplication(), "slf4j.properties");

        final List<String> printed = new ArrayList<>();
        Handler capture = new Handler() {
            public void publish(LogRecord record) {
                printed.add(record.getLevel() + " " + record.getMessage());
            }

            public void flush() { }

            public void close() { }
        };
        java.util.logging.Logger root = java.util.logging.Logger.getLogger("");
        // Capturing at the root sees the records passed up from the app's logger; removing the
        // handler in finally keeps it out of other tests.
        root.addHandler(capture);
        try {
            logger.debug("detail");
            logger.info("news");
            logger.error("fault");
        } finally {
            root.removeHandler(capture);
        }
        assertEquals(List.of("INFO news", "SEVERE fault"), printed);
    }
}
