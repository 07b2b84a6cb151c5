/*
 * Checks that BuildTimeStamp.getString joins the app's version name, version code and the stamp's
 * getTimeStampe value into one line. It also checks that getString returns null when the context
 * reports a package name the device does not have.
 */
package com.zenvavo.android.library.versioning;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTimeStampTest {

    @Test
    public void versionTextNamesVersionBuildAndStampOrNullForAnUnknownPackage() {
        // An anonymous subclass fixes the stamp, so the expected text does not depend on when the
        // code was built.
        BuildTimeStamp stamp = new BuildTimeStamp() {
            public String getTimeStampe() {
                return "2026-12-15";
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Version 1.0 (build 1), built 2026-12-15", BuildTimeStamp.getString(app, stamp));
        // The wrapper overrides only getPackageName, so the expected null rests on that changed
        // name alone.
        assertNull(BuildTimeStamp.getString(new ContextWrapper(app) {
            public String getPackageName() {
                return "com.welroro.unknown";
            }
        }, stamp));
    }
}
