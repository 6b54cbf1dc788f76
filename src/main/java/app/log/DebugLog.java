package app.log;

import android.util.Log;

/**
 * The app's tagged logger: DebugLog.tag("X").log(...) for debug lines, .e(...) and .error(...)
 * for failures. Messages are format strings when arguments are given.
 */
public class DebugLog {
    private final String tag;

    private DebugLog(String tag) {
        this.tag = tag;
    }

    public static DebugLog tag(String tag) {
        return new DebugLog(tag);
    }

    public void log(String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public void e(Throwable throwable, String message, Object... args) {
        Log.e(tag, format(message, args), throwable);
    }

    public void error(Throwable throwable, String message) {
        Log.e(tag, message, throwable);
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
