/*
 * Sets up app-wide services when the process starts and keeps a static handle to itself, so other
 * code can reach an application Context. Lifecycle callbacks record the most recent activity that
 * was created, started or resumed, and `getCurrentActivity` reads that value. RxJava errors that
 * cannot be delivered go to a tagged debug log instead of the default handler. Network-change
 * tracking also starts in `onCreate`, by one of two paths chosen by API level.
 */
package com.brasaren.newfiveseven.integration.global;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brasaren.newfiveseven.integration.net.NetworkChangeReceiver;

import app.log.DebugLog;
import app.bet.AppFlags;
import app.media.AppLogger;
import app.media.DeviceInfo;
import app.toast.AnalyticsLogger;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;

public class SSApplication extends MultiDexApplication {
    /**
     * Static and shared by every caller; it is not reset on pause, stop or destroy, so it keeps
     * the last activity passed to one of those three callbacks.
     */
    private static Activity currentActivity = null;
    /**
     * Bound to the main looper at class load, so anything posted through it runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static SSApplication instance;
    private ArrayList<Activity> activities = new ArrayList<>();
    /**
     * Started only on the API 21 and later path in `onCreate`.
     */
    private final DeviceInfo.NetworkMonitor networkMonitor = new DeviceInfo.NetworkMonitor();

    /**
     * Returns null until `onCreate` assigns `instance`, which happens after the logger, analytics,
     * Crashlytics and Rx setup, so any of those steps that called this would get null.
     */
    public static SSApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    private void setupRxErrorHandler() {
        // Replaces any global handler set before. Without one, RxJava 2 passes undeliverable
        // errors to the thread's uncaught-exception handler, which usually crashes the app.
        RxJavaPlugins.setErrorHandler(SSApplication::handleUndeliverable);
    }

    private void registerActivityTracker() {
        // Android delivers these callbacks on the main thread, which is where `currentActivity` is
        // written.
        registerActivityLifecycleCallbacks (new ActivityLifecycleCallbacks () {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            public void onActivityDestroyed(Activity activity) { }

            public void onActivityPaused(Activity activity) { }

            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            public void onActivityStarted(Activity activity) {
                currentActivity = activity;
            }

            public void onActivityStopped(Activity activity) { }
        });
    }

    private static void handleUndeliverable(Throwable throwable) {
        DebugLog
                .tag("SSApplication")
                .error(throwable, "[handleRxUndeliverableException]");
    }

    public Activity getCurrentActivity(){
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppLogger.setEnabled(AppFlags.enabled);
        AnalyticsLogger.init(this);
        // This runtime setting persists across launches and overrides the manifest value.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        setupRxErrorHandler();
        instance = this;
        registerActivityTracker();

        // Below API 21, a receiver registered here for CONNECTIVITY_CHANGE tracks network changes.
        // On 21 and later, the network monitor is started instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // On this path the monitor from `DeviceInfo` and the broadcast receiver are both
            // started. The receiver is registered on the application context and is never
            // unregistered, so it stays active for the life of the process.
            DeviceInfo.getInstance().getMonitor().start();
            NetworkChangeReceiver mReceiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mReceiver, intentFilter);
        } else {
            networkMonitor.start(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The VM treats this only as a request to collect and may ignore it.
        System.gc();
    }
}
