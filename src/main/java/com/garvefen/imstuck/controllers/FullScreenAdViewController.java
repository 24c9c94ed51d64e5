/*
 * Full-screen web page. It loads the URL passed as "adUrl" into a JavaScript-enabled WebView with
 * a progress indicator. The URL sits in the fragment arguments and is copied into the saved state,
 * so onCreateView can read it from either bundle.
 */
package com.garvefen.imstuck.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvefen.imstuck.lifecyclefragment.LifecycleDispatchFragment;
import com.garvefen.imstuck.views.GWebViewClient;
import com.draviria.stuck.R;

public class FullScreenAdViewController extends LifecycleDispatchFragment {
    public static Fragment create(Context ctxt, String adUrl) {
        Bundle args = new Bundle();
        args.putString("adUrl", adUrl);

        return Fragment.instantiate(ctxt, FullScreenAdViewController.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args;
        // On recreation, saved state written by onSaveInstanceState carries the same "adUrl" key
        // as the original arguments.
        if (savedInstanceState == null) {
            args = getArguments();
        } else {
            args = savedInstanceState;
        }

        View view = inflater.inflate(R.layout.full_screen_ad_view, container, false);

        WebView webView = (WebView) view.findViewById(R.id.full_screen_ad_webview);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // The page is shown at 100% scale with the built-in zoom controls off, so it is not fitted
        // or zoomed.
        webView.setInitialScale(100);
        GWebViewClient client = new GWebViewClient();
        client.setProgressIndicator(R.id.full_screen_ad_progress_indicator);
        webView.setWebViewClient(client);
        webView.loadUrl(args.getString("adUrl"));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied from the arguments, not from the bundle used in onCreateView. Both hold the same
        // URL.
        outState.putString("adUrl", getArguments().getString("adUrl"));
    }
}
