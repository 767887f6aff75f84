// Stand-in for the videocache library's FileNameGenerator, written from the app's callers: names
// the cache file of a URL.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
