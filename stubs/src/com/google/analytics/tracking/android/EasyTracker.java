/*
 * Stand-in for Google Analytics v3's EasyTracker, which no registry serves. An analytics service is
 * not rebuilt here: the tracker it gives only logs each hit.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
    private static final Tracker TRACKER = new Tracker();

    /**
     * ctxt is ignored in this stub, so no analytics.xml settings are read.
     */
    public static Tracker getInstance(Context ctxt) {
        return TRACKER;
    }
}
