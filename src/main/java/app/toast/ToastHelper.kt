/*
 * Shows toasts with long or short duration through one private routine that runs on a new
 * main-dispatcher coroutine against the application instance. It builds the toast with a custom
 * layout, and if any step throws, it logs an event and shows a default toast instead.
 */
package app.toast

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.brasaren.newfiveseven.R
import com.brasaren.newfiveseven.integration.global.SSApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ToastHelper {
    
        @JvmStatic
        fun showLong(content: String, context: Context) {
            launchToast(content, Toast.LENGTH_LONG)
        }

    @JvmStatic
    fun showShort(content: String, context: Context) {
        launchToast(content, Toast.LENGTH_SHORT)
    }

    // Shows the toast from the main dispatcher; falls back to a plain toast if the custom layout fails
    private fun launchToast(text: String, duration: Int) {
        CoroutineScope(Dispatchers.Main).launch {
        
            val application = SSApplication.getInstance()
            val toast = Toast.makeText(application, text, duration)
            try {
                val service = application.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = service.inflate(R.layout.custome_toast, null)
                // The !! throws if the inflated layout lacks toast_text, and the catch below turns
                // that into the fallback path.
                view.findViewById<TextView>(R.id.toast_text)!!.text = text
                toast.view = view
                toast.show()
            } catch (e: Throwable) {
                AnalyticsLogger.logEvent("toast_crash")
                // Cancels the partly set-up toast before a fresh default one is made from the same
                // text and duration.
                toast.cancel()
                Toast.makeText(application, text, duration).show()
            }
        }
    }
}
