/*
 * Helpers shared by the UI tests. main builds MainActivity for a returning user and runs posted
 * work. loaded reports the last recorded page as finished. rows and texts flatten a list's visible
 * views into strings, so tests can compare whole screens with plain lists.
 */
package com.welroro.android;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welroro.android.model.Preferences;
import com.zenvavo.android.library.Wait;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the main screen as a returning user and waits for the app's background work. */
final class Drive {

    static ActivityController<MainActivity> main() {
        // The flag is set before building, so the first-start screen is skipped.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setFirstLogin(false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** The engine reports the page shown last as loaded, as a WebView does when a page finishes. */
    static void loaded(WebView page) {
        List<String> pages = RecordingWebView.pages(page);
        // This calls the app's own WebViewClient directly, because the shadow WebView only records
        // URLs. At least one page must have been recorded, or get throws.
        shadowOf(page).getWebViewClient().onPageFinished(page, pages.get(pages.size() - 1));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until the condition holds, at most about 10 s. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        Wait.until(condition);
    }

    /** The texts of the shown children of a list, each row's texts joined by "|". */
    static List<String> rows(ViewGroup list) {
        // Idling first lets a list rebuilt by a changed adapter finish its pending work before its
        // children are read.
        idle();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    static String texts(View view) {
        // Hidden or gone views add nothing, so an invisible label never shows up in a row's text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        // For a plain View that is neither a TextView nor a ViewGroup, the loop condition fails at
        // once and an empty string results.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = texts(((ViewGroup) view).getChildAt(i));
            // The bar is added only between two non-empty parts. A section letter S and the title
            // Sampletown give S|Sampletown; a row with an empty section gives just its title.
            s.append(s.length() > 0 && t.length() > 0 ? "|" : "").append(t);
        }
        return s.toString();
    }
}
