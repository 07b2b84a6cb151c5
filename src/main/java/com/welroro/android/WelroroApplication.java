/*
 * Builds app-wide shared objects once when the process starts and exposes them through static
 * getters: the image cache, session helper, location helper and storage model. It also holds two
 * map flags that other code sets. Each object getter returns null until onCreate has run.
 */
package com.welroro.android;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.webkit.CookieSyncManager;

import com.welroro.android.helpers.LocationHelper;
import com.welroro.android.helpers.SessionHelper;
import com.welroro.android.model.WelroroStorageModel;
import com.zenvavo.android.library.logging.AndroidLoggerFactory;
import com.zenvavo.android.library.utils.image.ScaledImageCache;
import com.zenvavo.android.library.utils.image.decoder.UriEncoder;

public class WelroroApplication extends Application {

    private static ScaledImageCache<Uri> imageCache;
    private static SessionHelper sessionHandler;
    private static LocationHelper locationHelper;
    private static boolean mapsAvailable = false;
    /**
     * Set elsewhere; MainActivity.onDestroy resets it to false.
     */
    private static boolean mapsInitialized = false;
    private static WelroroStorageModel storageModel;

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidLoggerFactory.loadProperties(this, "slf4j.properties");
        // 2 MB image cache
        imageCache = new ScaledImageCache<Uri>(-1, -1, new Handler(), 2097152, new UriEncoder(), null);
        sessionHandler = new SessionHelper(this);
        // CookieSyncManager.createInstance must run before any getInstance call; here it runs
        // ahead of the session update.
        CookieSyncManager.createInstance(this);
        sessionHandler.sessionUpdate();
        // Constants.getLocationApiBuilder and MainActivity reach this helper through
        // getLocationHelper.
        locationHelper = new LocationHelper(this);

        storageModel = WelroroStorageModel.getInstance(this);
    }

    public static ScaledImageCache<Uri> getImageCache() {
        return imageCache;
    }

    public static SessionHelper getSessionHandler() {
        return sessionHandler;
    }

    public static LocationHelper getLocationHelper() {
        return locationHelper;
    }

    public static WelroroStorageModel getStorageModel() {
        return storageModel;
    }

    public static boolean isMapAvailable() {
        return mapsAvailable;
    }

    public static void setMapsAvailable(boolean mapsAvailable) {
        WelroroApplication.mapsAvailable = mapsAvailable;
    }

    public static void setMapsInitialized(boolean isInitialized) {
        mapsInitialized = isInitialized;
    }

    public static boolean isMapInitilzalized() {
        return mapsInitialized;
    }

}
