package app.bet;

import android.app.Activity;
import android.content.Context;

import app.account.ui.CaptchaDialog;
import app.callback.MessageCallback;
import app.media.BetNumberSplitter;
import app.net.JsonCallback;
import app.net.RequestParams;
import app.net.ResponseHandler;
import app.net.SgHttpClient;
import app.storage.AccountDao;

import com.brasaren.newfiveseven.integration.global.SSApplication;
import com.brasaren.newfiveseven.integration.model.BaseResponse;
import com.brasaren.newfiveseven.integration.model.BetDetailModel;
import com.brasaren.newfiveseven.integration.model.BetLackModel;
import com.brasaren.newfiveseven.integration.model.BetLackTableItemModel;
import com.brasaren.newfiveseven.integration.model.BetOddsAndBalanceModel;
import com.brasaren.newfiveseven.integration.model.BillModel;
import com.brasaren.newfiveseven.integration.model.CancelBetItem;
import com.brasaren.newfiveseven.integration.model.InfoItemModel;
import com.brasaren.newfiveseven.integration.model.InfoModel;
import com.brasaren.newfiveseven.integration.model.IntegrationUrlItemModel;
import com.brasaren.newfiveseven.integration.model.IntegrationUrlModel;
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
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;
import com.squareup.moshi.Moshi;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * Server API of member sites (company type 0, the default). Every reply is {"Status":…,"Data":…,
 * "Message":…}: Status 1 is success, 9998 a lost session (onMessage, like type 2's "s" 9998),
 * any other Status an error whose text is Message. Paged lists come as Data {PageCount,
 * PageIndex, Rows}, as /DrawNo/GetDrawNoTable does. Paths that no code names are
 * "/Member/" + the method's name (marked "path after the method's name").
 */
public class MemberApi extends LotteryServerApi {

    static final String LOGIN_FAILED = "登录失败，请确认连线或稍后再尝试";
    static final String REQUEST_FAILED = "连线失败，请确认连线或稍后再尝试";

    /**
     * Status 1 goes to onSuccess, 9998 to onMessage, another Status to onError with Message.
     * An HTTP error goes to the callback's onHttpError and then onError (httpError text). A reply
     * that is the site's captcha page opens CaptchaDialog when the context is a BaseActivity and
     * sends the request again once it is passed. onRequestStart, onFinish, onRequestFinish and
     * onCancel are forwarded.
     */
    abstract static class MemberCallback extends JsonCallback {
        final ResultCallback<?> resultCallback;
        String httpError = REQUEST_FAILED;
        NetAccountModel account;
        Runnable resend;
        private boolean started, waitingCaptcha;

        MemberCallback(Context context, ResultCallback<?> callback) {
            super(context);
            this.resultCallback = callback;
        }

        abstract void onSuccess(JSONObject response) throws Exception;

        @Override
        public void onResponse(int code, JSONObject response) {
            if (code == 1) {
                try {
                    onSuccess(response);
                } catch (Exception e) {
                    resultCallback.onError(String.valueOf(e.getMessage()));
                }
            } else if (code == 9998) {
                String m = response.optString("Message");
                resultCallback.onMessage(m.isEmpty() ? "登出成功" : m);
            } else {
                resultCallback.onError(response.optString("Message"));
            }
        }

        @Override
        public void onHttpError(int statusCode, String content, Throwable throwable) {
            if (content != null && content.contains("captcha") && resend != null && context instanceof BaseActivity) {
                showCaptcha();
                return;
            }
            resultCallback.onHttpError(statusCode, content, throwable);
            resultCallback.onError(httpError);
        }

        private void showCaptcha() {
            waitingCaptcha = true;
            CaptchaDialog dialog = new CaptchaDialog((BaseActivity) context, account.getCompanyAdress(), account, new MessageCallback<Integer>() {
                @Override
                public void onResult(Integer result) {
                    waitingCaptcha = false;
                    if (result == 1) {
                        resend.run();
                        return;
                    }
                    resultCallback.onError("验证码未通过");
                    resultCallback.onFinish();
                    resultCallback.onRequestFinish();
                }
            });
            dialog.show();
            dialog.showCaptcha();
        }

        @Override
        public void onRequestStart() {
            super.onRequestStart();
            if (!started) {
                started = true;
                resultCallback.onRequestStart();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (!waitingCaptcha) {
                resultCallback.onFinish();
            }
        }

        @Override
        public void onRequestFinish() {
            super.onRequestFinish();
            if (!waitingCaptcha) {
                resultCallback.onRequestFinish();
            }
        }

        @Override
        public void onCancel() {
            super.onCancel();
            resultCallback.onCancel();
        }
    }

    /**
     * POSTs the form to the account's site; a captcha answer sends it again from the callback.
     */
    static SgHttpClient post(NetAccountModel account, String path, RequestParams params, MemberCallback callback) {
        SgHttpClient client = new SgHttpClient();
        callback.account = account;
        callback.resend = () -> client.postWithSigner(UrlManager.joinUrl(account.getCompanyAdress(), path), account, params, callback);
        callback.resend.run();
        return client;
    }

    static SgHttpClient get(NetAccountModel account, String path, MemberCallback callback) {
        SgHttpClient client = new SgHttpClient();
        callback.account = account;
        callback.resend = () -> client.get(UrlManager.joinUrl(account.getCompanyAdress(), path), account, callback);
        callback.resend.run();
        return client;
    }

    static RequestParams params(String... keyValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * Emits the site's UpdateVersionModel (Data {Version, Force, Url, Message}); a failure is an
     * error naming the company. Path after the method's name.
     */
    @Override
    public Observable<UpdateVersionModel> checkUpdate(NetAccountModel account) {
        return Observable.create(emitter -> new SgHttpClient().get(UrlManager.joinUrl(account.getCompanyAdress(), "/Member/CheckUpdate"), account, new JsonCallback(SSApplication.getInstance()) {
            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                BaseResponse<UpdateVersionModel> result;
                try {
                    result = ResponseParser.INSTANCE.parse(response.toString(), UpdateVersionModel.class);
                } catch (Exception e) {
                    emitter.tryOnError(new Throwable(account.getCompanyName() + ": " + e.getMessage()));
                    return;
                }
                result.failed(1, message -> emitter.tryOnError(new Throwable(account.getCompanyName() + ": " + message)));
                result.runIf(1, model -> {
                    emitter.onNext(model);
                    emitter.onComplete();
                });
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
                emitter.tryOnError(new Throwable(account.getCompanyName() + ": " + REQUEST_FAILED));
            }
        }));
    }

    /**
     * The site's line list; its first line becomes the company address and is saved, as type 2
     * does with its domain list.
     */
    @Override
    public void refreshAccount(Context context, NetAccountModel account, ResultCallback<NetAccountModel> callback) {
        MemberCallback memberCallback = new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                List<String> urls = MemberResponseParser.parseStringList(response);
                if (!urls.isEmpty()) {
                    account.setCompanyAdress(urls.get(0));
                }
                new AccountDao(context).saveCompany(account);
                callback.onResult(account);
            }
        };
        memberCallback.httpError = LOGIN_FAILED;
        get(account, "/member/GetCompanyUrl", memberCallback);
    }

    @Override
    public void getCompanyUrls(Context context, NetAccountModel account, ResultCallback<List<String>> callback) {
        get(account, "/member/GetCompanyUrl", new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onResult(MemberResponseParser.parseStringList(response));
            }
        });
    }

    @Override
    public void fetchPublicKey(Context context, NetAccountModel account, ResultCallback<RsaPublicKeyModel> callback) {
        MemberCallback memberCallback = new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) throws Exception {
                callback.onResult(new Moshi.Builder().build().adapter(RsaPublicKeyModel.class).fromJson(response.toString()));
            }
        };
        memberCallback.httpError = LOGIN_FAILED;
        get(account, "/Member/GetJsRsaPublicKey", memberCallback);
    }

    @Override
    public void fetchPublicKeyHf(Context context, NetAccountModel account, ResultCallback<RsaPublicKeyModel_hf> callback) {
        MemberCallback memberCallback = new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) throws Exception {
                callback.onResult(new Moshi.Builder().build().adapter(RsaPublicKeyModel_hf.class).fromJson(response.toString()));
            }
        };
        memberCallback.httpError = LOGIN_FAILED;
        get(account, "/Member/GetPublicKey", memberCallback);
    }

    /**
     * Logs in with the encrypted name and password (accoutHex/pwdHex, set by rsa.html), then
     * accepts the member agreement; the session cookie the site sets travels on the account.
     */
    @Override
    public void getAccountInfo(Context context, NetAccountModel account, ResultCallback<NetAccountModel> callback) {
        MemberCallback memberCallback = new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                acceptAgreement(context, account, callback);
            }
        };
        memberCallback.httpError = LOGIN_FAILED;
        post(account, "/Member/MobileLogin", params("account", account.getAccoutHex(), "password", account.getPwdHex()), memberCallback);
    }

    static void acceptAgreement(Context context, NetAccountModel account, ResultCallback<NetAccountModel> callback) {
        MemberCallback memberCallback = new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onResult(account);
            }
        };
        memberCallback.httpError = LOGIN_FAILED;
        post(account, "/Member/AcceptAgreement", new RequestParams(), memberCallback);
    }

    /**
     * The lines the integration account opens, one sub-account per lottery: a copy of the
     * account with that lottery type, the site type given by UrlType and the address of its
     * lowest line number. onResult, then onComplete. Asked before login, as the other login-phase
     * paths MemberUrlChecker lists.
     */
    public static void fetchIntegrationUrls(Context context, NetAccountModel account, ResultCallback<ArrayList<NetAccountModel>> callback) {
        post(account, "/Member/GetIntegrationCompanyUrl", new RequestParams(), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                ArrayList<NetAccountModel> accounts = new ArrayList<>();
                for (IntegrationUrlModel model : MemberResponseParser.parseIntegrationUrls(response)) {
                    IntegrationUrlItemModel line = null;
                    for (IntegrationUrlItemModel item : model.getIntegrationUrlList()) {
                        if (line == null || item.getLineNo() < line.getLineNo()) {
                            line = item;
                        }
                    }
                    if (line == null) {
                        continue;
                    }
                    NetAccountModel sub = new NetAccountModel(account);
                    sub.setLotteryType(model.getLotteryType());
                    sub.setCompanyType(model.getUrlType());
                    sub.setCompanyAdress(line.getUrl());
                    sub.setIntgrationCompany(true);
                    accounts.add(sub);
                }
                callback.onResult(accounts);
            }
        });
    }

    /**
     * How many bets the serial number holds, on the selected account's site. Path after the
     * method's name.
     */
    public static void fetchBetCountBySerialNo(String serialNo, ResultCallback<Integer> callback) {
        post(MainActivity.selectedAccount, "/Member/GetBetCountBySerialNo", params("serial_no", serialNo), new MemberCallback(SSApplication.getInstance(), callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onResult(response.optInt("Data"));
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
        client.get(urlSpeed.getUrl(), new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                urlSpeed.setResponse(content);
                callback.onUpdate(urlSpeed, content, stamp);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
                urlSpeed.fail();
                // a failed probe has no reply to read: the screen then shows 逾时
                callback.onUpdate(urlSpeed, null, stamp);
            }
        });
        return client;
    }

    /**
     * Logs out: any JSON reply ends in onStart. Path after the method's name.
     */
    @Override
    public void logout(Context context, NetAccountModel account, ResultCallback<NetAccountModel> callback) {
        new SgHttpClient().post(UrlManager.joinUrl(account.getCompanyAdress(), "/Member/Logout"), account, new JsonCallback(context) {
            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                callback.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                callback.onCancel();
            }
        });
    }

    /**
     * Seconds to close, period numbers and status (0 open, 1 closed), at the top level of the
     * reply. Path after the method's name.
     */
    @Override
    public void getPeriodStatus(Context context, NetAccountModel account, ResultCallback<PeriodStatusModel> callback) {
        post(account, "/Member/GetPeriodStatus", new RequestParams(), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onResult(MemberResponseParser.parsePeriodStatus(response));
            }
        });
    }

    /**
     * Odds and balance of one number (现 when isXian). Path after the method's name.
     */
    @Override
    public SgHttpClient getBetOddsAndBalance(Context context, NetAccountModel account, String numbers, boolean isXian, ResultCallback<BetOddsAndBalanceModel> callback) {
        return post(account, "/Member/GetBetOddsAndBalance", params("bet_no", numbers, "is_xian", isXian ? "1" : "0"), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onResult(MemberResponseParser.parseBetOddsAndBalance(response));
            }
        });
    }

    /**
     * One quick bet, or with zjzc (全转) every arrangement of the four digits at the same stake.
     * onResult gets the number of bets the site placed (Data.Count). Path after the method's name.
     */
    @Override
    public void placeBet(Context context, NetAccountModel account, String numbers, String money, boolean sizixian, boolean zjzc, ResultCallback<Integer> callback) {
        if (zjzc && numbers.length() != 4) {
            callback.onError("全转请输入四位号码!");
            return;
        }
        List<String> betNumbers = zjzc ? BetNumberSplitter.splitNumbers(numbers) : java.util.Collections.singletonList(numbers);
        double stake;
        try {
            stake = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            callback.onError("下注金額錯誤!");
            return;
        }
        if (stake * betNumbers.size() > MainActivity.getCompanyAmount(account)) {
            callback.onError("会员信用余额不足!");
            return;
        }
        post(account, "/Member/PlaceBet", params("bet_no", String.join(",", betNumbers), "bet_money", money, "is_xian", sizixian && !zjzc ? "1" : "0"), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onResult(response.optJSONObject("Data").optInt("Count", betNumbers.size()));
            }
        });
    }

    /**
     * A batch of numbers at one stake (BetNumberListActivity). operation and condition are the
     * screen's operation code and number condition; betLog its description of the batch. Path
     * after the method's name.
     */
    @Override
    public void submitBet(Context context, NetAccountModel account, String numbers, String money, String operation, String sizixian,
                          String classType, String betLog, String condition, ResultCallback<Integer> callback) {
        if (numbers == null || numbers.isEmpty()) {
            callback.onError("请至少选择一个号码!");
            callback.onFinish();
            return;
        }
        int count = numbers.split(",").length;
        double stake = 0;
        try {
            stake = Double.parseDouble(money);
        } catch (NumberFormatException ignored) {
        }
        if (stake * count > MainActivity.getCompanyAmount(account)) {
            callback.onError("会员信用余额不足!");
            callback.onFinish();
            return;
        }
        post(account, "/Member/SubmitBet", params("bet_no", numbers, "bet_money", money, "operation", operation, "is_xian", sizixian,
                "class_type", classType, "bet_log", betLog, "condition", condition), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onResult(response.optJSONObject("Data").optInt("Count", count));
            }
        });
    }

    /**
     * One page of bets (the totals row, lottery "-1", last). queryType 1 asks for winning bets
     * only; MainActivity.pendingFilter names a period. Path after the method's name.
     */
    @Override
    public void getBetDetail(Context context, NetAccountModel account, int queryType, boolean isOpened, int pageSize, int page, ResultCallback<BetDetailModel> callback) {
        post(account, "/Member/GetBetDetail", params("pageindex", String.valueOf(page), "pagesize", String.valueOf(pageSize),
                "query_type", String.valueOf(queryType), "period_no", MainActivity.pendingFilter), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("Data");
                BetDetailModel model = new BetDetailModel();
                model.setPageCount(data.optInt("PageCount"));
                model.setPageIndex(data.optInt("PageIndex"));
                model.setPeriodOpen(MainActivity.getCompanyStatus(account) == 0);
                model.setRows(MemberResponseParser.parseDetails(data.optJSONArray("Rows")));
                callback.onResult(model);
            }
        });
    }

    /**
     * Cancels bets by id ("|"-joined), or every bet of a serial number when the item says so.
     * An empty list gives no callback, as in type 2. Path after the method's name.
     */
    @Override
    public void cancelBets(Context context, NetAccountModel account, ArrayList<CancelBetItem> items, ResultCallback<String> callback) {
        if (items == null || items.isEmpty()) {
            return;
        }
        RequestParams params;
        if (items.get(0).cancelBySerialNo) {
            params = params("serial_no", items.get(0).serialNo);
        } else {
            StringBuilder ids = new StringBuilder();
            for (CancelBetItem item : items) {
                if (ids.length() > 0) {
                    ids.append("|");
                }
                ids.append(item.getBetId());
            }
            params = params("bet_ids", ids.toString());
        }
        post(account, "/Member/CancelBets", params, new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                int count = response.optJSONObject("Data").optInt("Count", items.size());
                callback.onResult("全部号码（" + count + "个）退码成功！");
            }
        });
    }

    @Override
    public void getKuaidaItems(Context context, NetAccountModel account, ResultCallback<ArrayList<KuaidaItemModel>> callback) {
        // Path after the method's name.
        post(account, "/Member/GetKuaidaItems", new RequestParams(), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onResult(MemberResponseParser.parseKuaidaItems(response));
            }
        });
    }

    /**
     * A print page (0 = the last one). The credit figures go to MainActivity as type 2's do.
     * Path after the method's name.
     */
    @Override
    public void getPrintData(Activity activity, NetAccountModel account, int page, ResultCallback<PrintDataModel> callback) {
        post(account, "/Member/GetPrintData", params("pageindex", String.valueOf(page)), new MemberCallback(activity, callback) {
            @Override
            void onSuccess(JSONObject response) {
                PrintDataModel model = MemberResponseParser.parsePrintData(account, response);
                MainActivity.companyAmounts.put(account.getCompanyName(), model.getCreditRemain());
                MainActivity.companyBalances.put(account.getCompanyName(), model.getCreditUsed());
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showAmountForAccount(account, model.getCreditUsed(), model.getCreditRemain());
                }
                callback.onResult(model);
            }
        });
    }

    /**
     * Marks the page's bets as printed; like type 2, the callback gets nothing. Path after the
     * method's name.
     */
    @Override
    public void printTicket(Context context, NetAccountModel account, PrintDataModel printDataModel, ResultCallback callback) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; printDataModel != null && printDataModel.getItemModels() != null && i < printDataModel.getItemModels().size(); i++) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(printDataModel.getItemModels().get(i).getBetId());
        }
        post(account, "/Member/PrintTicket", params("bet_ids", ids.toString()), new MemberCallback(context, new ResultCallback<>()) {
            @Override
            void onSuccess(JSONObject response) {
            }
        });
    }

    /**
     * Clears the print list (the site starts a new slip); success is onStart. Path after the
     * method's name.
     */
    @Override
    public void reprintTicket(Context context, NetAccountModel account, PrintDataModel printDataModel, ResultCallback callback) {
        post(account, "/Member/ReprintTicket", new RequestParams(), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onStart();
            }
        });
    }

    /**
     * No request: the literal "null" makes BetRepository take the stored serial, as for type 2.
     */
    @Override
    public void getNotice(Context context, NetAccountModel account, ResultCallback<String> callback) {
        callback.onResult("null");
        callback.onFinish();
    }

    /**
     * Shortfalls of a period (null = the current one). Path after the method's name.
     */
    @Override
    public void getBetLack(Context context, NetAccountModel account, String period, ResultCallback<BetLackModel> callback) {
        post(account, "/Member/GetBetLack", params("period_no", period), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onResult(MemberResponseParser.parseBetLack(response));
            }
        });
    }

    /**
     * Deletes shortfalls by id ("|"-joined); success is onStart. Path after the method's name.
     */
    @Override
    public void submitMissingBets(Context context, NetAccountModel account, ArrayList<BetLackTableItemModel> items, String period, ResultCallback callback) {
        if (items.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (BetLackTableItemModel item : items) {
            if (ids.length() > 0) {
                ids.append("|");
            }
            ids.append(item.getBetLackId());
        }
        post(account, "/Member/SubmitMissingBets", params("ids", ids.toString(), "period_no", period), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onStart();
            }
        });
    }

    @Override
    public void getLotteryNumbers(Context context, NetAccountModel account, ResultCallback<ArrayList<LotteryNumberModel>> callback) {
        // Path after the method's name, beside /DrawNo/GetDrawNoTable.
        post(account, "/DrawNo/GetLotteryNumbers", new RequestParams(), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onResult(MemberResponseParser.parseLotteryNumbers(response.optJSONArray("Data")));
            }
        });
    }

    @Override
    public void getBills(Context context, NetAccountModel account, ResultCallback<ArrayList<BillModel>> callback) {
        // Path after the method's name.
        post(account, "/Member/GetBills", new RequestParams(), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onResult(MemberResponseParser.parseBills(response.optJSONArray("Data")));
            }
        });
    }

    /**
     * The operation log, one page (0 = the first). Path after the method's name.
     */
    @Override
    public void getLogs(Context context, int page, ResultCallback<LogModel> callback) {
        loadLogs(context, "/Member/GetLogs", page, callback);
    }

    static void loadLogs(Context context, String path, int page, ResultCallback<LogModel> callback) {
        post(MainActivity.selectedAccount, path, params("pageindex", String.valueOf(page)), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("Data");
                LogModel model = new LogModel();
                model.setPageCount(data.optInt("PageCount"));
                model.setCurrentPage(data.optInt("PageIndex"));
                model.setLogItems(MemberResponseParser.parseLogItems(data.optJSONArray("Rows")));
                callback.onResult(model);
            }
        });
    }

    /**
     * The member's settings of MainActivity.selectedAccount (context: a BaseActivity). Path after
     * the method's name.
     */
    @Override
    public void getInfo(Context context, ResultCallback<InfoModel> callback) {
        post(MainActivity.selectedAccount, "/Member/GetInfo", new RequestParams(), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                callback.onResult(MemberResponseParser.parseInfo(context, response));
            }
        });
    }

    /**
     * Saves the odds type and the chosen rebate of each class ("dict_no_type_id:rebate", "|"-
     * joined); on success the store name is kept, as type 2 does, and onStart follows. Path after
     * the method's name.
     */
    @Override
    public void submitInfo(Context context, InfoModel info, ResultCallback callback) {
        StringBuilder rebates = new StringBuilder();
        for (InfoItemModel item : info.getItemModels()) {
            if (rebates.length() > 0) {
                rebates.append("|");
            }
            rebates.append(item.getDictNoTypeId()).append(":").append(item.getReturnWaterArray()[item.getCurrentSelectedIndex()]);
        }
        post(MainActivity.selectedAccount, "/Member/SubmitInfo", params("odds_type", String.valueOf(info.getOddsType()), "rebates", rebates.toString(),
                "store_name", info.getStoreName()), new MemberCallback(context, callback) {
            @Override
            void onSuccess(JSONObject response) {
                ((BaseActivity) context).putStoreString(MainActivity.selectedAccount.getCompanyName(), info.getStoreName());
                callback.onStart();
            }
        });
    }

    /**
     * Changes the login password of MainActivity.selectedAccount, with the form
     * ChangePasswordDialog sends; success is onStart.
     */
    @Override
    public void changePassword(Context context, String oldPassword, String newPassword, String repeatPassword, ResultCallback callback) {
        post(MainActivity.selectedAccount, "/Member/ChangePassword", params("old_pwd", oldPassword, "new_pwd", newPassword, "repeat_new_pwd", repeatPassword),
                new MemberCallback(context, callback) {
                    @Override
                    void onSuccess(JSONObject response) {
                        callback.onStart();
                    }
                });
    }
}
