/*
 * Hosts a WebView, built in code, that loads UrlManager's index URL. setupWebView enables
 * JavaScript and zoom, turns off caching and keeps every link inside the same view. It also hands
 * downloads to ApkDownloadManager after showing a notice. A back control finishes the activity,
 * and onDestroy tears the view down.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import app.bet.UrlManager;

import app.toast.AnalyticsLogger;

import app.media.ApkDownloadManager;

public class DemoActivity extends BaseActivity {
    private String logTag = "DemoActivity";
    private FrameLayout webContainer;
    private WebView webView;

    /**
     * Matches the DownloadListener signature, but only url is used. The dialog only informs and
     * its one button dismisses it; show() does not block, so the download starts at once.
     */
    private void showDownloadStartedDialog(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        new AlertDialog.Builder(this).setTitle("已开始下载").setMessage("请至状态列讯息通知确认下载状态").setPositiveButton(R.string.cancel, null).show();
        ApkDownloadManager.startDownload(url, 1);
    }

    public void setupWebView() {
        this.webContainer = findViewById(R.id.webview_container);
        this.webView = new WebView(this);
        WebSettings settings = this.webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // Initial scale 1 with overview mode shows pages zoomed out to fit the width.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.setInitialScale(1);
        this.webView.setDownloadListener(this::showDownloadStartedDialog);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Loading the URL in this same view and returning true keeps navigation inside the
                // app instead of passing links to another browser.
                webView.loadUrl(url);
                return true;
            }
        });
        // Added only after all settings and listeners are in place; onCreate calls loadUrl right
        // after, so webView must already exist.
        this.webContainer.addView(webView);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_demo);
        AnalyticsLogger.logLoginEvent("DemoActivity");
        findViewById(R.id.gov_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DemoActivity.this.finish();
            }
        });
        setupWebView();
        // Each launch loads the index URL afresh, since caching is turned off in setupWebView.
        this.webView.loadUrl(UrlManager.getInstance().getIndexUrl());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is cleared and the view taken off the container before destroy, as WebView
        // requires.
        this.webView.loadUrl("about:blank");
        this.webContainer.removeView(this.webView);
        this.webView.destroy();
    }
}
