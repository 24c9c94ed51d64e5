/*
 * ListFragment counterpart of LifecycleDispatchFragment: after superclass handling, forwards its
 * own resume and pause to FragmentLifecycleDispatcher.get().
 */
package com.garvefen.imstuck.lifecyclefragment;

import android.support.v4.app.ListFragment;

public class LifecycleDispatchListFragment extends ListFragment {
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
