/*
 * Builds a version string from the package's version name and code plus a timestamp supplied by a
 * subclass, formatted through the version_information string resource, and returns null if the
 * package lookup fails.
 */
package com.zenvavo.android.library.versioning;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenvavo.android.library.R;

public abstract class BuildTimeStamp {
    
    public static String getString(Context ctx, BuildTimeStamp stamp) {
	String result = null;
	try {
	    PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(
	            ctx.getPackageName(), 0);
	    result = ctx.getString(R.string.version_information,
	            pinfo.versionName, pinfo.versionCode, stamp.getTimeStampe());
	} catch (PackageManager.NameNotFoundException ignore) {
	}
	return result;
    }
    
    public abstract String getTimeStampe();
}
