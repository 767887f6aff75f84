/*
 * Every setter here drops its value, unlike the SDK's Configuration.
 */
package com.kochava.base;

import android.content.Context;

/**
 * Stand-in for the Kochava attribution SDK's Tracker (an outside service that is not rebuilt
 * here): configure() takes the configuration the app hands it and sends nothing.
 */
public final class Tracker {

    public static void configure(Configuration config) {
    }

    public static final class Configuration {

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            return this;
        }
    }
}
