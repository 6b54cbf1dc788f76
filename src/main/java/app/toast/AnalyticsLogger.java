/*
 * Sends events to Firebase Analytics through one static FirebaseAnalytics instance shared by every
 * method. init must run before any log method, because until then mFirebaseAnalytics is null and
 * each logging call throws a NullPointerException. logEvent and logEventWithParam put the event
 * name into a one-entry Bundle, and logLoginEvent reports Firebase's standard login event.
 * logPageEvent builds an event name from a base string plus suffixes chosen from static fields on
 * MainActivity, then sends it through logEventWithParam.
 */
package app.toast;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;

public class AnalyticsLogger {
    /**
     * Set only by init; every log method dereferences it without a null check.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static Context context;

    public static void logEvent(String event) {
        Bundle bundle = new Bundle();
        // The bundle key is the event name itself, so the single parameter shares the event's name
        // and always carries the value "LogEvent".
        bundle.putString(event, "LogEvent");
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    public static void logEventWithParam(String event, String param) {
        Bundle bundle = new Bundle();
        // Same shape as logEvent, but the caller supplies the parameter value stored under the
        // event name.
        bundle.putString(event, param);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    public static void logLoginEvent(String loginType) {
        Bundle bundle = new Bundle();
        // The login type travels in Firebase's CONTENT_TYPE parameter of the LOGIN event.
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, loginType);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    public static void init(Context ctx) {
        context = ctx;
        // A later call to init replaces both the stored context and the instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
    }

    public static void logPageEvent(String base) {
        // Overview mode is checked first, and its branch never reads selectedAccount. For example,
        // base "HOME" with overviewMode true, lotteryType 2 and lotterySubType 3 logs
        // "HOME_OVERVIEW_TwentyMinuets_XJ".
        if (MainActivity.overviewMode) {
            // A lotteryType other than 0, 1, 2 or 10 matches no branch, so nothing is logged.
            if (MainActivity.lotteryType == 0)      logEventWithParam(base + "_OVERVIEW_qq", "event");
            else if (MainActivity.lotteryType == 1) logEventWithParam(base + "_OVERVIEW_pp", "event");
            else if (MainActivity.lotteryType == 2) {
                // lotterySubType is read only when lotteryType is 2, and any value other than 2, 3
                // or 4 falls through to the "_cq" suffix.
                if (MainActivity.lotterySubType == 2)      logEventWithParam(base + "_OVERVIEW_ww", "event");
                else if (MainActivity.lotterySubType == 3) logEventWithParam(base + "_OVERVIEW_TwentyMinuets_XJ", "event");
                else if (MainActivity.lotterySubType == 4) logEventWithParam(base + "_OVERVIEW_ThreeMinutes", "event");
                else                                       logEventWithParam(base + "_OVERVIEW_cq", "event");
            }
            else if (MainActivity.lotteryType == 10) logEventWithParam(base + "_OVERVIEW_tw4", "event");
        } else {
            // selectedAccount must be non-null here. Company type 0 selects the "_jw" segment, 1
            // selects "_js", and any other value selects "_jc".
            if (MainActivity.selectedAccount.getCompanyType() == 0) {
                // Uses the same lotteryType and lotterySubType table as the overview branch, with
                // "_jw" in place of "_OVERVIEW".
                if (MainActivity.lotteryType == 0)      logEventWithParam(base + "_jw_qq", "event");
                else if (MainActivity.lotteryType == 1) logEventWithParam(base + "_jw_pp", "event");
                else if (MainActivity.lotteryType == 2) {
                    if (MainActivity.lotterySubType == 2)      logEventWithParam(base + "_jw_ww", "event");
                    else if (MainActivity.lotterySubType == 3) logEventWithParam(base + "_jw_TwentyMinuets_XJ", "event");
                    else if (MainActivity.lotterySubType == 4) logEventWithParam(base + "_jw_ThreeMinutes", "event");
                    else                                       logEventWithParam(base + "_jw_cq", "event");
                }
                else if (MainActivity.lotteryType == 10) logEventWithParam(base + "_jw_tw4", "event");
            }
            else if (MainActivity.selectedAccount.getCompanyType() == 1) {
                // Same table, using the "_js" segment.
                if (MainActivity.lotteryType == 0)      logEventWithParam(base + "_js_qq", "event");
                else if (MainActivity.lotteryType == 1) logEventWithParam(base + "_js_pp", "event");
                else if (MainActivity.lotteryType == 2) {
                    if (MainActivity.lotterySubType == 2)      logEventWithParam(base + "_js_ww", "event");
                    else if (MainActivity.lotterySubType == 3) logEventWithParam(base + "_js_TwentyMinuets_XJ", "event");
                    else if (MainActivity.lotterySubType == 4) logEventWithParam(base + "_js_ThreeMinutes", "event");
                    else                                       logEventWithParam(base + "_js_cq", "event");
                }
                else if (MainActivity.lotteryType == 10) logEventWithParam(base + "_js_tw4", "event");
            } else {
                // Same table, using the "_jc" segment for every other company type.
                if (MainActivity.lotteryType == 0)      logEventWithParam(base + "_jc_qq", "event");
                else if (MainActivity.lotteryType == 1) logEventWithParam(base + "_jc_pp", "event");
                else if (MainActivity.lotteryType == 2) {
                    if (MainActivity.lotterySubType == 2)      logEventWithParam(base + "_jc_ww", "event");
                    else if (MainActivity.lotterySubType == 3) logEventWithParam(base + "_jc_TwentyMinuets_XJ", "event");
                    else if (MainActivity.lotterySubType == 4) logEventWithParam(base + "_jc_ThreeMinutes", "event");
                    else                                       logEventWithParam(base + "_jc_cq", "event");
                }
                else if (MainActivity.lotteryType == 10) logEventWithParam(base + "_jc_tw4", "event");
            }
        }
    }
}
