/*
 * Starts the in-process API server, keeps the api.baseUrl system property and ApiUrls pointing at
 * it, and lets tests pump the main looper while answers arrive from other threads.
 */
package com.ralvanix.sleep.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URI;
import java.util.function.BooleanSupplier;

import unnamed.ApiUrls;

/** Tests' access to the server stand-in, started in-process on a free loopback port. */
public final class LocalServer {

    private LocalServer() {
    }

    /**
     * Starts the server on the port the build reserved (api.baseUrl, set for every test), or on a
     * free one, and points ApiUrls at it; without the setting, call it before ApiUrls loads.
     */
    public static String start() throws Exception {
        String configured = System.getProperty("api.baseUrl");
        // A missing property gives port 0, so ApiServer picks a free port; a set property has its
        // port reused.
        String url = ApiServer.start(configured == null ? 0 : URI.create(configured).getPort());
        System.setProperty("api.baseUrl", url);
        // Fails if ApiUrls holds another URL, which happens when it was loaded before the property
        // pointed at this server.
        assertEquals("ApiUrls loaded before the server started", url, ApiUrls.baseUrl);
        return url;
    }

    /** Runs the main looper until done holds: the HTTP answers come from okhttp's threads. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // A 10 s deadline, so a request that never completes fails the test instead of hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no answer in 10 s");
            }
            // The short sleep gives okhttp's threads time to post their results, which idle then
            // runs.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
