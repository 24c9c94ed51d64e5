/*
 * Intercepts WebView navigation: mailto links become an email-send intent, and other links either
 * go to an outside app through ACTION_VIEW or load back into the same WebView, depending on
 * loadExternal. Load completion and load errors both hide an optional progress indicator, which is
 * looked up by resource id. On an error, a configured plain-text message replaces the page
 * content.
 */
package com.garvefen.imstuck.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvefen.imstuck.utils.ViewUtils;

import java.net.URLDecoder;

public class GWebViewClient extends WebViewClient {
    /**
     * When true, every non-mailto URL is sent out as an ACTION_VIEW intent instead of being loaded
     * in the WebView.
     */
    protected boolean loadExternal = false;
    /**
     * Resource id of the indicator view; 0 means no indicator is managed.
     */
    protected int progressIndicator = 0;
    /**
     * Null leaves the WebView's own error page in place.
     */
    protected String errorMessage;

    public GWebViewClient() {
    }

    public boolean isLoadExternal() {
        return loadExternal;
    }

    public void setLoadExternal(boolean loadExternal) {
        this.loadExternal = loadExternal;
    }

    public int getProgressIndicator() {
        return progressIndicator;
    }

    public void setProgressIndicator(int progressIndicatorResourceId) {
        this.progressIndicator = progressIndicatorResourceId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            if (url.startsWith("mailto:")) {
                String s = url.substring(7).trim();
                int qryIndex = s.indexOf('?');

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("plain/text");

                if (qryIndex >= 0) {
                    String qry = s.substring(qryIndex+1);
                    // Only the subject parameter, in any case, becomes the subject.
                    for (String param : qry.split("&")) {
                        if (param.regionMatches(true, 0, "Subject=", 0, 8)) {
                            i.putExtra(Intent.EXTRA_SUBJECT, URLDecoder.decode(param.substring(8)));
                        }
                    }
                    // Cutting off the query after reading it keeps only the address in
                    // EXTRA_EMAIL.
                    s = s.substring(0, qryIndex);
                }
                i.putExtra(Intent.EXTRA_EMAIL, new String[] { s });
                webView.getContext().startActivity(i);
                return true;
            }
            else if (loadExternal) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    webView.getContext().startActivity(i);
                    return true;
                }
                catch (Exception ex) {
                    // Returning true even when no app can open the URL stops the WebView from
                    // loading it itself.
                    return true;
                }
            }
            else if (url.contains(":") && !url.startsWith("http")) // non-http schemes are left to the WebView
                return false;
            else {
                // Reached for http and https URLs and for strings without a colon; returning true
                // after loading keeps navigation inside this WebView.
                webView.loadUrl(url);
                return true;
            }
        }
        catch (Exception ex) {
            // Any failure, such as no app accepting the email intent, falls through to return
            // false, so the WebView handles the URL itself.
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        setProgressIndicatorVisibility(view, View.GONE);

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Hiding the indicator first keeps it from staying over the error text.
        setProgressIndicatorVisibility(view, View.GONE);
        showErrorMessage(view);
    }

    protected void setProgressIndicatorVisibility(View webView, int vis) {
        // Looks first among the WebView's siblings and returns as soon as the view is found there,
        // then tries the hosting Activity, then the root view.
        if (progressIndicator != 0) {
            if (webView.getParent() instanceof View) {
                View v = ((View) webView.getParent()).findViewById(progressIndicator);
                if (v != null) {
                    v.setVisibility(vis);
                    return;
                }
            }

            if (webView.getContext() instanceof Activity)
                ViewUtils.setVisible((Activity)webView.getContext(), progressIndicator, vis);
            else {
                View v = ViewUtils.findRootView(webView);
                ViewUtils.setVisible(v, progressIndicator, vis);
            }
        }
    }

    protected void showErrorMessage(WebView view) {
        if (errorMessage != null) {
            // Because it is loaded as text/plain, any markup in the message is shown literally.
            view.loadData(errorMessage, "text/plain", "utf-8");
        }
    }
}
