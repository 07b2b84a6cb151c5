/*
 * Fetches remote images through a disk cache and decodes them at a requested size. A download
 * happens only when the cache file is missing or empty. The file is then decoded with
 * FileImageDecoder, and the bytes written are reported to a FileHandler, which trims the directory
 * once it grows too large.
 */
package com.zenvavo.android.library.utils.image.decoder;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.common.hash.Hashing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads a URI into a cache file named by a hash of the whole URI, reuses that file when present,
 * then decodes it from disk.
 */
public class UriCacheEncoder implements IImageDecoder<Uri> {
	public static long DISK_MAX_CACHE_SIZE = 8 * 1024 * 1024;
	/**
	 * With these defaults, cleanup trims the cache from over 8 MiB down to 4 MiB or less.
	 */
	public static long DISK_MAX_CACHE_SIZE_THRESHOLD = DISK_MAX_CACHE_SIZE / 2;
	private final static Logger LOGGER = LoggerFactory
			.getLogger(UriCacheEncoder.class);
	private Uri cacheDirectory;
	private static FileHandler defaultFileHandler;
	private FileHandler fileHandler;

	public UriCacheEncoder(Uri cacheDirectory, long maxSize, long threshhold) {
		this.cacheDirectory = cacheDirectory;
		fileHandler = new FileHandler(maxSize, threshhold, cacheDirectory);
	}

	/**
	 * The first call creates the static handler with its own cacheDirectory. Later instances reuse
	 * that handler even when given another directory, so their sizes are counted and trimmed
	 * against the first directory.
	 */
	public UriCacheEncoder(Uri cacheDirectory) {
		this.cacheDirectory = cacheDirectory;
		if (defaultFileHandler == null) {
			LOGGER.debug("Using single instance filehandler.");
			defaultFileHandler = new FileHandler(DISK_MAX_CACHE_SIZE,
					DISK_MAX_CACHE_SIZE_THRESHOLD, cacheDirectory);
		}
		fileHandler = defaultFileHandler;
	}

	@Override
	public Bitmap decodeImage(Uri f, int width, int height) {
		Bitmap bitmap = null;
		InputStream in = null;
		OutputStream out = null;
		File cacheFile = null;
		try {
			String fileUri = Uri.withAppendedPath(cacheDirectory,
					encodeFileName(f)).getEncodedPath();
			cacheFile = new File(fileUri);
			// The canonical path check rejects file names that resolve outside the cache
			// directory, such as "..".
			if (!isInsideCacheDirectory(cacheFile)) {
				throw new IOException("File outside of cache directory: "
						+ fileUri);
			}
			// Stays 0 on a cache hit, so the handler adds nothing unless its count is still 0, in
			// which case it rescans the directory.
			long size = 0;
			if (!cacheFile.exists() || cacheFile.length() == 0) {
				String encoded = f.toString();
				LOGGER.debug("Loading: {} -> {}", encoded, fileUri);
				in = new URL(encoded).openStream();
				out = new FileOutputStream(fileUri);
				byte[] buffer = new byte[256];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
					size += length;
				}
				out.close();
				in.close();
			} else {
				LOGGER.debug("File found on storage. Uri: {}", fileUri);
			}
			bitmap = FileImageDecoder.DECODER.decodeImage(fileUri, width,
					height);
			// An exception during the download skips this update, but a decode that merely returns
			// null still records the bytes written.
			fileHandler.addSize(size);
		} catch (Exception e) {
			LOGGER.error("Loading Image Failed! ", e);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					// here should be nothing to do
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					// here should be nothing to do
				}
				// A partly written file would otherwise be taken as a cache hit.
				cacheFile.delete();
			}
			bitmap = null;
		}
		return bitmap;
	}

	public String encodeFileName(Uri uri) {
		// Hex SHA-256 of the full URI string, always 64 characters with no path separators, so
		// each distinct URI maps to one flat file name.
		return Hashing.sha256().hashString(uri.toString(), StandardCharsets.UTF_8).toString();
	}

	private boolean isInsideCacheDirectory(File file) throws IOException {
		String base = new File(cacheDirectory.getEncodedPath())
				.getCanonicalPath();
		// The trailing separator keeps a sibling such as /cache2 from passing as inside /cache.
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}

}
