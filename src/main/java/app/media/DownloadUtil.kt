/*
 * Starts system DownloadManager downloads into the public Downloads folder and watches them until
 * they finish. registerDownloadObservable polls the download's row every 100 ms. Each poll reads a
 * DownloadInfo snapshot and posts its progress to the main thread. The stream emits one snapshot
 * once the status is no longer running, pending or paused, then completes. A failed status removes
 * the task and turns into an error. cancelDownload and DownloadInfo.downloadUri get the same
 * system service the same way.
 */
package app.media

import io.reactivex.Observable
import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import com.brasaren.newfiveseven.R
import com.brasaren.newfiveseven.integration.global.SSApplication
import app.log.DebugLog
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

object DownloadUtil {

    @JvmStatic
    fun enqueueDownload(url: String, mimeType: String, visibility: Int): Long {
        val uri = Uri.parse(url)
        val fileName = uri.pathSegments.last()
        val request: DownloadManager.Request = DownloadManager.Request(uri)
            .setNotificationVisibility(visibility)
            .setTitle(SSApplication.getInstance().getString(R.string.download_title))
            .setDescription(SSApplication.getInstance().getString(R.string.download_description))
            .setMimeType(mimeType)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val systemService = SSApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The returned id is the key that registerDownloadObservable and cancelDownload need.
        return systemService.enqueue(request)
    }

    @JvmStatic
    fun registerDownloadObservable(downloadID: Long, onProgress: Consumer<Int>): Observable<DownloadInfo> {
        val downloadManager: DownloadManager =
            SSApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val query: DownloadManager.Query = DownloadManager.Query().setFilterById(downloadID)
        // The interval emits on RxJava's computation scheduler, so each query runs off the main
        // thread. take(1) ends polling at the first finished snapshot; with no take, the 100 ms
        // polling would go on forever.
        return Observable.interval(100L, TimeUnit.MILLISECONDS).map { l: Long ->
            queryDownloads(downloadManager, query, l)
        }.map { cursor: Cursor ->
            cursor.use { readDownloadInfo(downloadID, onProgress, it) }
        }.filter { downloadInfo: DownloadInfo ->
            isDownloadFinished(downloadInfo)
        }.take(1L).doOnNext { downloadInfo: DownloadInfo ->
            removeFailedDownload(downloadManager, downloadID, downloadInfo)
        }.doOnError { throwable: Throwable? ->
            logDownloadError(downloadID, throwable)
        }
    }

    private fun queryDownloads(downloadManager: DownloadManager, query: DownloadManager.Query, l: Long): Cursor {
        return downloadManager.query(query)
    }

    private fun readDownloadInfo(downloadID: Long, onProgress: Consumer<Int>, cursor: Cursor): DownloadInfo {
        // The query finds no row for an unknown id or a download that was removed, for example by
        // cancelDownload. That case throws here, so the whole stream errors.
        if (!cursor.moveToFirst()) {
            throw Throwable("cursor moveToFirst failed")
        }
        val status: Int = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
        val totalSize: Long = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
        val reason: Long = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
        val bytesSoFar: Long = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
        val uriStr: String? = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
        // Float division keeps fractions such as 512 of 2048 bytes, which gives 25, instead of
        // truncating to 0. An unknown (negative) or zero size gives 0.
        val progress: Int = if (totalSize > 0) ((1.0f * bytesSoFar.toFloat() / totalSize) * 100).toInt() else 0
        // Progress is posted for every poll, including the final one. The consumer therefore runs
        // on the main looper, not on the polling thread.
        SSApplication.mainHandler.post { notifyProgress(onProgress, progress) }
        return DownloadInfo(downloadID, status, reason, uriStr)
    }

    private fun notifyProgress(onProgress: Consumer<Int>, progress: Int) {
        onProgress.accept(progress)
    }

    // true once the download is neither running, pending nor paused
    private fun isDownloadFinished(downloadInfo: DownloadInfo): Boolean {
        return downloadInfo.status != DownloadManager.STATUS_RUNNING &&
                downloadInfo.status != DownloadManager.STATUS_PENDING &&
                downloadInfo.status != DownloadManager.STATUS_PAUSED
    }

    // drops the task and fails the stream when the download did not succeed
    private fun removeFailedDownload(downloadManager: DownloadManager, downloadID: Long, downloadInfo: DownloadInfo) {
        if (downloadInfo.status != DownloadManager.STATUS_SUCCESSFUL) {
            downloadManager.remove(downloadID)
            // Throwing inside doOnNext makes RxJava deliver this as onError, so subscribers never
            // receive a failed DownloadInfo as a value.
            throw Throwable("download task failed, id=$downloadID status=$downloadInfo")
        }
    }

    private fun logDownloadError(downloadID: Long, throwable: Throwable?) {
        DebugLog.tag("DownloadUtil").e(throwable, "[registerDownloadObservable] download failed, downloadID=$downloadID")
    }

    fun cancelDownload(downloadID: Long) {
        val downloadManager: DownloadManager =
            SSApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.remove(downloadID)
    }

    data class DownloadInfo(
        val downloadID: Long,
        val status: Int,
        val reason: Long,
        val uriStr: String?
    ) {
        val downloadUri: Uri
            get() {
                // Above API 23 the URI is asked from DownloadManager by id. Older versions parse
                // the local URI string read from the cursor.
                return if (Build.VERSION.SDK_INT > 23) {
                    val downloadManager = SSApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    downloadManager.getUriForDownloadedFile(downloadID)
                } else {
                    Uri.parse(uriStr)
                }
            }
    }
}
