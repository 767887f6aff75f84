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
        public final Context context;
        public String appGuid;
        public int logLevel;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }
}
