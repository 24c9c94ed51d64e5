/*
 * Declares the callback a listener implements to learn when a support Fragment resumes or pauses.
 */
package com.garvefen.imstuck.lifecyclefragment;

import android.support.v4.app.Fragment;

public interface FragmentLifecycleCallbacks {
    public void onFragmentResumed(Fragment fragment);
    public void onFragmentPaused(Fragment fragment);
}
