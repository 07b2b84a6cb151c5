/*
 * Lets a test wait for work that finishes on another thread and is then posted to the main looper.
 */
package com.zenvavo.android.library;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper's posted work until the condition holds, for 10 s at most. */
public final class Wait {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so if it already holds no time is spent
        // sleeping.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }
}
