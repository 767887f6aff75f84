/*
 * Names files for the videocache FileNameGenerator. Because the hash covers the whole URL string,
 * query included, every distinct URL gets its own name, and only the extension comes from the
 * path.
 */
package unnamed;

import com.danikula.videocache.file.FileNameGenerator;

/**
 * Names a URL's cache file: the MD5 of the URL in hex, plus the extension of the URL's last path
 * segment (query and fragment left out), e.g. ".mp3".
 */
public class CacheFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String url) {
        // Cuts from the first ? or # to the end, so "a/b.mp3?t=1" gives "a/b.mp3". The hash below
        // still takes the full URL.
        String path = url.replaceFirst("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // A name with no dot gets no extension, and "track." gives ".".
        String extension = dot >= 0 ? name.substring(dot) : "";
        return SignUtil.sign(url) + extension; // the MD5 hex digest of the URL
    }
}
