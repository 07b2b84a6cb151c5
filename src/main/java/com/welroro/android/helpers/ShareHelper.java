/*
 * Opens a share chooser limited to Twitter, Facebook, Gmail and mail apps. Each app gets text
 * suited to it. It tracks a "recommend" screen view, then finds every activity that accepts
 * text/plain ACTION_SEND. It builds an explicit labeled intent for each matching package.
 */
package com.welroro.android.helpers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.Html;

import com.welroro.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

	public static void share(Activity activity) {

        TrackingHelper.trackScreen(activity, "recommend");

		Resources resources = activity.getResources();

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		PackageManager pm = activity.getPackageManager();
		List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;

			// Package names are matched by substring. Any package containing "mail" counts as an
			// email app, as "android.gm" does.
			if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("android.gm")
					|| packageName.contains("mail")) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				if (packageName.contains("twitter")) {
					intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_twitter));
				} else if (packageName.contains("facebook")) {
					intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_facebook_text));
				} else if (packageName.contains("android.gm") || packageName.contains("mail")) {
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(resources.getString(R.string.share_email_text)));
					intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.share_email_subject));
					// The email type is message/rfc822, and the body is HTML-formatted text with a
					// subject line.
					intent.setType("message/rfc822");
				}
				// LabeledIntent lets the chooser show each app's own label and icon.
				intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
			}
		}

		LabeledIntent labeledIntent = intentList.remove(0);

		// Pinning the first intent to its package keeps the chooser from adding other generic text
		// handlers.
		labeledIntent.setPackage(labeledIntent.getComponent().getPackageName());

		Intent openInChooser = Intent.createChooser(labeledIntent, resources.getString(R.string.share_title));

		LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

		// The remaining filtered intents are listed alongside the first one, so the chooser offers
		// only the chosen apps.
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

		activity.startActivity(openInChooser);
	}

}
