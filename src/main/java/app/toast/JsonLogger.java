/*
 * Pretty-prints a JSON string with four-space indentation and writes it to Logcat at debug level.
 * The header comes first, each line is prefixed with "║ ", and the output is framed by the banner
 * lines from AppUtils.logBanner.
 */
package app.toast;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.AppLogger;
import app.media.AppUtils;

    public class JsonLogger {
        public static void logJson(String tag, String data, String header) {
            try {
                // Only a leading "{" or "[" triggers formatting, so input that starts with
                // whitespace, or is invalid JSON, is logged raw.
                if (data.startsWith("{")) {
                    data = new JSONObject(data).toString(4);
                } else if (data.startsWith("[")) {
                    data = new JSONArray(data).toString(4);
                }
            } catch (JSONException e) {
                // leave raw if invalid
            }

            AppUtils.logBanner(tag, true);
            String prefixed = header + AppLogger.separator + data;
            String[] lines = prefixed.split(AppLogger.separator);
            for (String line : lines) {
                Log.d(tag, "║ " + line);
            }
            AppUtils.logBanner(tag, false);
        }
    }
