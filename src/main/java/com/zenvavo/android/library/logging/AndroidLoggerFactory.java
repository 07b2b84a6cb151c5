package com.zenvavo.android.library.logging;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.LogManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * slf4j logs through java.util.logging here, so its configuration decides what is printed.
 */
public class AndroidLoggerFactory {
	private static final Logger LOGGER = LoggerFactory.getLogger(AndroidLoggerFactory.class);
	private static final String LEVEL_SUFFIX = ".level";

	/**
	 * Reads the java.util.logging properties in the named asset and replaces the current logging
	 * configuration with them. The levels apply to loggers already created as well. If the asset
	 * cannot be read, the configuration is left as it was.
	 */
	public static void loadProperties(Context ctx, String assetName) {
		try {
			final byte[] config = readAsset(ctx, assetName);
			final Properties properties = new Properties();
			properties.load(new ByteArrayInputStream(config));
			LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(config));
			// readConfiguration gives a level only to a logger of exactly the configured name. A
			// package such as "com.zenvavo" has no logger of its own until it is asked for; once it
			// exists, the loggers already created below it take it as parent and inherit its level.
			for (String key : properties.stringPropertyNames()) {
				if (key.endsWith(LEVEL_SUFFIX) && key.length() > LEVEL_SUFFIX.length()) {
					java.util.logging.Logger.getLogger(
							key.substring(0, key.length() - LEVEL_SUFFIX.length()));
				}
			}
			LOGGER.debug("Logging configured from asset: {}", assetName);
		} catch (IOException e) {
			LOGGER.error("Logging configuration not readable: " + assetName, e);
		}
	}

	private static byte[] readAsset(Context ctx, String assetName) throws IOException {
		final InputStream in = ctx.getAssets().open(assetName);
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

}
