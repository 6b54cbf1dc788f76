/*
 * Shows the page named by the "url" extra, with the "title" extra as its caption and JavaScript
 * enabled. This activity is exposed to page scripts under the name "android". Every link opens in
 * the same WebView. A script calling sendMessage("1") opens NetAccountSettingActivity and closes
 * this screen, but only while the current page shares scheme, host and port with the start URL.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.toast.AnalyticsLogger;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import app.media.AppLogger;

public class MoreWebViewActivity extends BaseActivity {

    private WebView webView;
    private String title;
    private String url;

    private void readIntentExtras() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // Content is always fetched from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(this, "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String pageUrl) {
                webView.loadUrl(pageUrl);
                return true;
            }
        });
    }

    /**
     * Scheme and host are compared ignoring case, and ports exactly. An explicit default port such
     * as 443 does not equal an omitted one, which getPort reports as -1. A null page or start URL
     * never matches.
     */
    private boolean isSameOriginAsStartUrl(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri start = Uri.parse(url);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(start.getScheme())
            && page.getHost() != null && page.getHost().equalsIgnoreCase(start.getHost())
            && page.getPort() == start.getPort();
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.toolbar_caption)).setText(title);
        webView = findViewById(R.id.webview);
        findViewById(R.id.toolbar_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_password_webview);
        AnalyticsLogger.logLoginEvent("MoreWebViewActivity");
        readIntentExtras();
        bindViews();
        setupWebView();
    }

    /**
     * Page scripts call this method on a WebView background thread, so the work is posted to the
     * UI thread, where webView.getUrl() and starting activities must run.
     */
    @JavascriptInterface
    public void sendMessage(final String massage) {
        runOnUiThread(new Runnable() {
            public void run() {
                AppLogger.log("=========" + massage);
                // The origin is checked against the page loaded when the message is handled, so a
                // message from a page on another host is ignored.
                if (massage == null || !isSameOriginAsStartUrl(webView.getUrl())) {
                    return;
                }
                // Only "1" acts; "2" and any other text do nothing after being logged.
                if (!massage.equals("2")) {
                    if (massage.equals("1")) {
                        openActivity(NetAccountSettingActivity.class);
                        finish();
                    }
                }
            }
        });
    }
}
