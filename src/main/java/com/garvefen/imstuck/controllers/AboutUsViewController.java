/*
 * About-us screen with two buttons. Each button opens a fixed web URL through
 * IntentUtils.launchWithUrl.
 */
package com.garvefen.imstuck.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvefen.imstuck.lifecyclefragment.LifecycleDispatchFragment;
import com.garvefen.imstuck.utils.IntentUtils;
import com.garvefen.imstuck.utils.ViewUtils;
import com.draviria.stuck.R;

public class AboutUsViewController extends LifecycleDispatchFragment {
    /**
     * Takes no options, so the arguments bundle is empty.
     */
    public static Fragment create(Context ctxt) {
        return Fragment.instantiate(ctxt, AboutUsViewController.class.getName(), new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_us_view, container, false);

        ViewUtils.setClickListener(view, R.id.about_us_facebook_button, createButtonClickedListener("https://www.facebook.com/ExampleOrganization"));

        ViewUtils.setClickListener(view, R.id.about_us_twitter_button, createButtonClickedListener("https://twitter.com/example_org"));

        return view;
    }

    /**
     * getActivity() is called at click time rather than when the listener is built, so the URL is
     * launched from whichever activity the fragment is attached to then. getActivity() is null if
     * the fragment is detached.
     */
    private View.OnClickListener createButtonClickedListener(final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.launchWithUrl(getActivity(), url);
            }
        };
    }
}
