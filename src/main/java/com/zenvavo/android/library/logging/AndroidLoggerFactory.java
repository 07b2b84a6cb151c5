/*
 * Lets an app swap the java.util.logging setup for one bundled as an asset, which in turn decides
 * what slf4j prints. There is one static entry point and no state besides the class's own logger.
 */
package com.zenvavo.android.library.logging;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.LogManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * slf4j logs through java.util.logging here, so its configuration decides what is printed.
 */
public class AndroidLoggerFactory {
	private static final Logger LOGGER = LoggerFactory.getLogger(AndroidLoggerFactory.class);

	/**
	 * Reads the java.util.logging properties in the named asset and replaces the current logging
	 * configuration with them. The levels apply to loggers already created as well. If the asset
	 * cannot be read, the configuration is left as it was.
	 */
	public static void loadProperties(Context ctx, String assetName) {
		try {
			final InputStream in = ctx.getAssets().open(assetName);
			try {
				LogManager.getLogManager().readConfiguration(in);
			} finally {
				// The stream is closed even when readConfiguration throws, so a bad asset does not
				// leave its handle open.
				in.close();
			}
			// This is logged after the new configuration is in place, so it already obeys the new
			// levels.
			LOGGER.debug("Logging configured from asset: {}", assetName);
		} catch (IOException e) {
			LOGGER.error("Logging configuration not readable: " + assetName, e);
		}
	}

}
