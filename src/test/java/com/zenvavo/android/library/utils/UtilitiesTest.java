/*
 * Tests a set of small utilities, each in its own method: ComparatorChain, the Luhn check in
 * Currency, DoItOnce, Lock's listener, MemoryClosure's threshold and low-memory callback,
 * TimeMeasurement, and TraceUtils' caller lookup. Only MemoryClosure keeps static state shared
 * across instances, and its test resets that state in finally.
 */
package com.zenvavo.android.library.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void chainSortsByItsComparatorsInOrder() {
        ComparatorChain<String> chain = new ComparatorChain<>();
        List<String> words = new ArrayList<>(List.of("bb", "c", "ab", "a"));
        // An empty chain leaves the order unchanged, which shows it ranks every pair as equal
        // under the stable List.sort.
        words.sort(chain);
        assertEquals(List.of("bb", "c", "ab", "a"), words);
        // Length decides first and natural order breaks ties: "a" and "c" (length 1), then "ab"
        // before "bb".
        chain.setComapartors(List.of(Comparator.comparingInt(String::length), Comparator.naturalOrder()));
        words.sort(chain);
        assertEquals(List.of("a", "c", "ab", "bb"), words);
    }

    @Test
    public void luhnCheckAcceptsOnlyValidCardNumbersOf13To16Digits() {
        // Spaces are allowed and the 16 digits pass the checksum.
        assertTrue(Currency.creditCardLuhnCheck("5555 5555 5555 4444"));
        // Changing the last digit breaks the checksum.
        assertFalse(Currency.creditCardLuhnCheck("5555555555554445"));
        // Dashes make the same number fail.
        assertFalse(Currency.creditCardLuhnCheck("5555-5555-5555-4444"));
        // Twelve zeros would pass the checksum with a sum of 0, but twelve is fewer than 13
        // digits.
        assertFalse(Currency.creditCardLuhnCheck("000000000000"));
    }

    @Test
    public void doItOnceAllowsOncePerVersionUnlessDebugging() {
        // The first call returns true and a repeated call false. Passing true as the debug flag
        // returns true again regardless.
        assertTrue(DoItOnce.shallIDo(app));
        assertFalse(DoItOnce.shallIDo(app));
        assertTrue(DoItOnce.shallIDo(true, app));
    }

    @Test
    public void lockCallsListenerOnFirstLockAndLastRelease() {
        final StringBuilder calls = new StringBuilder();
        Lock lock = new Lock();
        lock.setOnLockChangedListener(new Lock.OnLockChangedListener() {
            public void onLock() { calls.append("lock "); }

            public void onUnlock() { calls.append("unlock "); }
        });
        // The listener fires only on crossings: 0 to 1 calls onLock, 2 to 1 nothing, 1 to 0
        // onUnlock. A further decrease adds no call. set(2) then set(0) lock and unlock once each.
        lock.increase();
        lock.increase();
        lock.decrease();
        assertTrue(lock.isLocked());
        lock.decrease();
        lock.decrease();
        assertFalse(lock.isLocked());
        lock.set(2);
        lock.set(0);
        assertEquals("lock unlock lock unlock ", calls.toString());
    }

    @Test
    public void memoryClosureFreesWhenTheReserveIsUsed() throws Exception {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setMemoryClass(24);
        // A memory class of 24 gives 5 << 20 = 5,242,880 and a class of 32 gives 10 << 20 =
        // 10,485,760.
        assertEquals(5 << 20, MemoryClosure.calculateThreshold(app));
        shadowOf(manager).setMemoryClass(32);
        assertEquals(10 << 20, MemoryClosure.calculateThreshold(app));

        final int[] lows = {0};
        class Closure extends MemoryClosure {
            Closure(long reserve) { super(reserve); }

            protected void onLowMemory() { lows[0]++; }
        }
        // The flag is private and static, so reflection is the only way to reset it after the
        // test.
        Field reached = MemoryClosure.class.getDeclaredField("threshholdReached");
        reached.setAccessible(true);
        try {
            // A reserve of 0 is never reached. A reserve of twice the maximum heap always is, so
            // checkMem returns true and onLowMemory runs exactly once.
            assertFalse(new Closure(0).checkMem());
            assertTrue(new Closure(Runtime.getRuntime().maxMemory() * 2).checkMem());
            assertEquals(1, lows[0]);
        } finally {
            reached.set(null, false); // shared by every closure of this JVM
        }
    }

    @Test
    public void timeMeasurementsPairStartAndStop() throws Exception {
        // Two runs of a 30 ms busy loop, and start returns their mean, which must be at least 30.
        long mean = new TimeMeasurement(2, () -> {
            for (long end = System.currentTimeMillis() + 30; System.currentTimeMillis() < end;) ;
        }).start();
        assertTrue(mean >= 30);
        // The measured runs leave no open measurement, so stopping returns 0. A second stop after
        // a paired start and stop also returns 0.
        assertEquals(0, TimeMeasurement.stopMeasurement());
        TimeMeasurement.startMeasurement();
        Thread.sleep(30);
        // 25 rather than 30 leaves room for timer granularity around the 30 ms sleep.
        assertTrue(TimeMeasurement.stopMeasurement() >= 25);
        assertEquals(0, TimeMeasurement.stopMeasurement());
    }

    private static StackTraceElement[] callers() {
        // Both overloads, called inside callers(), name the method that called callers(), which is
        // the test method.
        return new StackTraceElement[] {TraceUtils.getPredecessor(), TraceUtils.getPredecessor(0)};
    }

    private static String formatted() {
        return TraceUtils.getFormattedPredecessor();
    }

    @Test
    public void traceNamesTheCallerOfTheAskingMethod() {
        for (StackTraceElement caller : callers()) {
            assertEquals("traceNamesTheCallerOfTheAskingMethod", caller.getMethodName());
        }
        assertEquals("Caller: " + getClass().getName() + "-->traceNamesTheCallerOfTheAskingMethod", formatted());
        // The id is four digits or spaces in brackets, followed by a space.
        assertTrue(TraceUtils.getLogId().matches("\\[[ 0-9]{4}\\] "));
    }
}
