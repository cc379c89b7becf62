// Stand-in for Google Analytics (not served here): reports are written to the Android log.
package com.google.android.gms.analytics;

public class Tracker {

    private final int configResId;
    private boolean advertisingIdCollection;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        this.advertisingIdCollection = enabled;
    }
}
