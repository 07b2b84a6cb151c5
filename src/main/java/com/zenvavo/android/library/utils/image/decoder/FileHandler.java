/*
 * Tracks the total size of a disk cache directory and trims it by deleting files. addSize keeps a
 * running byte count, seeding it from a recursive scan while the count is zero. Once the count
 * passes maxSize, it collects every file under the directory, sorts them oldest modification time
 * first, and deletes until the count drops to maxSize minus threshhold. The method is
 * synchronized, so callers sharing one instance update the count one at a time.
 */
package com.zenvavo.android.library.utils.image.decoder;

import android.net.Uri;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileHandler {
    private final static Logger LOGGER = LoggerFactory.getLogger(FileHandler.class);
    private long cacheSize = 0;
    private long maxSize = 0;
    /**
     * Amount to trim below maxSize once cleanup starts; with maxSize 8 MiB and threshhold 4 MiB,
     * deletion stops as soon as the count reaches 4 MiB or less.
     */
    private long threshhold;
    private Uri cacheDirectory;

    public FileHandler(long maxSize, long threshhold, Uri cacheDirectory) {
        this.maxSize = maxSize;
        this.threshhold = threshhold;
        this.cacheDirectory = cacheDirectory;
    }

    /**
     * Called with the bytes just added. While the running total is zero, the directory is
     * rescanned recursively instead, which counts those bytes along with the files already on disk.
     */
    public synchronized void addSize(long size) {
        if (cacheSize == 0) {
            File cache = new File(cacheDirectory.getEncodedPath());
            LOGGER.debug("Scanning directory: {}", cache);
            cacheSize = scanCache(cache);
            LOGGER.debug("Directory size: {}b", cacheSize);
        } else {
            cacheSize += size;
        }
        if (cacheSize > maxSize) {
            LOGGER.info("Cache size exceeds maximum: {}b of {}b", cacheSize, maxSize);
            File directory = new File(cacheDirectory.getEncodedPath());
            List<File> files = new LinkedList<File>();
            indexFiles(directory, files);
            // Oldest files first
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    long left = lhs.lastModified();
                    long right = rhs.lastModified();
                    return left < right ? -1 : (left > right ? 1 : 0);
                }
            });
            for (File file : files) {
                long fileSize = file.length();
                // The count drops only for files actually deleted, so a failed delete leaves its
                // bytes counted and the loop moves on to the next file.
                if (file.delete()) {
                    cacheSize -= fileSize;
                }
                if (cacheSize <= maxSize - threshhold) {
                    LOGGER.debug("Cache cleanup successfull. Current size: {}", cacheSize);
                    break;
                }
            }
        }
    }

    /**
     * Collects plain files depth-first; directories themselves are never added, so cleanup never
     * deletes them.
     */
    private void indexFiles(File file, List<File> files) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                indexFiles(f, files);
            }
        } else {
            files.add(file);
        }
    }

    private long scanCache(File cache) {
        long size = 0;
        if (cache.isDirectory()) {
            for (File f : cache.listFiles()) {
                size += scanCache(f);
            }
        } else {
            size = cache.length();
        }
        return size;
    }
}
