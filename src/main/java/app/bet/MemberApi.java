package app.bet;

import android.app.Activity;
import android.content.Context;

import app.net.JsonCallback;
import app.net.ResponseHandler;
import app.net.SgHttpClient;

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
import com.squareup.moshi.Moshi;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * Server API of member sites (company type 0, the default). Replies are {"Status":1,"Data":…,
 * "Message":…}; Status 1 is success. Calls whose site protocol is not known yet report
 * UNSUPPORTED through onError and then onFinish.
 */
public class MemberApi extends LotteryServerApi {

    static final String UNSUPPORTED = "此公司类型暂不支持该功能";

    static void unsupported(ResultCallback<?> callback) {
        callback.onError(UNSUPPORTED);
        callback.onFinish();
    }

    /**
     * Status 1 goes to onSuccess; another Status or an HTTP error reports the reply's Message
     * (or the HTTP text) to onError. onFinish is forwarded.
     */
    private abstract static class MemberCallback extends JsonCallback {
        final ResultCallback<?> resultCallback;

        MemberCallback(Context context, ResultCallback<?> callback) {
            super(context);
            this.resultCallback = callback;
        }

        abstract void onSuccess(JSONObject response) throws Exception;

        @Override
        public void onResponse(int code, JSONObject response) {
            if (code != 1) {
                resultCallback.onError(response.optString("Message"));
                return;
            }
            try {
                onSuccess(response);
            } catch (Exception e) {
                resultCallback.onError(String.valueOf(e.getMessage()));
            }
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable throwable) {
            resultCallback.onError(content);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            resultCallback.onFinish();
        }
    }

    @Override
    public Observable<UpdateVersionModel> checkUpdate(NetAccountModel accountModel) {
        // The version endpoint of member sites is not known yet: no update is reported.
        return Observable.empty();
    }

    @Override
    public void getCompanyUrls(Context context, NetAccountModel account, ResultCallback<List<String>> callback) {
        new SgHttpClient().get3(UrlManager.joinUrl(account.getCompanyAdress(), "/member/GetCompanyUrl"), account, new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onResult(ResponseParser2.parseStringList(response));
            }
        });
    }

    @Override
    public void fetchPublicKey(Context context, NetAccountModel account, ResultCallback<RsaPublicKeyModel> callback) {
        new SgHttpClient().get3(UrlManager.joinUrl(account.getCompanyAdress(), "/Member/GetJsRsaPublicKey"), account, new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) throws Exception {
                callback.onResult(new Moshi.Builder().build().adapter(RsaPublicKeyModel.class).fromJson(response.toString()));
            }
        });
    }

    @Override
    public void fetchPublicKeyHf(Context context, NetAccountModel account, ResultCallback<RsaPublicKeyModel_hf> callback) {
        new SgHttpClient().get3(UrlManager.joinUrl(account.getCompanyAdress(), "/Member/GetPublicKey"), account, new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) throws Exception {
                callback.onResult(new Moshi.Builder().build().adapter(RsaPublicKeyModel_hf.class).fromJson(response.toString()));
            }
        });
    }

    /**
     * Requests the line's own address and times the reply; the reply is checked by
     * UrlSpeedModel.setResponse. The caller tells rounds apart by the stamp handed to onUpdate.
     */
    @Override
    public SgHttpClient testUrlSpeed(Context context, NetAccountModel account, UrlSpeedModel urlSpeed, long stamp, ResultCallback<UrlSpeedModel> callback) {
        SgHttpClient client = new SgHttpClient();
        urlSpeed.setStartTime(System.currentTimeMillis());
        client.get2(urlSpeed.getUrl(), new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                urlSpeed.setResponse(content);
                callback.onUpdate(urlSpeed, content, stamp);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
                urlSpeed.fail();
                callback.onUpdate(urlSpeed, content, stamp);
            }
        });
        return client;
    }

    // The integration-line reply of /Member/GetIntegrationCompanyUrl is known
    // (ResponseParser2.parseIntegrationUrls), but not how its lines become sub-accounts: not yet.
    public static void fetchIntegrationUrls(Context context, NetAccountModel account, ResultCallback<ArrayList<NetAccountModel>> callback) {
        unsupported(callback);
    }

    // Protocol not known yet.
    public static void fetchBetCountBySerialNo(String serialNo, ResultCallback<Integer> callback) {
        unsupported(callback);
    }

    // The calls below: member-site protocol not known yet (a later issue fills them in).

    @Override
    public void getBalance(Context context, NetAccountModel account, ResultCallback<NetAccountModel> callback) {
        unsupported(callback);
    }

    @Override
    public void getAccountInfo(Context context, NetAccountModel account, ResultCallback<NetAccountModel> callback) {
        unsupported(callback);
    }

    @Override
    public void getLotteryNumbers(Context context, NetAccountModel account, ResultCallback<ArrayList<LotteryNumberModel>> callback) {
        unsupported(callback);
    }

    @Override
    public void getPeriodStatus(Context context, NetAccountModel account, ResultCallback<PeriodStatusModel> callback) {
        unsupported(callback);
    }

    @Override
    public void getInfo(Context context, ResultCallback<InfoModel> callback) {
        unsupported(callback);
    }

    @Override
    public void submitInfo(Context context, InfoModel info, ResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void sendSms(Context context, String oldPassword, String pass1, String pass2, ResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void submitBet(Context context, NetAccountModel account, String numbers, String money, String pwd, String sizixian,
                                    String classType, String selectlogs, String oldPwd, ResultCallback<Integer> callback) {
        unsupported(callback);
    }

    @Override
    public void getLogs(Context context, int page, ResultCallback<LogModel> callback) {
        unsupported(callback);
    }

    @Override
    public void getKuaidaItems(Context context, NetAccountModel account, ResultCallback<ArrayList<KuaidaItemModel>> callback) {
        unsupported(callback);
    }

    @Override
    public void refreshAccount(Context context, NetAccountModel account, ResultCallback<NetAccountModel> callback) {
        unsupported(callback);
    }

    @Override
    public void getBills(Context context, NetAccountModel account, ResultCallback<ArrayList<BillModel>> callback) {
        unsupported(callback);
    }

    @Override
    public void printTicket(Context context, NetAccountModel account, PrintDataModel printDataModel, ResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void reprintTicket(Context context, NetAccountModel account, PrintDataModel printDataModel, ResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void getPrintData(Activity activity, NetAccountModel account, int page, ResultCallback<PrintDataModel> callback) {
        unsupported(callback);
    }

    @Override
    public void getNotice(Context context, NetAccountModel account, ResultCallback<String> callback) {
        unsupported(callback);
    }

    @Override
    public SgHttpClient getBetOddsAndBalance(Context context, NetAccountModel account, String numbers, boolean isRefresh, ResultCallback<BetOddsAndBalanceModel> callback) {
        unsupported(callback);
        return new SgHttpClient();
    }

    @Override
    public void placeBet(Context context, NetAccountModel account, String numbers, String money, boolean sizixian, boolean zjzc, ResultCallback<Integer> callback) {
        unsupported(callback);
    }

    @Override
    public void submitMissingBets(Context context, NetAccountModel account, ArrayList<BetLackTableItemModel> items, String selectedDate, ResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void getBetLack(Context context, NetAccountModel account, String selectedDate, ResultCallback<BetLackModel> callback) {
        unsupported(callback);
    }

    @Override
    public void cancelBets(Context context, NetAccountModel account, ArrayList<CancelBetItem> items, ResultCallback<String> callback) {
        unsupported(callback);
    }

    @Override
    public void getBetDetail(Context context, NetAccountModel account, int queryType, boolean isOpened, int pageSize, int page, ResultCallback<BetDetailModel> callback) {
        unsupported(callback);
    }
}
