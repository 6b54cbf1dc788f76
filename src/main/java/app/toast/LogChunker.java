package app.toast;

import android.util.Log;

public class LogChunker {

    // Splits the message into 4000-character pieces and logs each one at the given level.
    public static void printChunked(int level, String tag, String msg) {
        // Messages under 4000 characters are logged whole. A null message throws on length().
        if (msg.length() / 4000 > 0) {
            int start = 0;
            // Only full pieces are logged here. For 9000 characters that is two pieces, 0–4000 and
            // 4000–8000, and line 17 logs the last 1000.
            for (int i = 0; i < msg.length() / 4000; i++) {
                int end = start + 4000;
                logByLevel(level, tag, msg.substring(start, end));
                start = end;
            }
            logByLevel(level, tag, msg.substring(start, msg.length()));
        } else {
            logByLevel(level, tag, msg);
        }
    }

    // Levels 1 to 6 map to verbose, debug, info, warn, error and wtf.
    private static void logByLevel(int level, String tag, String part) {
        // Any level outside 1–6 logs nothing.
        switch (level) {
            case 1: Log.v(tag, part); break;
            case 2: Log.d(tag, part); break;
            case 3: Log.i(tag, part); break;
            case 4: Log.w(tag, part); break;
            case 5: Log.e(tag, part); break;
            case 6: Log.wtf(tag, part); break;
        }
    }
}
