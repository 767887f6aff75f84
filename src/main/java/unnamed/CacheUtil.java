/*
 * Measures and empties the app's caches. getCacheSize walks both cache directories recursively
 * through sizeOf and formats the total. clearCache empties Glide's memory cache on the calling
 * thread, then runs Glide's disk clear and deleteContents on both directories on a worker thread,
 * and blocks the caller until that worker ends.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: its internal and external cache directories, which hold Glide's disk cache
 * (image_manager_disk_cache) and the audio cache, plus Glide's memory cache.
 */
public class CacheUtil {

    /** The size of both cache directories, as "0 KB" when empty, "12 KB", "3.4 MB" or "1.2 GB". */
    public static String getCacheSize(Context context) throws Exception {
        long bytes = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (bytes < 1024 * 1024) {
            // Rounds up to whole KB: 0 bytes gives 0 KB, 1 byte gives 1 KB, and 1025 bytes gives 2
            // KB.
            return (bytes + 1023) / 1024 + " KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            // Locale.US keeps the decimal point a dot whatever the user's language. For example,
            // 1,572,864 bytes gives "1.5 MB".
            return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024));
        }
        return String.format(Locale.US, "%.1f GB", bytes / (1024f * 1024 * 1024));
    }

    /**
     * Empties Glide's memory and disk caches and then both cache directories. Glide clears its
     * disk cache only off the main thread, so the files go on a worker that this call waits for.
     */
    public static void clearCache(Context context) throws InterruptedException {
        Glide glide = Glide.get(context);
        glide.clearMemory();
        Thread worker = new Thread(() -> {
            glide.clearDiskCache();
            deleteContents(context.getCacheDir());
            deleteContents(context.getExternalCacheDir());
        });
        worker.start();
        // join blocks until the worker ends. An interrupt while waiting throws
        // InterruptedException, but the worker keeps running.
        worker.join();
    }

    /**
     * A null or missing file counts as 0. A directory sums its children recursively, and one whose
     * listFiles returns null counts as 0.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // A null dir, a plain file or an unreadable directory gives null children and returns
        // here, which is where the recursion stops.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            // Children are emptied first because File.delete removes a directory only when it is
            // empty. The dir passed in is itself kept.
            child.delete();
        }
    }
}
