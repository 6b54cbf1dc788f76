/*
 * Keeps device facts in public static fields that refresh overwrites and the static getters read
 * back. There is one instance. Its NetworkMonitor calls refresh once on start and, when given a
 * Context, again each time a default network becomes available. Until the first refresh, readers
 * see empty strings, except ANDROID_VERSION, which is set when the class loads.
 */
package app.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.brasaren.newfiveseven.integration.global.SSApplication;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about this device for the info page and the event log lines. The network part (IPs,
 * operator) is read again whenever the network monitor sees a change.
 */
public class DeviceInfo {
    public static String ANDROID_ID = "";
    /**
     * Fixed at class load; refresh never changes it.
     */
    public static String ANDROID_VERSION = Build.VERSION.RELEASE;
    public static String WEB_VIEW_VERSION = "";
    public static String V4IP = "";
    public static String V6IP = "";
    public static String OPERATOR = "";

    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private final NetworkMonitor monitor = new NetworkMonitor();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public NetworkMonitor getMonitor() {
        return monitor;
    }

    /**
     * Reads the device id, WebView version, addresses and operator again.
     */
    public void refresh() {
        Context context = SSApplication.getInstance();
        ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // getCurrentWebViewPackage exists from Android O on; on older versions, or when it returns
        // null, the previous value stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WebView.getCurrentWebViewPackage() != null) {
            WEB_VIEW_VERSION = WebView.getCurrentWebViewPackage().versionName;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the operator name is empty.
        OPERATOR = telephony == null ? "" : telephony.getNetworkOperatorName();
        // Cleared first, so an address from a network that is gone does not outlive the scan.
        V4IP = "";
        V6IP = "";
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // Loopback and link-local addresses are skipped, leaving routable ones.
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) continue;
                    // Only the first usable address of each family is kept. For example, with both
                    // Wi-Fi and mobile up, the interface listed first wins.
                    if (address instanceof Inet4Address && V4IP.isEmpty()) V4IP = address.getHostAddress();
                    if (address instanceof Inet6Address && V6IP.isEmpty()) V6IP = address.getHostAddress();
                }
            }
        } catch (Exception ignored) {
            // no interfaces readable: the addresses stay empty
        }
    }

    public static String getDeviceId() {
        return ANDROID_ID;
    }

    public static String getV4IP() {
        return V4IP;
    }

    public static String getV6IP() {
        return V6IP;
    }

    public static String getOperator() {
        return OPERATOR;
    }

    public static String getAndroidVersion() {
        return ANDROID_VERSION;
    }

    public static String getWebViewVersion() {
        return WEB_VIEW_VERSION;
    }

    /**
     * Refreshes DeviceInfo now and on every network change (API 21+: a NetworkCallback).
     */
    public static class NetworkMonitor {
        public void start() {
            INSTANCE.refresh();
        }

        public void start(Context context) {
            start();
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The fields are read again each time the default network becomes available.
            manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    INSTANCE.refresh();
                }
            });
        }
    }
}
