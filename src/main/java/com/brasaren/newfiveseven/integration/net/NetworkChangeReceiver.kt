/*
 * Listens for connectivity broadcasts and asks the shared DeviceInfo to refresh only when an
 * active network reports itself connected; broadcasts that arrive while offline are ignored.
 */
package com.brasaren.newfiveseven.integration.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.media.DeviceInfo

class NetworkChangeReceiver : BroadcastReceiver() {
    private fun isNetworkConnected(context: Context?): Boolean {
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        // Returns false when the context is null, the service is not a ConnectivityManager, or
        // there is no active network.
        return networkInfo != null && networkInfo.isConnected
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Refresh the network details once connectivity is back
        if (isNetworkConnected(context)) {
            DeviceInfo.getInstance().refresh()
        }
    }
}
