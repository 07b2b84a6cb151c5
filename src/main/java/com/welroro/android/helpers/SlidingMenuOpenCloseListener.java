/*
 * Reacts to the sliding menu opening and closing. On open it hides the keyboard and saves the
 * sliding-enabled flag. It then turns sliding on, so the menu can be swiped shut, and starts a
 * background profile load. On close it restores the saved flag.
 */
package com.welroro.android.helpers;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.welroro.android.MainActivity;
import com.welroro.android.model.WelroroStorageModel;
import com.welroro.android.model.entities.Profile;
import com.zenvavo.android.library.storage.StorageException;
import com.zenvavo.android.library.tasks.AbstractAsyncTask2;

import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SlidingMenuOpenCloseListener implements SlidingMenu.OnOpenListener, SlidingMenu.OnCloseListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(SlidingMenuOpenCloseListener.class);

    private SlidingMenu menu;
    private MainActivity activity;
    /**
     * Holds the sliding-enabled state from before the last open; onClose puts it back.
     */
    private boolean isSlidingEnabled;
    private WelroroStorageModel model;
    /**
     * One loader instance is created here and run on every open.
     */
    private ProfileLoader loader;

    public SlidingMenuOpenCloseListener(SlidingMenu menu, MainActivity activity) {
        this.menu = menu;
        this.activity = activity;

        model = WelroroStorageModel.getInstance(activity);
        loader = new ProfileLoader();
    }

    @Override
    public void onClose() {
        menu.setSlidingEnabled(isSlidingEnabled);
    }

    @Override
    public void onOpen() {
        activity.getTopBarView().hideKeyboard();
        isSlidingEnabled = menu.isSlidingEnabled();
        menu.setSlidingEnabled(true);
        loader.execute();
    }

    private class ProfileLoader extends AbstractAsyncTask2<Void, Profile> {

        @Override
        protected Profile backgroundAction(Void param) throws Exception {
            return model.getProfile();
        }

        @Override
        protected void onSuccess(Profile result) {
            super.onSuccess(result);
            LOGGER.debug("Profile loading succeeded.");
            // A finishing activity is left untouched, because the result can arrive after the
            // menu's screen has gone.
            if (!activity.isFinishing()) {
                activity.setProfile(result);
            }
        }

        @Override
        protected void onFailure(Exception exc) {
            if (exc instanceof StorageException) {
                // A 404 is logged only at debug level. Other StorageExceptions are logged as
                // errors with the stack trace, and any other exception type is passed on without
                // logging here.
                if (((StorageException) exc).getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                    LOGGER.debug("Failed. with 404");
                } else {
                    LOGGER.error("Failed. with anyways", exc);
                }
            }
            super.onFailure(exc);
        }
    }

}
