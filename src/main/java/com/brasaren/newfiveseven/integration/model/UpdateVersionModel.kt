/*
 * Holds a version record from the server and drives the update prompt. versionCheck compares that
 * version with the fixed current version. When the server's version is not newer, it runs the pass
 * action at once. Otherwise it defers, through runWhenResumed, either a forced dialog or an
 * optional one that can also continue. Choosing to download logs an analytics event and opens the
 * download dialog, which is handed this model.
 */
package com.brasaren.newfiveseven.integration.model

import app.toast.AnalyticsLogger
import android.app.Activity
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity
import app.account.ui.DownloadApkDialog
import app.account.ui.VersionDialog
import com.squareup.moshi.Json

data class UpdateVersionModel(
    @Json(name = "Version")
    val version: String,
    @Json(name = "Force")
    val force: String,
    @Json(name = "Url")
    val url: String,
    @Json(name = "Message")
    val message: String
) {

    fun getDownloadUrl(): String = url

    /**
     * Compares the dotted numbers one by one, so "1.10.0" counts as newer than "1.5.7".
     */
    private inline val hasNewVersion: Boolean get() {
        val current = "1.5.7".split('.')
        val latest = version.split('.')
        for (i in 0 until maxOf(current.size, latest.size)) {
            // Missing or non-numeric parts count as 0. For example, "1.5" gives differences of 0,
            // 0 and then 0−7 = −7, so it counts as older.
            val diff = (latest.getOrNull(i)?.toIntOrNull() ?: 0) - (current.getOrNull(i)?.toIntOrNull() ?: 0)
            if (diff != 0) return diff > 0
        }
        return false
    }
    /**
     * Only the exact string "1" forces the update, and any other value leads to the optional
     * dialog.
     */
    private inline val isForceUpdate: Boolean get() = "1" == force

    private fun showDownLoadDialog(activity: Activity) {
        AnalyticsLogger.logEvent("btn_Download")

        DownloadApkDialog(activity, this).show()
    }

    private fun showHintUpdateDialog(activity: Activity, onPassAction: Runnable) {
        val tipsDialog = VersionDialog(activity)
        tipsDialog.show()
        tipsDialog.showTip("发现新版本")
        tipsDialog.setCancelText("更新")
        tipsDialog.setUpdateText("下次再说")
        tipsDialog.setLatestVersion(version)
        tipsDialog.setCurrentVersion("1.5.7")
        tipsDialog.setContent(message)
        tipsDialog.alignContentLeft()
        // This button starts the download and closes the dialog, and onPassAction is not run on
        // this path.
        tipsDialog.setCancelListener {
            showDownLoadDialog(activity)
            tipsDialog.dismiss()
        }
        // The other button only closes the dialog and resumes the caller's flow.
        tipsDialog.setUpdateListener {
            tipsDialog.dismiss()
            onPassAction.run()
        }
    }

    /**
     * This method takes no onPassAction, so the forced path never continues the caller's flow from
     * here.
     */
    private fun showUpdateDialog(activity: Activity) {
        val tipsDialog = VersionDialog(activity)
        tipsDialog.show()
        tipsDialog.showTip("发现新版本")
        // The second button is hidden, so the download choice is the only button this dialog
        // offers.
        tipsDialog.hideUpdateButton()
        tipsDialog.setLatestVersion(version)
        tipsDialog.setCurrentVersion("1.5.7")
        tipsDialog.setContent(message)
        tipsDialog.alignContentLeft()
        tipsDialog.setCancelText("更新")
        tipsDialog.setCancelListener {
            showDownLoadDialog(activity)
            tipsDialog.dismiss()
        }
    }

    fun versionCheck(activity: BaseActivity, onPassAction: Runnable) {
        // When there is no newer version, the action runs at once without waiting for the
        // activity's state.
        if (!hasNewVersion) {
            onPassAction.run()
            return
        }

        activity.runWhenResumed {
            if (isForceUpdate) {
                showUpdateDialog(activity)
            } else {
                showHintUpdateDialog(activity, onPassAction)
            }
        }
    }

}
