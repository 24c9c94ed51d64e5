/*
 * Support Fragment that reports its own resume and pause to FragmentLifecycleDispatcher.get(),
 * each time after the superclass handling has finished.
 */
package com.garvefen.imstuck.lifecyclefragment;

import android.support.v4.app.Fragment;

public class LifecycleDispatchFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        FragmentLifecycleDispatcher.get().onFragmentResumed(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        FragmentLifecycleDispatcher.get().onFragmentPaused(this);
    }
}
