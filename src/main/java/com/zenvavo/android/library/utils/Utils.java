/*
 * Static Android helpers: one hides the keyboard, one reads the device's per-app heap limit and
 * one turns an exception's trace into a string. None of them keeps state.
 */
package com.zenvavo.android.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Utils
{
	/**
	 * Hides the soft keyboard shown for the window the view is attached to.
	 */
	public static void hideKeyboard(Context ctx, View view)
	{
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 sets no restriction, so the keyboard is hidden even if it was opened explicitly.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Returns the heap size an app should stay within on this device, in megabytes.
	 */
	public static int getMemoryClass(Context ctx)
	{
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getMemoryClass();
	}

	/**
	 * Returns the stack trace as printed by printStackTrace, causes included.
	 */
	public static String getStacktrace(Throwable e)
	{
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		e.printStackTrace(printer);
		// The flush moves text buffered in the PrintWriter into the StringWriter before it is
		// read.
		printer.flush();
		return writer.toString();
	}
}
