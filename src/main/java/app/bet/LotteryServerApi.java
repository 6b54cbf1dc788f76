/*
 * Picks one of three LotteryServerApi implementations per account by its company type and declares
 * the callback-based operations each must provide, from account state and bets to printing and key
 * fetching. It also holds a static probe, queryLotteryType, that works out a member url's lottery
 * type through a chain of fallback requests. The chain first posts to /Member/MobileSettingVerify,
 * then repeats that on the host-swapped url, then tries /applogin.php and finally /challenge. Each
 * stage hands ResultCallback a four-string array of name, type, a stage marker (0, 2 or 1 by which
 * request answered) and sub type, or null once every request has failed.
 */
package app.bet;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.Context;

import app.media.AppUtils;
import app.net.BaseCallback;
import app.net.ByteArrayCallback;
import app.net.JsonCallback;
import app.net.RequestParams;
import app.net.SgHttpClient;
import app.toast.ToastHelper;

import com.brasaren.newfiveseven.integration.global.SSApplication;
import com.brasaren.newfiveseven.integration.model.BetDetailModel;
import com.brasaren.newfiveseven.integration.model.BetLackModel;
import com.brasaren.newfiveseven.integration.model.BetLackTableItemModel;
import com.brasaren.newfiveseven.integration.model.BetOddsAndBalanceModel;
import com.brasaren.newfiveseven.integration.model.BillModel;
import com.brasaren.newfiveseven.integration.model.CancelBetItem;
import com.brasaren.newfiveseven.integration.model.InfoModel;
import com.brasaren.newfiveseven.integration.model.KuaidaItemModel;
import com.brasaren.newfiveseven.integration.model.LogModel;
import com.brasaren.newfiveseven.integration.model.LotteryNumberModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.PeriodStatusModel;
import com.brasaren.newfiveseven.integration.model.PrintDataModel;
import com.brasaren.newfiveseven.integration.model.RsaPublicKeyModel;
import com.brasaren.newfiveseven.integration.model.RsaPublicKeyModel_hf;
import com.brasaren.newfiveseven.integration.model.UpdateVersionModel;
import com.brasaren.newfiveseven.integration.model.UrlSpeedModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

public abstract class LotteryServerApi {

    /**
     * Company type 1 maps to the LotteryWebApi instance, 2 to LotteryBetApi, and any other value,
     * including 0, to MemberApi; every account with the same type receives the same shared
     * instance.
     */
    public static LotteryServerApi selectApi(NetAccountModel account) {
        if (account.getCompanyType() == 1) {
            return LotteryServerApi.ApiHolder.companyOneApi;
        }
        if (account.getCompanyType() == 2) {
            return LotteryServerApi.ApiHolder.companyTwoApi;
        }
        return LotteryServerApi.ApiHolder.defaultApi;
    }

    public abstract Observable<UpdateVersionModel> checkUpdate(NetAccountModel accountModel);

    public abstract void logout(Context context, NetAccountModel accountModel, LotteryServerApi.ResultCallback<NetAccountModel> resultCallback);

    public abstract void getAccountInfo(Context context, NetAccountModel accountModel, LotteryServerApi.ResultCallback<NetAccountModel> resultCallback);

    public abstract void getLotteryNumbers(Context context, NetAccountModel accountModel, LotteryServerApi.ResultCallback<ArrayList<LotteryNumberModel>> resultCallback);

    public abstract void getCompanyUrls(Context context, NetAccountModel accountModel, LotteryServerApi.ResultCallback<List<String>> resultCallback);

    public abstract SgHttpClient testUrlSpeed(Context context, NetAccountModel accountModel, UrlSpeedModel urlSpeedModel, long stamp, LotteryServerApi.ResultCallback<UrlSpeedModel> resultCallback);

    public abstract void getPeriodStatus(Context context, NetAccountModel accountModel, ResultCallback<PeriodStatusModel> iCallback);

    public abstract void getInfo(Context context, ResultCallback<InfoModel> iCallback);

    public abstract void submitInfo(Context context, InfoModel info, ResultCallback iCallback);

    public abstract void changePassword(Context context, String oldPassword, String newPassword, String repeatPassword, ResultCallback iCallback);

    public abstract void submitBet(Context context,
                                             NetAccountModel accountModel,
                                             String numbers,
                                             String money,
                                             String operation,
                                             String sizixian,
                                             String classType,
                                             String betLog,
                                             String condition,
                                             ResultCallback<Integer> resultCallback);

    public abstract void getLogs(Context context, int page, LotteryServerApi.ResultCallback<LogModel> callback);

    public abstract void getKuaidaItems(Context context, NetAccountModel accountModel, ResultCallback<ArrayList<KuaidaItemModel>> callback);

    public abstract void refreshAccount(Context context, NetAccountModel account, ResultCallback<NetAccountModel> callback);

    public abstract void getBills(Context context, NetAccountModel account, ResultCallback<ArrayList<BillModel>> callback);

    public abstract void printTicket(Context context, NetAccountModel accountModel, PrintDataModel printDataModel, ResultCallback callback);

    public abstract void reprintTicket(Context context, NetAccountModel accountModel, PrintDataModel printDataModel, ResultCallback callback);

    public abstract void getPrintData(Activity activity, NetAccountModel accountModel, int page, ResultCallback<PrintDataModel> callback);

    public abstract void getNotice(Context context, NetAccountModel accountModel, ResultCallback<String> callback);

    public abstract void fetchPublicKey(Context context, NetAccountModel accountModel, ResultCallback<RsaPublicKeyModel> callback);

    public abstract void fetchPublicKeyHf(Context context, NetAccountModel accountModel, ResultCallback<RsaPublicKeyModel_hf> callback);

    public abstract SgHttpClient getBetOddsAndBalance(Context context, NetAccountModel accountModel, String numbers, boolean isXian, ResultCallback<BetOddsAndBalanceModel> callback);

    public abstract void placeBet(Context context, NetAccountModel accountModel, String numbers,
                                  String money, boolean sizixian, boolean zjzc, ResultCallback<Integer> resultResultCallback);

    public abstract void submitMissingBets(Context context, NetAccountModel accountModel, ArrayList<BetLackTableItemModel> betItems,
                                           String period, ResultCallback resultResultCallback);

    public abstract void getBetLack(Context context, NetAccountModel accountModel, String period, ResultCallback<BetLackModel> callback);

    public abstract void cancelBets(Context context, NetAccountModel accountModel, ArrayList<CancelBetItem> cancelBetItems, ResultCallback<String> resultResultCallback);

    public abstract void getBetDetail(Context context, NetAccountModel accountModel, int queryType, boolean isOpened, int pageSize, int page, LotteryServerApi.ResultCallback<BetDetailModel> resultResultCallback);

    // ======== INNER CLASSES =========

    private static class ApiHolder {
        /**
         * The three instances are created together the first time ApiHolder is touched, and JVM
         * class initialisation makes that happen once, even under concurrent first calls to
         * selectApi.
         */
        public static final LotteryServerApi companyOneApi = new LotteryWebApi();
        public static final LotteryServerApi companyTwoApi = new LotteryBetApi();
        public static final LotteryServerApi defaultApi = new MemberApi();
    }

    /**
     * Second stage of queryLotteryType: repeats the MobileSettingVerify probe against the url
     * returned by AppUtils.swapHostDigits, so its result has the same shape and stage marker 0 as
     * the first attempt.
     */
    private static Observable<String[]> checkDomain(final Context context, String memberUrl) {
        return checkLotteryType(context, AppUtils.swapHostDigits(memberUrl));
    }

    /**
     * Reached once both MobileSettingVerify attempts have failed; the throwable is not inspected,
     * and the chain continues from the original, unswapped memberUrl.
     */
    private static void fallbackOnError(final Context context, final String memberUrl, final LotteryServerApi.ResultCallback<String[]> resultCallback, Throwable throwable) {
        appLogin(context, memberUrl, resultCallback);
    }

    /**
     * The "appaction=domain" query only needs a successful JSON reply: on success the callback
     * gets empty name and type with stage marker 2, while any failure moves on to requestChallenge
     * with the same url and callback. This result is delivered on whichever thread JsonCallback
     * calls back on.
     */
    private static void appLogin(final Context context, final String memberUrl, final LotteryServerApi.ResultCallback<String[]> resultCallback) {
        final RequestParams params = new RequestParams();
        params.put("appaction", "domain");

        SgHttpClient httpClient = new SgHttpClient();
        httpClient.getInBackground(AppUtils.ensureHttpPrefix(memberUrl + "/applogin.php"), params, new JsonCallback(context) {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                super.onSuccess(statusCode, jsonObject);
                resultCallback.onResult(new String[]{"", "", String.valueOf(2), "-1"});
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                requestChallenge(context, memberUrl, resultCallback);
            }
        });
    }

    /**
     * Last stage of the chain; the "t" parameter carries the current time in milliseconds, so each
     * probe sends a distinct query string.
     */
    private static void requestChallenge(final Context context, final String memberUrl, final LotteryServerApi.ResultCallback<String[]> resultCallback) {
        RequestParams params = new RequestParams();
        params.put("o", "pub");
        params.put("t", String.valueOf(System.currentTimeMillis()));

        SgHttpClient httpClient = new SgHttpClient();
        httpClient.getInBackground(AppUtils.ensureHttpPrefix(memberUrl + "/challenge"), params, new JsonCallback(context) {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                super.onSuccess(statusCode, jsonObject);
                // Both outcomes are posted to SSApplication.mainHandler so the callback runs on
                // that handler's thread; success gives stage marker 1 with empty name and type.
                SSApplication.mainHandler.post(() -> deliverResult(resultCallback));
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // On failure the server's response text is toasted and the callback receives null,
                // the only null result the whole chain produces.
                ToastHelper.showShort(responseString, context.getApplicationContext());
                SSApplication.mainHandler.post(() -> deliverNull(resultCallback));
            }

            private void deliverResult(LotteryServerApi.ResultCallback<String[]> resultCallback) {
                resultCallback.onResult(new String[]{"", "", String.valueOf(1), "-1"});
            }

            private void deliverNull(LotteryServerApi.ResultCallback<String[]> resultCallback) {
                resultCallback.onResult(null);
            }
        });
    }

    /**
     * Posts a NetAccountModel with company type 0 to /Member/MobileSettingVerify and turns the
     * byte callback into an Observable that emits one array or one error.
     */
    private static Observable<String[]> checkLotteryType(Context context, String memberUrl) {
        // A ReplaySubject keeps an emission that arrives before anyone subscribes, so a reply
        // racing the caller's subscribe is not lost; the subject never completes, it only emits
        // once or errors.
        final Subject<String[]> subject = ReplaySubject.create();
        SgHttpClient httpClient = new SgHttpClient();

        NetAccountModel account = new NetAccountModel();
        account.setCompanyType(0);
        httpClient.post(AppUtils.ensureHttpPrefix(memberUrl + "/Member/MobileSettingVerify"), account, new ByteArrayCallback(context) {

            @Override
            public void onSuccess(byte[] bytes) {
                super.onSuccess(bytes);

                String content = null;
                int status = 0;
                JSONObject dataObj = null;

                // Any failure turning the bytes into a string or parsing JSON is swallowed,
                // leaving status 0 and dataObj null, which falls through to the error branch
                // below.
                try {
                    content = new String(bytes);
                    JSONObject jsonObject = new JSONObject(content);
                    status = jsonObject.optInt("Status", 0);

                    try {
                        dataObj = jsonObject.optJSONObject("Data");
                    } catch (Throwable ignored) {
                        // ignore
                    }
                } catch (Throwable ignored) {
                    // ignore
                }

                // Success needs both "Status" equal to 1 and an object under "Data"; for example
                // {"Status":1,"Data":{}} emits ["", "", "0", "-1"] because optString yields empty
                // strings for missing keys. Anything else errors with the raw content in the
                // message, which stays null if the bytes could not be turned into a string.
                if (dataObj != null && status == 1) {
                    String lotteryName = dataObj.optString("lottery_name");
                    String lotteryType = dataObj.optString("lottery_type");
                    // The sub type defaults to "-1" when absent, the same value the applogin and
                    // challenge stages put in that slot.
                    String lotterySubType = dataObj.optString("lottery_sub_type", "-1");

                    subject.onNext(new String[]{
                            lotteryName, lotteryType, String.valueOf(0), lotterySubType
                    });
                } else {
                    subject.onError(new Throwable("checkTypeWang contentStr=" + content));
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                subject.onError(throwable);
            }
        });

        return subject;
    }

    // Tries the given url, then the host-swapped url, then the applogin/challenge probes.
    public static void queryLotteryType(final Context context, String memberUrl, final LotteryServerApi.ResultCallback<String[]> resultCallback) {
        // defer delays building the swapped-url request until the first probe errors, so a
        // successful first probe sends only one request. A success from either probe reaches the
        // callback through doOnNext; an error from the swapped probe triggers fallbackOnError,
        // which starts the applogin and challenge requests outside this Observable.
        checkLotteryType(context, memberUrl)
                .onErrorResumeNext(Observable.defer(() -> checkDomain(context, memberUrl)))
                .doOnNext(resultCallback::onResult)
                .doOnError(err -> fallbackOnError(context, memberUrl, resultCallback, err))
                .subscribe(result -> {}, err -> {});
    }

    /**
     * Every method is a no-op, so callers override only the notifications they need; the probes in
     * this class call only onResult.
     */
    public static class ResultCallback<T> extends BaseCallback {
        public void onStart() {
        }

        public void onResult(T result) {
        }

        public void onError(String errorMsg) {
        }

        public void onMessage(String msg) {
        }

        public void onUpdate(T result, String msg, long totalCount) {
        }
    }
}
