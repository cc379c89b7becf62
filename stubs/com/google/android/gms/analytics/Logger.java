// Stand-in for Google Analytics (not served here): reports are written to the Android log.
package com.google.android.gms.analytics;

public class Logger {

    private int logLevel;

    public void setLogLevel(int level) {
        this.logLevel = level;
    }
}
