/*
 * Serves as a shared base for screens: preference storage, a counted busy indicator, deferred UI
 * work, permission requests, screenshot sharing, a snapshot download and a few dialogs. UI work
 * that must not run while the screen is paused goes through runWhenResumed. That method runs the
 * work on the UI thread, or queues it until onResume drains the queue. The busy fragment is shown
 * once per busy period: busyCount counts open handles, and only closing the last one dismisses the
 * fragment. Permission requests keep their callback in a field, and onRequestPermissionsResult
 * invokes it once the grant arrives, so each request type holds only its latest callback.
 */
package com.brasaren.newfiveseven.integration.ui.base

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import app.account.ui.MessageDialog
import app.account.ui.PromptDialog
import app.bet.UrlManager
import app.dialog.BusyFragment
import app.log.DebugLog
import app.loading.LoadingHandle
import app.media.CookieHelper
import app.media.MediaFileUtil
import app.net.FileCallback
import app.net.SgHttpClient
import app.toast.ToastHelper
import app.view.capture
import com.brasaren.newfiveseven.integration.R
import com.brasaren.newfiveseven.integration.global.SSApplication
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity
import com.brasaren.newfiveseven.integration.utils.Screenshots
import io.reactivex.disposables.CompositeDisposable
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

open class BaseActivity :AppCompatActivity(){

    /**
     * Shared by showProgress, showProgressWithText and dismissProgressOnUi; null means no dialog
     * is kept.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * The one prompt dialog used by the logout and message dialogs; onDestroy dismisses it if it
     * is still set.
     */
    private var alertDialog: PromptDialog? = null

    /**
     * Holds the latest callback passed to requestStoragePermission; a second request before the
     * result arrives replaces the first, so only the newest runs.
     */
    private var storagePermissionCallback: (() -> Unit)? = null

    /**
     * Shared by both bluetooth request codes; onRequestPermissionsResult invokes it for
     * REQUEST_BLUETOOTH and REQUEST_LOCATION alike.
     */
    private var bluetoothPermissionCallback: (() -> Unit)? = null

    /**
     * 是否已经走完了onResume()
     */
    private var resumed = false

    /**
     * Set in onDestroy and read only through hasBeenDestroyed, which lets subclasses check it
     * before touching the screen.
     */
    private var destroyed = false

    /**
     * 信息载入框的fragment
     */
    private var busyFragment: BusyFragment? = null

    /**
     * 当前忙的任务数量，每调用一次 showBusy() 加一，每当一个请求返回关闭后减一。数值为0的时候表示不忙
     */
    private var busyCount = AtomicInteger(0)

    /**
     * 关闭载入信息显示的方法
     */
    private var busyIndicator: LoadingHandle? = null

    /**
     * keystore 的名字
     */
    private val prefName = "SevenStar"

    /**
     * onRequestPermissionsResult uses these codes to pick the callback and the rationale message;
     * any other code goes to the superclass.
     */
    private val REQUEST_STORAGE = 100
    private val REQUEST_BLUETOOTH = 101
    private val REQUEST_LOCATION = 102

    /**
     * 异步任务管理者
     */
    protected val disposables = CompositeDisposable()

    private val pagePrefName = "Page"

    /**
     * A concurrent queue, because runWhenResumed may be called from any thread (it posts through
     * runOnUiThread) while onResume drains the queue on the main thread.
     */
    private val pendingTasks: Queue<Runnable> = ConcurrentLinkedQueue<Runnable>()

    /**
     * Store values live in their own preferences file, apart from the prefName and page files, so
     * the same key in two files holds two values.
     */
    fun getStoreString(key: String?, defaultValue: String?): String? {
        val sharedPref =
            getSharedPreferences("SevenStar_Store", MODE_PRIVATE)
        return sharedPref.getString(key, defaultValue)
    }

    /**
     * commit writes synchronously on the calling thread; its success result is ignored.
     */
    fun putStoreString(key: String?, value: String?) {
        val sharedPref =
            getSharedPreferences("SevenStar_Store", MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString(key, value)
        editor.commit()
    }

    fun removeStoreValue(key: String?) {
        val sharedPref =
            getSharedPreferences("SevenStar_Store", MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.remove(key)
        editor.commit()
    }

    /**
     * Reads from the prefName file; a missing key returns defalutValue.
     */
    fun getPrefString(key: String?, defalutValue: String?): String? {
        val sharedPref = getSharedPreferences(prefName, MODE_PRIVATE)
        return sharedPref.getString(key, defalutValue)
    }

    fun putPrefString(key: String?, value: String?) {
        val sharedPref = getSharedPreferences(prefName, MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString(key, value)
        editor.commit()
    }

    /**
     * Page ints use a third file; getInt throws if the key holds a value that is not an int.
     */
    fun getPagePrefInt(key: String?, defaultValue: Int): Int {
        val sharedPref = getSharedPreferences(pagePrefName, MODE_PRIVATE)
        return sharedPref.getInt(key, defaultValue)
    }

    fun putPagePrefInt(key: String?, value: Int) {
        val sharedPref = getSharedPreferences(pagePrefName, MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    // --- Busy Indicator ---
    open fun isBusy(): Boolean {
        // Busy while at least one handle from showBusy or its variants is still open.
        return busyCount.get() > 0
    }

    open fun showBusy(): LoadingHandle {
        return showBusyWithMessage("")
    }

    /**
     * Only the first call of a busy period creates and shows the fragment, so msg from later calls
     * is ignored while one is up. Example: showBusyWithMessage("A") then ("B") shows A with
     * busyCount 2; two closes bring the count to 0 and dismiss it.
     */
    open fun showBusyWithMessage(msg: String): LoadingHandle {
        if (busyFragment == null) {
            busyFragment = BusyFragment.newInstance(msg)

            val fragment = busyFragment
            // Copied to a local so the deferred task shows this exact instance even if
            // busyFragment is cleared before it runs.
            runWhenResumed { showDialogFragment(fragment!!) }
        }
        // Incremented at once even when showing is deferred, so isBusy is true from this call on.
        busyCount.incrementAndGet()
        return BusyIndicatorHandle()
    }

    open fun showBusyWithResId(msg: Int): LoadingHandle {
        return showBusyWithMessage(getString(msg))
    }

    /**
     * 加载中的对话框结束
     */
    private fun hideBusyIndicator() {
        // 如果没有 busy 就不处理啦
        if (!isBusy()) {
            // Keeps the count from going below zero when more closes arrive than opens.
            return
        }

        // Only the close that brings the count to zero dismisses the fragment; earlier closes just
        // decrement.
        if (busyCount.decrementAndGet() != 0) {
            return
        }

        try {
            busyFragment?.dismiss()
        } catch (th: Throwable) {
            DebugLog.tag("BaseActivity").e(th, "[hideBusyIndicator]")
        } finally {
            // Cleared even when dismiss throws, so the next showBusyWithMessage creates a fresh
            // fragment.
            busyFragment = null
        }
    }

    /**
     * The task runs on the UI thread right away while resumed and not finishing. Otherwise (before
     * the first onResume, or after onPause) it is queued until onResume drains the queue.
     */
    open fun runWhenResumed(runnable: Runnable) {
        // isFinishing also counts: once finish has been called, tasks are queued instead of run.
        if (resumed && !isFinishing) {
            runOnUiThread(runnable)
        } else {
            pendingTasks.add(runnable)
        }
    }

    /**
     * Each handle lowers the count at most once, however often close is called.
     */
    private inner class BusyIndicatorHandle : LoadingHandle {
        private var closed = false

        override fun close() {
            if (!closed) {
                // Deferred through runWhenResumed so the dismiss never happens while paused; the
                // count drops only when the task runs.
                runWhenResumed { hideBusyIndicator() }
                closed = true
            }
        }
    }

    protected fun hasBeenDestroyed(): Boolean {
        return destroyed
    }

    override fun onDestroy() {
        destroyed = true
        disposables.dispose()//取消异步回调

        // The prompt dialog is dismissed before the window goes away.
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // 不要 ActionBar
        val actionBar = supportActionBar
        // Throws if the theme gives no support action bar, so every subclass needs a theme that
        // has one.
        actionBar!!.hide()
    }

    override fun onResume() {
        super.onResume()

        // 处理队列中的任务
        resumed = true
        // Tasks queued while paused run here directly on the main thread, in the order they were
        // added.
        pendingTasks.forEach { it.run() }
        pendingTasks.clear()
    }

    override fun onPause() {
        // Tasks from here on wait for the next onResume, since the state may be saved meanwhile.
        resumed = false
        super.onPause()
    }

    fun openActivity(clazz: Class<*>?) {
        val intent = Intent(this, clazz)
        startActivity(intent)
    }

    fun showAlert(title: String, message: String) {
        // Dialogs are shown only when resumed. Otherwise the message alone goes out as a toast
        // through the application context, and the title is dropped.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .show()
        } else {
            ToastHelper.showShort(message, SSApplication.getInstance())
        }
    }

    fun showScreenshotResult(info: MediaFileUtil.FileInfo) {
        val message = "档案已存入 ${info.filePath}"
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            val dialog = AlertDialog.Builder(this)
                .setTitle("截图成功")
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.share, null)
                .create()
            // 替换分享按钮的点击处理，避免点击后对话框关闭
            dialog.setOnShowListener {
                // Set inside the show listener because the dialog's buttons exist only once it is
                // shown.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setOnClickListener {
                        try {
                            shareInfo(info)
                        } catch (e: Throwable) {
                            // A failed share opens a second dialog with the exception text while
                            // the first one stays open.
                            AlertDialog.Builder(this)
                                .setTitle("分享失败")
                                .setMessage(e.toString())
                                .setPositiveButton(R.string.confirm, null)
                                .show()
                        }
                    }
            }
            dialog.show()
        } else {
            ToastHelper.showShort(message, SSApplication.getInstance())
        }
    }

    open fun shareInfo(info: MediaFileUtil.FileInfo) {
        // Builds a chooser that sends the file's content Uri with its mime type; the read-grant
        // flag lets the chosen app open that Uri.
        val intent = ShareCompat.IntentBuilder.from(this).setChooserTitle(
            resources
                .getText(R.string.share_to)
        ).setStream(info.contentUri).setType(info.mimeType).createChooserIntent()
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: Throwable) {
            // If no app matches or the start fails, the user gets a short toast.
            e.printStackTrace()
            Toast.makeText(this, resources.getString(R.string.share_fail), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A single callback shared by all downloads; downloadSnapshotPdf sets its fileName before each
     * request, which is why only one download may run at once.
     */
    private val downloadCallback: FileCallback = object : FileCallback() {
        override fun onSuccess() {
            super.onSuccess()
            // On success, the callback's shareInfo goes to the same result dialog that screenshots
            // use.
            showScreenshotResult(shareInfo)
        }

        override fun onFailure(
            statusCode: Int,
            content: String,
            error: Throwable
        ) {
            super.onFailure(statusCode, content, error)
            // The response content becomes the alert message.
            showAlert("错误",content)
        }

        override fun onFinish() {
            super.onFinish()
            // Closes the handle that downloadSnapshotPdf stored in busyIndicator, so the next
            // download can start.
            getBusyIndicator()?.close()
            // Reset to null, which is the state downloadSnapshotPdf checks before allowing the
            // next download.
            busyIndicator = null

        }
    }

    fun getBusyIndicator(): LoadingHandle? {
        return busyIndicator
    }

    /**
     * Fetches the snapshot PDF from the selected account's company address through SgHttpClient,
     * with callbacks delivered on the main thread.
     */
    fun downloadSnapshotPdf(fileName: String) {
        // One download at a time: the callback, its file name and the busy handle are shared.
        if (busyIndicator != null) {
            return
        }
        val client = SgHttpClient()
        client.setMainThreadCallbacks(true)
        val bettingUrl =
            UrlManager.joinUrl(MainActivity.selectedAccount.companyAdress, "/Member/GetSnapshotPdf")
        downloadCallback.fileName = fileName
        client.get(bettingUrl, MainActivity.selectedAccount, downloadCallback)
        // The busy handle is stored only after the request is issued; onFinish closes it.
        busyIndicator = showBusyWithResId(R.string.downloading)
    }

    /******************************** Permission ***************************************/
    fun requestStoragePermission(callback: (() -> Unit)?) {
        // Stored before any branch so onRequestPermissionsResult can find it after the system
        // prompt.
        storagePermissionCallback = callback
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Write access is asked only below Android Q; from Q on the list is empty and the
            // callback runs at once. Example: SDK 28 gives one permission, SDK 30 gives none.
            val permissions =
                listOfNotNull(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE.takeIf { Build.VERSION.SDK_INT < Build.VERSION_CODES.Q })
            if(permissions.isEmpty() || hasAllPermissions(permissions)) {
                storagePermissionCallback?.invoke()
            } else {
                requestPermissions(permissions.toTypedArray(), REQUEST_STORAGE)
            }
        } else {
            // Below M, permissions are granted at install, so the callback runs directly.
            callback?.invoke()
        }
    }

    fun requestBluetoothPermission(callback: (() -> Unit)?) {
        bluetoothPermissionCallback = callback

        // Without BLE support only a toast is shown and the callback is never invoked.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "此设备不支持蓝牙功能", Toast.LENGTH_SHORT).show()
            return
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bluetoothPermissionCallback?.invoke()
        } else {
            val permissions =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    arrayOf(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT)
                else
                    arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION)
            // Only permissions not yet granted are requested; an empty list means all are already
            // granted.
            val pendingPermissions = permissions.filter {
                ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
            }
            if(pendingPermissions.isEmpty() || hasAllPermissions(pendingPermissions)) {
                bluetoothPermissionCallback?.invoke()
            } else {
                requestPermissions(pendingPermissions.toTypedArray(),
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) REQUEST_BLUETOOTH else REQUEST_LOCATION)
            }
        }
    }

    private fun hasAllPermissions(permissions: List<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val messages = mapOf(
            REQUEST_STORAGE to "需要授权才能继续操作，是否前往设定？",
            REQUEST_BLUETOOTH to "允许蓝牙权限后，才能继续操作，是否前往设定？",
            REQUEST_LOCATION to "允许位置权限后，才能继续操作，是否前往设定？",
        )
        // Only this class's three request codes are handled here.
        if(requestCode in messages.keys) {
            // Empty results mean the request was interrupted, which counts as cancelled.
            if(grantResults.isEmpty()) {
                return
            }
            // One denial in the set counts as a refusal and shows the rationale instead of running
            // the callback.
            if(grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                // REQUEST_BLUETOOTH and REQUEST_LOCATION both end in the bluetooth callback.
                if(requestCode == REQUEST_STORAGE)
                    storagePermissionCallback?.invoke()
                else
                    bluetoothPermissionCallback?.invoke()
            } else {
                showPermissionRationale(messages[requestCode] ?: "需要授权才能继续操作，是否前往设定？")
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Confirming opens this app's system details settings page as a new task, kept out of history
     * and recents. No callback runs here, so the user must start the action again after granting.
     */
    private fun showPermissionRationale(message: String) {
        MessageDialog(this, message).apply {
            show()
            setConfirmListener {
                dismiss()
                Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    addCategory(Intent.CATEGORY_DEFAULT)
                    data = Uri.parse("package:$packageName")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                }.also { startActivity(it) }
            }
        }
    }

    fun showDialogFragment(dialog: DialogFragment) {
        try {
            // Tags use the dialog's class simple name, so any earlier dialog of the same class is
            // removed before this one is shown.
            val dialogFragment =supportFragmentManager.findFragmentByTag(dialog.javaClass.simpleName)
            dialogFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
            supportFragmentManager.beginTransaction().remove(dialog).commit()
            dialog.show(supportFragmentManager,dialog.javaClass.simpleName)
        } catch (e: Exception) {
            // If show throws, for example after the state was saved, the fragment is added with
            // commitAllowingStateLoss, which may be lost if the state is later restored.
            supportFragmentManager.beginTransaction()
                .add(dialog,dialog.javaClass.simpleName).commitAllowingStateLoss()
            e.printStackTrace()
        }
    }

    fun shareScreenshot(view: View, fileName: String) {
        // Saves the view's capture under fileName, then shows the result dialog for the saved
        // file.
        Screenshots.save(view.capture(), fileName).run { showScreenshotResult(this) }
    }

    fun showProgress() {
        runWhenResumed(Runnable {
            // Title and message are set only when the dialog is built, so a dialog left by
            // showProgressWithText is shown again with its own title and message.
            if (progressDialog == null) {
                progressDialog = ProgressDialog(this)
                progressDialog!!.setTitle("请稍后")
                progressDialog!!.setMessage("请求中...")
            }
            progressDialog!!.show()
        })
    }

    fun showProgressWithText(title: String?, message: String?) {
        runWhenResumed(Runnable {
            // A new dialog is always built here and replaces the stored reference; one still
            // showing is dismissed first, so it is not left on screen.
            progressDialog?.dismiss()
            progressDialog = ProgressDialog(this)
            progressDialog!!.setTitle(title)
            progressDialog!!.setMessage(message)
            progressDialog!!.show()
        })
    }

    fun dismissProgressOnUi() {
        runWhenResumed(Runnable {
            // The reference is cleared only while the dialog is showing; a hidden one is kept and
            // reused by showProgress.
            if(progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
        })
    }

    fun showLogoutDialog(message: String?) {
            // A dialog still showing (an earlier logout or message) is not stacked on.
            if (!isFinishing && alertDialog?.isShowing != true) {
                alertDialog = PromptDialog(this)
                alertDialog!!.show()
                alertDialog!!.setMessage(message)
                // Confirming closes this screen and removes the session cookie and all other
                // cookies.
                alertDialog!!.setPositiveListener {
                    alertDialog!!.dismiss()
                    finish()
                    CookieHelper.getInstance().removeSessionCookie()
                    CookieHelper.getInstance().removeAllCookie()
                }
            }

    }


    fun showMessageDialog(message: String?) {
            // An earlier dialog still showing is dismissed, so onDestroy never loses track of it.
            alertDialog?.dismiss()
            // A fresh dialog is built on every call, even when the screen is finishing and the
            // dialog is never shown.
            alertDialog = PromptDialog(this)
            if (!isFinishing &&  alertDialog!= null ) {
                alertDialog!!.show()
                alertDialog!!.setMessage(message)
                alertDialog!!.setPositiveListener {
                    alertDialog!!.dismiss()
                }
            }
    }

    companion object
}
