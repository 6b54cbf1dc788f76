package app.track;

import android.content.Context;
import android.os.Bundle;
import core.TrackerCore;
import java.util.concurrent.atomic.AtomicBoolean;
import prefs.PrefStore;
import prefs.TimeProvider;
import service.ServiceInvoker;

/**
 * Static entry point; invokeService runs init itself before delegating.
 */
public class Tracker {

    private static final AtomicBoolean initialized = new AtomicBoolean();

    public static void enableLogging(boolean enabled) {
        TrackerCore.loggingEnabled = true;
    }

    public static void init(Context context) {
        // A null from getValidContext stops init here, and nothing is set up.
        if ((context = TrackerCore.getValidContext(context)) == null) {
            return;
        }
        // One-time setup; also stores the first start time if none is saved yet
        if (!initialized.get()) {
            initialized.set(true);
            TrackerCore.setup(context);
            TrackerCore.dispatch(context, "tcp_a1", null);
            // A stored start time of zero or below counts as unset, so the current wall-clock
            // millis is saved.
            if (PrefStore.get(context, TimeProvider.startTime()).longValue() <= 0L) {
                PrefStore.put(context, TimeProvider.startTime().withValue(System.currentTimeMillis()));
            }
        }
    }

    public static boolean isRunning() {
        return TrackerCore.isRunning();
    }

    public static Object invokeService(Context context, String name, int flag, String action, Bundle bundle, Object... args) {
        // Setup runs on demand, so callers need not call init first.
        init(context);
        return ServiceInvoker.invoke(context, name, flag, action, bundle, args);
    }

    public static Context resolveContext(Context context) {
        return TrackerCore.getValidContext(context);
    }

    public static boolean isDebugMode() {
        return false;
    }
}
