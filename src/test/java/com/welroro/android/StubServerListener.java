/*
 * Before any test runs, starts the stub server and publishes its base address as the API root and,
 * under a fixed path, as the directions endpoint.
 */
package com.welroro.android;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubserver.StubServer;

/**
 * Starts the stand-in server of stubs/ before the first test and points the app at it through
 * the settings that Constants and RouteCalculator read. Surefire registers it for every run.
 */
public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        String base = StubServer.start(0).getBaseUrl();
        // SearchTest and WebPagesTest build their expected addresses from this property.
        System.setProperty("welroro.api", base);
        System.setProperty("welroro.directions", base + "/maps/api/directions/json");
    }
}
