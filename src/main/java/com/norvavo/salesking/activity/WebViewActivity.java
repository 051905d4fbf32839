/*
 * Shows one server page inside the shared screen frame. onCreate inflates the layout into the
 * base's content frame, sets the title, configures the WebView and loads the address from pageUrl.
 * Back walks the page's own history before leaving, and the WebView is destroyed together with the
 * screen.
 */
package com.norvavo.salesking.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvavo.salesking.R;
import com.norvavo.salesking.utils.AppUtils;

/**
 * A web page of the company server: the extra "URL" is loaded, the extra "name" is the title.
 */
public class WebViewActivity extends InitActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_display_report, content_frame, true);
        // no dashboard key of its own: the title is the page's name
        setPlainScreen("", pageTitle());
        webView = findViewById(R.id.WebView);
        // On a certificate error the handler is passed to a shared dialog rather than being
        // answered here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                AppUtils.SSLErrorDialog(activity, handler);
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        webView.loadUrl(pageUrl());
    }

    /**
     * Both getters are protected so a subclass can supply its own address or title; a missing
     * extra yields null.
     */
    protected String pageUrl() {
        return getIntent().getStringExtra("URL");
    }

    protected String pageTitle() {
        return getIntent().getStringExtra("name");
    }

    @Override
    public void onBackPressed() {
        // The screen itself closes only once the page has no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
