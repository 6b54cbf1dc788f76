package app.media;

import android.content.Intent;
import android.net.Uri;

import com.brasaren.newfiveseven.integration.global.SSApplication;

/**
 * Downloads of the app's APK through the system DownloadManager (DownloadUtil), and its install.
 * visibility is the notification visibility of DownloadManager.Request.
 */
public class ApkDownloadManager {
    public static final ApkDownloadManager INSTANCE = new ApkDownloadManager();

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Returns the download id that DownloadUtil watches and cancels.
     */
    public static long enqueue(String url, int visibility) {
        return DownloadUtil.enqueueDownload(url, APK_MIME_TYPE, visibility);
    }

    public static void startDownload(String url, int visibility) {
        enqueue(url, visibility);
    }

    public void installApk(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        SSApplication.getInstance().startActivity(intent);
    }
}
