/*
 * Shows the privacy policy layout and sets up its two sponsor logos through
 * ViewUtils.configureSponsors. It is created from its class name with an empty bundle, like the
 * other screens, and holds no state.
 */
package com.garvefen.imstuck.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvefen.imstuck.lifecyclefragment.LifecycleDispatchFragment;
import com.garvefen.imstuck.utils.ViewUtils;
import com.draviria.stuck.R;

public class PrivacyPolicyViewController extends LifecycleDispatchFragment {

    public static Fragment create(Context ctxt) {

        return Fragment.instantiate(ctxt, PrivacyPolicyViewController.class.getName(), new Bundle());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.privacy_policy_view, container, false);
        ViewUtils.configureSponsors(view, getActivity(), R.id.privacy_sponsor1_logo, R.id.privacy_sponsor2_logo, false);
        return view;

    }

}
