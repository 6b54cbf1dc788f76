package app.bet;

import android.app.Activity;
import android.content.Context;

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

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Server API of company type 1 sites. Only their type probe (/challenge, in
 * LotteryServerApi.queryLotteryType) is known; every call reports MemberApi.UNSUPPORTED through
 * onError and then onFinish until their protocol is known.
 */
public class LotteryWebApi extends LotteryServerApi {

    public static void loadQuickLogs(Context context, int page, ResultCallback<LogModel> callback) {
        MemberApi.unsupported(callback);
    }

    @Override
    public Observable<UpdateVersionModel> checkUpdate(NetAccountModel accountModel) {
        return Observable.empty();
    }

    @Override
    public void getCompanyUrls(Context context, NetAccountModel account, ResultCallback<List<String>> callback) {
        unsupported(callback);
    }

    @Override
    public void fetchPublicKey(Context context, NetAccountModel account, ResultCallback<RsaPublicKeyModel> callback) {
        unsupported(callback);
    }

    @Override
    public void fetchPublicKeyHf(Context context, NetAccountModel account, ResultCallback<RsaPublicKeyModel_hf> callback) {
        unsupported(callback);
    }

    @Override
    public SgHttpClient testUrlSpeed(Context context, NetAccountModel account, UrlSpeedModel urlSpeed, long stamp, ResultCallback<UrlSpeedModel> callback) {
        unsupported(callback);
        return new SgHttpClient();
    }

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

    private static void unsupported(ResultCallback<?> callback) {
        MemberApi.unsupported(callback);
    }
}
