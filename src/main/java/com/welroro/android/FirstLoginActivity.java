/*
 * Welcome screen shown only on the app's first start. From it the user can open an intro video
 * link in another app, or mark the first start as done and move on to MainActivity.
 */
package com.welroro.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.welroro.android.model.Preferences;

public class FirstLoginActivity extends Activity implements View.OnClickListener {

    private View showVideo;
    private View continueToApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first start shows the welcome screen; later starts go on to the main screen.
        if (!Preferences.getInstance(getApplicationContext()).isFirstLogin()) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes this screen from the back stack, and the return skips building a
            // layout that would never be shown.
            finish();
            return;
        }
        setContentView(R.layout.activity_first_login);
        showVideo = findViewById(R.id.activity_first_login_showvideo);
        continueToApp = findViewById(R.id.activity_first_login_continue);
        showVideo.setOnClickListener(this);
        continueToApp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == showVideo) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youtube_link)));
            startActivity(intent);
        } else if (v == continueToApp) {
            // Cleared before leaving, so the next start goes straight to MainActivity; the video
            // button leaves the flag set.
            Preferences.getInstance(getApplicationContext()).setFirstLogin(false);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }
}
