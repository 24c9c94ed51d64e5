/*
 * Fans fragment resume and pause events out to listeners through one process-wide instance.
 * Registered callbacks sit in a list, and each onFragmentResumed or onFragmentPaused call walks
 * that list in registration order.
 */
package com.garvefen.imstuck.lifecyclefragment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance hands each resumed or paused fragment to every registered callback.
 */
public class FragmentLifecycleDispatcher {
    private static final FragmentLifecycleDispatcher INSTANCE = new FragmentLifecycleDispatcher();
    /**
     * Duplicates are kept. A callback registered twice is called twice per event, and one
     * unregister removes only its first entry.
     */
    private final List<FragmentLifecycleCallbacks> callbacks = new ArrayList<FragmentLifecycleCallbacks>();

    public static FragmentLifecycleDispatcher get() {
        return INSTANCE;
    }

    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callback) {
        callbacks.add(callback);
    }

    public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    public void onFragmentResumed(Fragment fragment) {
        for (FragmentLifecycleCallbacks callback : callbacks) {
            callback.onFragmentResumed(fragment);
        }
    }

    public void onFragmentPaused(Fragment fragment) {
        for (FragmentLifecycleCallbacks callback : callbacks) {
            callback.onFragmentPaused(fragment);
        }
    }
}
