/*
 * Checks the information page and the in-app update download, both built on the system
 * DownloadManager as Robolectric's shadow records it. setUp stores the APK URL, from which the
 * page derives its index URL, and keeps the DownloadManager shadow so tests can read the enqueued
 * requests by index. The PendingRequest shadow makes each new request start as pending, so a
 * status is only reached when a test sets it. The second test steps one request through paused and
 * successful, then a new dialog's request through failed, retry and cancel, checking the buttons
 * and the request list at each step.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brasaren.newfiveseven.integration.Waits.waitFor;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.UpdateVersionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import app.account.ui.DownloadApkDialog;
import app.config.AppSettings;

/**
 * The information page (DemoActivity on the index URL derived from the stored APK URL) and the
 * self-update download (DownloadApkDialog over the system DownloadManager, Robolectric's shadow).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SelfUpdateTest.PendingRequest.class)
public class SelfUpdateTest {
    /** As on a device, a new download is pending until the system moves it on. */
    @Implements(DownloadManager.Request.class)
    public static class PendingRequest extends ShadowDownloadManager.ShadowRequest {
        public PendingRequest() {
            // Each DownloadManager.Request built in these tests starts pending through this
            // constructor.
            setStatus(DownloadManager.STATUS_PENDING);
        }
    }

    private static final String APK = "http://localhost:1/app/android/app57.apk";
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        // The stored download URL is the base the information page builds its index URL from.
        AppSettings.Holder.INSTANCE.setDownloadUrl(APK);
        downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void theInformationPageShowsTheIndexAndDownloadsWhatItOffers() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        WebView webView = (WebView) ((FrameLayout) activity.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals("http://localhost:1/app/index.html", shadowOf(webView).getLastLoadedUrl());

        // A link the page offers is downloaded by enqueuing a DownloadManager request and telling
        // the user with an alert.
        shadowOf(webView).getDownloadListener().onDownloadStart(APK, "ua", "", "application/vnd.android.package-archive", 10);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已开始下载", shadowOf(notice).getTitle().toString());
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(0));
        assertEquals(APK, request.getUri().toString());
        // The request keeps the system notification visible through to completion.
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
    }

    @Test
    public void aFinishedDownloadOffersTheInstallAFailedOneRetryAndBrowser() throws Exception {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        DownloadApkDialog dialog = new DownloadApkDialog(activity, new UpdateVersionModel("1.5.8", "0", APK, "new"));
        dialog.show();
        // Showing the dialog enqueues the first request, index 0 in the shadow's list.
        ShadowDownloadManager.ShadowRequest first = Shadow.extract(downloads.getRequest(0));
        assertEquals("application/vnd.android.package-archive", first.getMimeType().toString());
        // paused (say, waiting for a network), the download is waited for
        first.setStatus(DownloadManager.STATUS_PAUSED);
        // The sleep and looper idle let the dialog poll the paused status at least once, so the
        // checks below see its reaction, not its starting state.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dialog.findViewById(R.id.ddDbtnRetry).getVisibility());
        // A paused download is still waited on: the retry stays hidden and the request is not
        // removed.
        assertTrue(downloads.getRequest(0) != null);
        first.setTotalSize(2048);
        first.setBytesSoFar(2048);
        first.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Equal total and downloaded sizes with success status give 100% and reveal the install
        // button.
        waitFor(() -> dialog.findViewById(R.id.ddDbtn_install).getVisibility() == View.VISIBLE);
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.ddDtTv_progress)).getText().toString());
        dialog.dismiss();

        DownloadApkDialog again = new DownloadApkDialog(activity, new UpdateVersionModel("1.5.8", "0", APK, "new"));
        again.show();
        // The second dialog enqueues index 1, since the first request stays in the shadow's list.
        ShadowDownloadManager.ShadowRequest second = Shadow.extract(downloads.getRequest(1));
        second.setStatus(DownloadManager.STATUS_FAILED);
        waitFor(() -> again.findViewById(R.id.ddDbtnRetry).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ddDbtn_browser).getVisibility());
        assertEquals("档案下载失败，请尝试浏览器下载", ((TextView) again.findViewById(R.id.ddDyTv_tip)).getText().toString());
        // A failed download is removed from DownloadManager, so index 1 reads back null.
        assertEquals(null, downloads.getRequest(1));

        again.findViewById(R.id.ddDbtnRetry).performClick();
        // Retry enqueues a fresh request at the next index, 2.
        assertTrue(downloads.getRequest(2) != null);
        again.findViewById(R.id.dlg_btn_cancel).performClick();
        // Cancelling removes the running request and closes the dialog.
        assertEquals(null, downloads.getRequest(2));
        assertTrue(!again.isShowing());
    }
}
