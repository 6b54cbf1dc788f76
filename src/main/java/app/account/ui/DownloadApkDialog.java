/*
 * Downloads an update APK and then offers install, retry, browser or cancel. onCreate builds the
 * views and wires the buttons, and onStart enqueues the download and subscribes to it on an IO
 * thread, with success and failure observed on the main thread. downloadId and downloadResult
 * together record a finished download: success stores the result, failure resets both, and install
 * goes ahead only when both are set. The subscription is kept in the inherited disposables, so
 * dismissing the dialog stops further delivery.
 */
package app.account.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.brasaren.newfiveseven.R;
import com.brasaren.newfiveseven.integration.model.UpdateVersionModel;
import com.brasaren.newfiveseven.integration.ui.activity.DemoActivity;

import app.bet.UrlManager;
import app.log.DebugLog;
import app.media.ApkDownloadManager;
import app.media.DownloadUtil;
import app.toast.AnalyticsLogger;

import java.util.Locale;

public class DownloadApkDialog extends BaseDialog {

    private final UpdateVersionModel versionModel;

    /**
     * -1 means no download is active or the last one failed; both cancel and install check for it.
     */
    private long downloadId = -1;
    private TextView progressText;
    private ProgressBar progressBar;
    private Button cancelButton;
    private Button browserButton;
    private TextView errorText;
    private Button retryButton;
    private DownloadUtil.DownloadInfo downloadResult;
    private Button installButton;
    private final Context context;

    public DownloadApkDialog(Context context, UpdateVersionModel info) {
        super(context);
        this.context = context;
        this.versionModel = info;
    }

    private void startDownload() {
        // The bar is reset so that a retry starts from zero; a maximum of 100 matches progress
        // shown as a percentage.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressText.setText("0%");

        // The returned id is kept so that cancel can stop this exact download.
        downloadId = ApkDownloadManager.enqueue(versionModel.getDownloadUrl(), 0);

        // Progress reaches updateProgress as a callback, while the observable's result or error
        // goes to the two handlers below.
        Disposable c = DownloadUtil.registerDownloadObservable(downloadId, this::updateProgress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDownloadSuccess, this::onDownloadFailed);
        // Held in the inherited container so that dismiss disposes it.
        disposables.add(c);
    }

    private void initViews() {
        setContentView(R.layout.dialog_download_apk);
        progressBar = findViewById(R.id.ddDpb);

        errorText = findViewById(R.id.ddDyTv_tip);
        progressText = findViewById(R.id.ddDtTv_progress);
        installButton = findViewById(R.id.ddDbtn_install);
        cancelButton = findViewById(R.id.dlg_btn_cancel);
        retryButton = findViewById(R.id.ddDbtnRetry);
        browserButton = findViewById(R.id.ddDbtn_browser);

        installButton.setOnClickListener(this::onInstallClick);
        browserButton.setOnClickListener(this::onBrowserClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        retryButton.setOnClickListener(this::onRetryClick);
    }

    private void updateProgress(Integer progress) {
        progressBar.setProgress(progress);
        // Uses the device locale for the digits; for example, 42 is shown as "42%".
        progressText.setText(String.format(Locale.getDefault(), "%d%%", progress));
    }

    private void onDownloadSuccess(DownloadUtil.DownloadInfo downloadInfo) {
        AnalyticsLogger.logEvent("download_success");

        downloadResult = downloadInfo;

        installButton.setVisibility(View.VISIBLE);
    }

    private void onDownloadFailed(Throwable e) {

        DebugLog.tag("DownLoadApkDialog").e(e,"download failed, info=%s", versionModel);
        AnalyticsLogger.logEvent("download_fail");

        // Clearing both makes a later install click take the retry branch instead of installing.
        this.downloadId = -1;
        this.downloadResult = null;

        errorText.setText("档案下载失败，请尝试浏览器下载");

        retryButton.setVisibility(View.VISIBLE);
        browserButton.setVisibility(View.VISIBLE);
    }

    private void onInstallClick(View v) {
        AnalyticsLogger.logEvent("btn_Install");

        // With no finished download, install is hidden and retry is offered in its place.
        if (downloadId == -1 || this.downloadResult == null) {
            installButton.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            return;
        }

        ApkDownloadManager.INSTANCE.installApk(downloadResult.getDownloadUri());
    }

    private void onBrowserClick(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(UrlManager.getInstance().getIndexUrl());
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Throwable e) {
            Intent intent = new Intent(context, DemoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void onCancelClick(View v) {
        // Only a live download is cancelled; dismiss then disposes the subscription.
        if (downloadId != -1) {
            DownloadUtil.INSTANCE.cancelDownload(downloadId);
        }
        this.dismiss();
    }

    private void onRetryClick(View v) {
        // Enqueues a fresh download under a new id.
        startDownload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart rather than onCreate, so a download starts each time the dialog is
        // shown.
        startDownload();
    }
}
