package com.garvefen.imstuck.lifecyclefragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentLifecycleDispatcherTest {
    @Test
    public void resumedAndPausedFragmentsReachEveryRegisteredCallback() {
        final List<String> events = new ArrayList<String>();
        FragmentLifecycleDispatcher.get().registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacks() {
            public void onFragmentResumed(Fragment fragment) { events.add("resumed " + fragment.getTag()); }
            public void onFragmentPaused(Fragment fragment) { events.add("paused " + fragment.getTag()); }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(new LifecycleDispatchFragment(), "plain").commit();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().beginTransaction().add(new LifecycleDispatchListFragment(), "list").commit();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().beginTransaction().remove(activity.getSupportFragmentManager().findFragmentByTag("plain")).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[resumed plain, resumed list, paused plain]", events.toString());
    }
}
