/*
 * A WebView that turns a finished tap into navigation. On ACTION_UP, if a url is stored in the
 * tag, it pushes a full-screen ad fragment for that url instead of letting the page handle the
 * touch.
 */
package com.garvefen.imstuck.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.garvefen.imstuck.controllers.FullScreenAdViewController;
import com.garvefen.imstuck.utils.FragmentUtils;

/**
 * The ad banner. Its tag holds the ad's expanded url; a tap opens that url full screen.
 */
public class AdView extends WebView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getTag() != null) {
            // Assumes the view was inflated with a FragmentActivity context; any other context
            // makes this cast throw.
            FragmentActivity ctxt = (FragmentActivity) getContext();
            FragmentUtils.pushFullContentFragment(ctxt, FullScreenAdViewController.create(ctxt, (String) getTag()), "full_screen_ad");
            return true;
        }
        // Other actions, and every touch while no tag is set, go to the normal WebView handling,
        // so ACTION_DOWN still reaches the page.
        return super.onTouchEvent(event);
    }
}
