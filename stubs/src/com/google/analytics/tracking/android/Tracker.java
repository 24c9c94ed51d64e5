/*
 * Stand-in for Google Analytics v3's Tracker: each hit it is sent is written to the log (tag
 * "Analytics"), so a run shows which screen views went out. Nothing leaves the device.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> params) {
        Log.i("Analytics", "hit " + params);
    }
}
