// Stand-in for the videocache library's HttpProxyCacheServer, written from the app's callers. The
// library streams through a local proxy while it caches; this one downloads a URL's bytes into a
// file under the app's cache dir on a background thread, the first time getProxyUrl is asked for
// it. Until the file is complete getProxyUrl answers the URL itself; then the file's URI
// (file://...). The least recently used files are deleted to keep the cache under its size limit.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private static final String PARTIAL = ".download";

    private final File cacheRoot;
    private final long maxCacheSize;
    private final FileNameGenerator fileNameGenerator;
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<>());
    private final ExecutorService downloader = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "proxy-cache-download");
        thread.setDaemon(true);
        return thread;
    });

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = new File(builder.context.getCacheDir(), "video-cache");
        maxCacheSize = builder.maxCacheSize;
        fileNameGenerator = builder.fileNameGenerator;
    }

    /** The cached file's URI once the URL is cached, else the URL itself (and its download starts). */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (downloading.add(url)) {
            downloader.execute(() -> download(url, file));
        }
        return url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void download(String url, File file) {
        File partial = new File(file.getPath() + PARTIAL);
        try {
            cacheRoot.mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            if (partial.renameTo(file)) {
                trim();
            }
        } catch (IOException e) {
            partial.delete();
        } finally {
            downloading.remove(url);
        }
    }

    /** Deletes the least recently used complete files while the cache is over its limit. */
    private void trim() {
        File[] files = cacheRoot.listFiles(f -> f.isFile() && !f.getName().endsWith(PARTIAL));
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static final class Builder {
        private final Context context;
        /**
         * Left at 0 unless set, so trim deletes each file as soon as its download completes; the
         * library's Builder defaults to 512 MB.
         */
        private long maxCacheSize;
        /**
         * Null unless set, so cacheFile then throws NullPointerException; the library's Builder
         * defaults to an MD5-based name generator.
         */
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
