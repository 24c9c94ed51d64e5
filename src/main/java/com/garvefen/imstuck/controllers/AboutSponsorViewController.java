/*
 * Sponsor page. It reads the chosen sponsor's entry from the loaded config and loads that entry's
 * aboutUrl into a JavaScript-enabled WebView with a progress indicator. It also shows the sponsor
 * logo at a size picked from the screen density. The choice of sponsor travels as the boolean
 * "isSponsor1" in the fragment arguments and is copied into the saved state.
 */
package com.garvefen.imstuck.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garvefen.imstuck.lifecyclefragment.LifecycleDispatchFragment;
import com.garvefen.imstuck.models.ConfigFile;
import com.garvefen.imstuck.utils.ViewUtils;
import com.garvefen.imstuck.views.GWebViewClient;
import com.draviria.stuck.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.Map;

public class AboutSponsorViewController extends LifecycleDispatchFragment {
    /**
     * The flag goes into the arguments bundle so the framework can recreate the fragment with the
     * same choice.
     */
    public static Fragment create(Context ctxt, boolean isSponsor1) {
        Bundle args = new Bundle();
        args.putBoolean("isSponsor1", isSponsor1);

        return Fragment.instantiate(ctxt, AboutSponsorViewController.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args;
        // onSaveInstanceState writes the same "isSponsor1" key, so either bundle supplies the
        // flag.
        if (savedInstanceState == null) {
            args = getArguments();
        } else {
            args = savedInstanceState;
        }

        View view = inflater.inflate(R.layout.about_sponsor_view, container, false);

        ConfigFile configFile = ConfigFile.getInstance();

        WebView webView = (WebView) view.findViewById(R.id.about_sponsor_webview);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setInitialScale(100);
        GWebViewClient client = new GWebViewClient();
        boolean isSponsor1 = args.getBoolean("isSponsor1");
        // true reads "sponsor1" and false reads "sponsor2". The entry must be a map holding
        // "aboutUrl" and "icons". If it is absent, sponsorData is null and the get calls below
        // throw.
        Map<String, Object> sponsorData = (Map<String, Object>) configFile.getConfig().get(isSponsor1 ? "sponsor1" : "sponsor2");
        client.setProgressIndicator(R.id.about_sponsor_progress_indicator);
        webView.setWebViewClient(client);
        webView.loadUrl((String) sponsorData.get("aboutUrl"));

        Map<String, String> logoMap = (Map<String, String>) sponsorData.get("icons");
        ImageView sponsorView = (ImageView) view.findViewById(R.id.about_sponsor_sponsor_logo);
        // The logo URL is picked from the icons map by the density key. 1000 * 60 * 30 = 1,800,000
        // ms, so the downloaded image is cached for 30 minutes. The null default leaves no
        // placeholder image while it loads.
        UrlImageViewHelper.setUrlDrawable(sponsorView, logoMap.get(ViewUtils.getLogoSizeKey(getResources().getDisplayMetrics().densityDpi)), null, 1000 * 60 * 30);


        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isSponsor1", getArguments().getBoolean("isSponsor1"));
    }
}
