package app.media;

import app.toast.LogChunker;

/**
 * App-wide debug log, in 4000-character chunks (LogChunker levels: 2 debug, 5 error). Lines
 * are written only while enabled (AppFlags.enabled at start).
 */
public class AppLogger {
    public static final String separator = "\n";
    private static final String TAG = "SevenStar";
    private static boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String message) {
        if (enabled) {
            LogChunker.printChunked(2, TAG, message);
        }
    }

    public static void log(String tag, String message) {
        if (enabled) {
            LogChunker.printChunked(2, tag, message);
        }
    }

    public static void logError(String message) {
        if (enabled) {
            LogChunker.printChunked(5, TAG, message);
        }
    }
}
