/*
 * Runs the bet submission once the stake check has passed. LotteryBetApi.submitBet builds an
 * instance and hands it to checkBetAmount as that check's callback. If the check ends in onStart,
 * this class posts the whole number list to the soonselectnumber endpoint of the account's company
 * address. The reply goes to a BetSubmitJsonCallback that reads numberArray and callback back out
 * of this instance. If the check fails, its errors are forwarded here to the caller's callback
 * instead.
 */
package app.bet;

import android.content.Context;

import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;

import app.net.RequestParams;
import app.net.SgHttpClient;

/**
 * Holds every submit argument in final fields because the post happens later, inside onStart,
 * after the stake-check request has returned.
 */
class BetSubmitCallback extends LotteryServerApi.ResultCallback {
    final LotteryBetApi api;
    final String classType;
    final String numbers;
    final String amount;
    final String sizixianFlag;
    final String selectLogs;
    /**
     * The comma-split form of numbers made in submitBet; its length is sent as the bet total and
     * becomes the success result, e.g. 3 for "12,34,56".
     */
    final String[] numberArray;
    final NetAccountModel account;
    final Context context;
    /**
     * The caller's callback; outcomes from this class and from BetSubmitJsonCallback all end up
     * here.
     */
    final LotteryServerApi.ResultCallback callback;

    BetSubmitCallback(LotteryBetApi api, String classType, String numbers,
                      String amount, String sizixianFlag, String selectLogs,
                      String[] numberArray, NetAccountModel account,
                      Context context, LotteryServerApi.ResultCallback callback) {
        super();
        this.api = api;
        this.classType = classType;
        this.numbers = numbers;
        this.amount = amount;
        this.sizixianFlag = sizixianFlag;
        this.selectLogs = selectLogs;
        this.numberArray = numberArray;
        this.account = account;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onHttpError(int statusCode, String res, Throwable throwable) {
        super.onHttpError(statusCode, res, throwable);
        // HTTP failures of the stake check are passed on without onFinish.
        callback.onHttpError(statusCode, res, throwable);
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        // The check failed, so no submit request is sent and no BetSubmitJsonCallback exists to
        // report onFinish; it is sent here so the caller still gets a finish signal.
        callback.onError(message);
        callback.onFinish();
    }

    @Override
    public void onStart() {
        super.onStart();

        // classType "41" maps to "6", so sizixian is "1"; "20" maps to "1" and gives "0"; an
        // unmapped class maps to "" and also gives "0".
        String typeCode = this.api.toTypeCode(this.classType);
        String sizixianValue = typeCode.equals("6") ? "1" : "0";

        SgHttpClient client = new SgHttpClient();
        RequestParams params = new RequestParams();
        params.put("versionName", "4.2");
        params.put("post_number_money", this.numbers);
        params.put("post_money", this.amount);
        params.put("sizixian", this.sizixianFlag);
        // The current epoch time in milliseconds is sent as text.
        params.put("selecttime", "" + System.currentTimeMillis());
        params.put("selectlogs", this.selectLogs);
        // The count is sent as text, e.g. "3" for three comma-separated numbers.
        params.put("selectnumbertotal_hidden", "" + this.numberArray.length);
        params.put("strarray", "");
        params.put("lujingstat", "3");
        params.put("selectlogsclassid", typeCode);
        params.put("sizixian", sizixianValue);
        params.put("zjzc", "0");
        // The period number is only sent when the static MainActivity.lotteryType is 2.
        if (MainActivity.lotteryType == 2) {
            params.put("period_no", MainActivity.getCompanyPeriodNumber(this.account));
        }

        client.postWithSigner(UrlManager.joinUrl(this.account.getCompanyAdress(), "/appindex.php?action=soonselectnumber"), this.account, params, new BetSubmitJsonCallback(this, this.context));
    }


}
