/*
 * Static helpers for an Android app: string and URL rewriting, number and date formatting, view
 * and pixel helpers, and a few diagnostics. Several URL helpers follow one pattern. They take the
 * host's first label, the text before the first dot, and branch on whether it contains a given
 * digit. Depending on the helper, they then swap digits, add or strip a port, or store a derived
 * company address on a NetAccountModel. averageOfValues reads the shared static list in
 * MainActivity, and formatNumber passes its output through stripTrailingZero.
 */
package app.media;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * equals is case-sensitive, so only the exact lowercase text "null" becomes empty; "NULL" or "
     * null" come back unchanged.
     */
    public static String nullToEmpty(String text){
        if(text.equals("null")){
            return "";
        }else {
            return text;
        }
    }

    public static String ensureHttpPrefix(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * disable a view/widget temporary
     * useful to prevent multiple click of buttons/Items, etc
     *
     * @param view View/widget to disable
     */
    public static void disableTemporarily(final View view) {
        view.setEnabled(false);
        // new Handler() binds to the calling thread's looper, so the re-enable runs there 500 ms
        // later; the caller must be on a looper thread, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500);
    }

    public static long parseTimestamp(String timestamp) {
        if (timestamp != null) {
            // The pattern has no year, so the parsed date falls in 1970 and the result is
            // milliseconds from the epoch to that month, day and time in the default time zone;
            // null or unparsable input returns 0.
            DateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
            try {
                Date date = df.parse(timestamp);
                return date.getTime();
            } catch (ParseException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    public static String toHttps(String url) {
        return url.replace("http://", "https://");
    }

    public static String formatNumber(double number, String format) {
        DecimalFormat df = new DecimalFormat(format);
        // Example: 3.0 with format "0.0" formats to "3.0" and is trimmed to "3", while 3.5 stays
        // "3.5".
        return stripTrailingZero(df.format(number));
    }

    public static String formatDecimal(double number) {
        String format = "#.####";
        // At most four fraction digits with DecimalFormat's default half-even rounding, and no
        // trailing zeros: 1.23456 gives "1.2346" and 2.0 gives "2".
        DecimalFormat df = new DecimalFormat(format);
        return df.format(number);
    }

    /**
     * eg. member1.site.example to member7.site.example
     **/
    public static String swapHostDigits(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!host.contains(".")) return url;

        // Take part before first dot (member1, member2, etc.)
        String prefix = host.split("\\.", 2)[0];
        String newPrefix;
        // A prefix containing 1 has its first 1 turned into 7 (member1 to member7); otherwise its
        // first digit becomes 1 (member3 to member1). A prefix with no digit is unchanged, so the
        // URL is too. replaceFirst reads prefix as a regex and changes its first match in the
        // whole URL.
        if (prefix.contains("1")) {
            newPrefix = prefix.replaceFirst("1", "7");
        } else {
            // Replace the first digit with 1
            newPrefix = prefix.replaceFirst("\\d", "1");
        }

        // Replace only the prefix in the original URL
        return url.replaceFirst(prefix, newPrefix);
    }

    public static int parseMonth(String timestamp) {
        if (timestamp != null) {
            DateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
            try {
                Date date = df.parse(timestamp);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Calendar.MONTH is zero-based, so "03-15 08:00:00" returns 2; -1 stands for null
                // or unparsable input.
                return cal.get(Calendar.MONTH);
            } catch (ParseException e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public static int getCpuCount() {
        try {
            // The filter keeps only names of the form cpu plus digits, so sibling entries such as
            // cpufreq or cpuidle are not counted.
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    // Matches cpu0, cpu1 and on. Any failure, including a null listing, yields 1.
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    public static String getParentDomain(String url) {
        URL u;
        try {
            u = new URL(url);
            String host = u.getHost();
            // Everything up to and including the first dot is dropped: "a.b.example" gives
            // "b.example". A host without a dot gives indexOf -1, so substring(0) returns the
            // whole host. A malformed URL falls through to "".
            return host.substring(host.indexOf(".") + 1);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String averageOfValues() {
        String avg = "0";
        // Sums the shared static MainActivity.recordedValues and divides as longs, so the result
        // is truncated: values 3 and 4 give 7 / 2 = "3". An empty list yields "0".
        if (!MainActivity.recordedValues.isEmpty()) {
            long sum = 0;
            for (long value : MainActivity.recordedValues) {
                sum = sum + value;
            }
            // Integer average of the recorded values
            avg = String.valueOf(sum / MainActivity.recordedValues.size());
        }
        return avg;
    }

    // Checks if the text contains at least one ASCII letter
    public static boolean containsLetter(String paragraph){
        // The pattern is compiled on every call, and only unaccented A–Z and a–z count as letters.
        Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
        Matcher matcher = pattern.matcher(paragraph);
        return matcher.matches();
    }

    // Checks if a CharSequence is empty "", null or whitespace, new line, tab
    public static boolean isBlank(String text){
       // A null text is caught by TextUtils.isEmpty before trim runs. trim strips every character
       // at or below U+0020, so any mix of spaces, tabs and newlines counts as blank.
       return  TextUtils.isEmpty(text) ||  text.equals("\n") || text.equals("\t") ||
               TextUtils.isEmpty(text.trim());
    }

    public static void logBanner(String TAG, boolean up){
        // Logs one of two fixed divider lines at debug level under the given tag, choosing between
        // them by up.
        if (up){
            Log.d(TAG, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        }else {
            Log.d(TAG, "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        }
    }

    public static String stripTrailingZero(String v) {
          // A formatted number has at most one decimal point, so the only ".0" match is the tail:
          // "2.0" becomes "2" and "2.05" is unchanged.
          return v.endsWith(".0") ? v.replace(".0", "") : v;
    }

    public static String rewriteCompanyHost(String url, NetAccountModel netAccountModel) {
        // Applies only when there is no model or its company type is 0 or -1. A host whose first
        // label contains 2 has every 2 in that label turned into 1, e.g. member2.site.example
        // becomes member1.site.example. i > 0 requires a dot after a non-empty label.
        if (netAccountModel == null || netAccountModel.getCompanyType() == 0
                || netAccountModel.getCompanyType() == -1) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            int i = host.indexOf(".");
            if (i > 0) {
                String prefix = host.substring(0, i);
                if (prefix.contains("2")) {
                    return url.replace(host, host.replace(prefix, prefix.replace("2", "1")));
                }
            }
        }
        return url;
    }

    /* sets the company site address eg. https://web.site.example */
    public static void updateCompanyAddress(String url, NetAccountModel netAccountModel) {
        // Runs only for a non-null model with company type 0 or -1, the opposite null handling
        // from rewriteCompanyHost.
        if (netAccountModel != null && (netAccountModel.getCompanyType() == 0
                || netAccountModel.getCompanyType() == -1)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            int i = host.indexOf(".");
            String prefix = host.substring(0, i);
            String result;
            if (prefix.contains("9")) {
                // keep the explicit port number of the url, if it has one
                URL u;
                try {
                    u = new URL(url);
                    int port = u.getPort();
                    if (port != -1) {
                        result = "https://" + host + ":" + port;
                    } else {
                        result = url;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // A malformed URL leaves the model's address untouched.
                    return;
                }
            } else {
                result = "https://" + host;
            }
            // The derived address is written back into the caller's model, which is the method's
            // only output.
            netAccountModel.setCompanyAdress(result);
        }
    }

    public static String adjustPort(String url) {
        String result;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        if (!host.contains(".")) return url;

        String prefix = host.split("\\.", 2)[0];
        if (prefix.contains("9")) {
            if (uri.getPort() == -1){
                // add port 8443 to the host
                result = url.replace(uri.getHost(), uri.getHost() + ":8443");
            }else {
                result = url;
            }
        } else {
            // strip the port number from the url
            result = url.replace(":"+uri.getPort(), "");
        }
        return result;
    }
}
