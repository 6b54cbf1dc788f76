/*
 * Gathers key/value fields for one analytics event, writes them as one space-separated line to the
 * debug log and an SLF4J logger, and can forward them to Firebase Analytics. The constructor fills
 * shared device and network fields, and subclasses add their own through params. send is called
 * last: with Firebase on, it logs the full trace event, then logs an error event only if a URL
 * path and an error condition are both present.
 */
package app.event

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import app.log.DebugLog
import app.media.DeviceInfo
import app.util.DateFormatter
import com.google.firebase.analytics.FirebaseAnalytics
import com.brasaren.newfiveseven.integration.global.SSApplication
import java.util.Date
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class BaseEvent(eventName: String) {
    companion object {
        private val logger: Logger = LoggerFactory.getLogger("logger")
        private val mFirebaseAnalytics by lazy {
            FirebaseAnalytics.getInstance(SSApplication.getInstance())
        }
    }

    protected val params: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Construction time in ms, used for the time field and as the start point of HttpEvent's
     * responseTime.
     */
    protected val startTime = System.currentTimeMillis()

    init {
        params["eventName"] = eventName
        params["deviceID"] = DeviceInfo.getDeviceId()
        params["time"] = DateFormatter.format(Date(startTime))
        params["v4IP"] = DeviceInfo.getV4IP()
        params["v6IP"] = DeviceInfo.getV6IP()
        params["operator"] = DeviceInfo.getOperator()
        params["networkType"] = (SSApplication.getInstance()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.type
    }

    fun addDeviceInfo() {
        params["androidVersion"] = DeviceInfo.getAndroidVersion()
        params["webViewVersion"] = DeviceInfo.getWebViewVersion()
    }

    /**
     * Drops null values and values whose text is blank, so "  " is left out while 0 or false is
     * kept.
     */
    private val nonBlankParams get() = params.filter { it.value?.toString()?.trim()?.isNotEmpty() == true }

    override fun toString(): String {
        return nonBlankParams.entries.joinToString(separator = " ") { "${it.key}=${it.value}" }
    }

    fun send(sendFirebase: Boolean) {
        DebugLog.tag("BaseEvent").log("app=app57 $this")
        logger.info("app=app57 $this")
        if (sendFirebase) {
            logTraceEvent()
            logErrorEvent()
        }
    }

    private fun logErrorEvent() {
        val bundle = Bundle()
        // the url path, without its leading slash and with '/' turned into '_', is the bundle key
        val target = params["urlPath"]?.toString()?.removePrefix("/")?.replace('/', '_')
            ?: return
        bundle.putString(
            target,
            when {
                // The first match wins: an error message, then an HTTP code, then any non-null API
                // status; with none of them, nothing is logged.
                params["error"] != null -> "Exception"
                params["responseCode"] != null && isHttpError() -> "HttpCode=${params["responseCode"]}"
                params["apiStatus"] != null -> "ApiStatus=${params["apiStatus"]}"
                else -> return
            },
        )
        params["domain"]?.let {
            bundle.putString("domain", it.toString())
        }
        DebugLog.tag("BaseEvent").log("errorBundle $bundle")
        mFirebaseAnalytics.logEvent("error_stats", bundle)
    }

    private fun logTraceEvent() {
        val bundle = Bundle()
        for ((key, value) in nonBlankParams) {
            bundle.putString(key, value?.toString())
        }
        DebugLog.tag("BaseEvent").log("traceBundle $bundle")
        mFirebaseAnalytics.logEvent("trace_log", bundle)
    }

    fun isHttpError(): Boolean {
        // True for any value other than the Int 200, including when no response code was set.
        return params["responseCode"] != 200
    }
}
