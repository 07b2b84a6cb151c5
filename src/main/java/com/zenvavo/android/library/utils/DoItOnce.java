package com.zenvavo.android.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Use this class to execute actions once.
 * 
 * Normally, we use the internal version code for identification purposes.
 *
 */
public abstract class DoItOnce
{
	/**
	 * Should I do it once after the update
	 * 
	 * @param ctx The context for the package and for the preferences.
	 * @return True If its allowed to do.
	 */
	public static boolean shallIDo(Context ctx)
	{
		return shallIDo(false, ctx);
	}

	/**
	 * Should I do it once after the update
	 * 
	 * @param debug
	 *            True if actions should always be performed.
	 * @param ctx The context for the package and for the preferences.
	 * 
	 * @return True If its allowed to do.
	 */
	public static boolean shallIDo(boolean debug, Context ctx)
	{
		boolean res = true;

		// In debug mode the flag is neither read nor written, so debug runs do not use up the one
		// allowed run.
		if (!debug)
		{
			try
			{
				// If the package lookup fails, res stays true and nothing is stored.
				PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
				SharedPreferences settings = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
				// The key is the version code and missing keys default to true. Writing false
				// means each version code returns true once.
				res = (settings.getBoolean(Integer.toString(pInfo.versionCode), true));
				settings.edit().putBoolean(Integer.toString(pInfo.versionCode), false).commit();

			}
			catch (PackageManager.NameNotFoundException e)
			{

			}

		}

		return res;
	}
}
