/*
 * Implements LotteryServerApi for one server's PHP endpoints. Each call sends an SgHttpClient
 * request to the account's company address and turns the JSON reply into model objects for a
 * ResultCallback. Most replies are switched on the integer field "s": 200 builds the result, and
 * 9998 passes "m", or a fixed text when "m" is empty, to onMessage. Bets go through two steps:
 * checkBetAmount loads per-class limits from soonorder and checks the stake, and only its onStart
 * lets placeBet or BetSubmitCallback post the bet. Several methods use static MainActivity state
 * such as selectedAccount, the credit maps and lotteryType.
 */
package app.bet;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.Context;

import app.account.ui.WebLoginDialog;
import app.media.BetNumberSplitter;
import app.media.NumberFormatUtil;
import app.media.AppUtils;
import app.media.DecimalMath;
import app.net.JsonCallback;
import app.net.RequestParams;
import app.net.SgHttpClient;
import app.storage.AccountDao;
import app.toast.ToastHelper;

import com.brasaren.newfiveseven.integration.model.BetDetailModel;
import com.brasaren.newfiveseven.integration.model.BetLackModel;
import com.brasaren.newfiveseven.integration.model.BetLackTableItemModel;
import com.brasaren.newfiveseven.integration.model.BetOddsAndBalanceModel;
import com.brasaren.newfiveseven.integration.model.BillModel;
import com.brasaren.newfiveseven.integration.model.CancelBetItem;
import com.brasaren.newfiveseven.integration.model.DetailModel;
import com.brasaren.newfiveseven.integration.model.InfoItemModel;
import com.brasaren.newfiveseven.integration.model.InfoModel;
import com.brasaren.newfiveseven.integration.model.KuaidaItemModel;
import com.brasaren.newfiveseven.integration.model.LogModel;
import com.brasaren.newfiveseven.integration.model.LotteryNumberModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.PeriodStatusModel;
import com.brasaren.newfiveseven.integration.model.PrintDataModel;
import com.brasaren.newfiveseven.integration.model.PrintTableItemModel;
import com.brasaren.newfiveseven.integration.model.RsaPublicKeyModel;
import com.brasaren.newfiveseven.integration.model.RsaPublicKeyModel_hf;
import com.brasaren.newfiveseven.integration.model.UpdateVersionModel;
import com.brasaren.newfiveseven.integration.model.UrlSpeedModel;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryBetApi extends LotteryServerApi {


    @Override
    public void fetchPublicKey(Context context,NetAccountModel account,  final ResultCallback<RsaPublicKeyModel> callback) {

    }

    @Override
    public void fetchPublicKeyHf(Context context,NetAccountModel account,  final ResultCallback<RsaPublicKeyModel_hf> callback) {

    }

    @Override
    public Observable<UpdateVersionModel> checkUpdate(NetAccountModel account) {
        // The returned Observable completes without emitting, so subscribers never receive an
        // update model.
        return Observable.empty();
    }
    @Override
    public void getNotice(Context context, NetAccountModel account, ResultCallback<String> callback) {
        // Delivers the four-character text "null", not a null reference, then finishes at once
        // without any request.
        callback.onResult("null");
        callback.onFinish();
    }
    // Maps a class type to the server's "selectlogsclassid" code
    final String toTypeCode(String classType)
    {
        // Classes ending in 0 map to "1" to "3" and those ending in 1 map to "4" to "6", e.g. "31"
        // gives "5". Any other value gives an empty string, and a null classType throws
        // NullPointerException at equals. BetSubmitCallback relies on "6" to set its sizixian
        // flag.
        if(classType.equals("20"))return "1";
        else if(classType.equals("30"))return"2";
        else if(classType.equals("40"))return "3";
        else if(classType.equals("21"))return"4";
        else if(classType.equals("31"))return"5";
        else if(classType.equals("41"))return"6";
       return"";
    }
    @Override
    public void submitBet(Context context, NetAccountModel account, String numbers, String money, String operation,String sizixian,
                                    String classType, String selectlogs, String condition, ResultCallback<Integer> callback) {

        // An empty list is rejected before any request, and onFinish follows the error, so the
        // caller always gets a finish on this path.
        if(numbers==null || numbers.isEmpty())
        {
            callback.onError("请至少选择一个号码!");
            callback.onFinish();
            return;
        }
        // The numbers arrive as one comma-separated string, e.g. "12,34,56" gives three entries.
        String[] numberArray=numbers.split(",");
        // An unparsable amount leaves 0.0, which always passes the credit check below; the stake
        // check later rejects it because Float.valueOf fails there too.
        double item_money=0.0;
        try {
            item_money = Double.parseDouble(money);
        } catch (NumberFormatException ignored) {  }

        // The total stake is the per-number amount times the count, e.g. "10" with three numbers
        // gives 30, compared with the account's credit from MainActivity.getCompanyAmount.
        if(item_money*numberArray.length > MainActivity.getCompanyAmount(account))
        {
            callback.onError("会员信用余额不足!");
            callback.onFinish();
            return;
        }
        // sizixian must be non-null here, or equals throws before any request is made.
        boolean isSizixian=sizixian.equals("1");
        // Only the first number is checked against the class limits. When the check passes,
        // BetSubmitCallback.onStart posts the whole list with the original amount.
        checkBetAmount(context,account,numberArray[0],money,isSizixian, new BetSubmitCallback(this,classType,numbers,money,sizixian,selectlogs,numberArray,account,context,callback));
    }

    @Override
    public void submitInfo(Context context, InfoModel infoModel, ResultCallback callback) {

        // Builds a pipe-joined list of each item's selected return-water value, with an extra "0|"
        // before items 0 and 6. Three items a, b and c give "0|a|b|c"; with seven items the
        // seventh is written as "...|f|0|g".
        StringBuilder s = new StringBuilder();
        for(int i=0;i<infoModel.getItemModels().size();i++)
        {
            if(!s.toString().isEmpty())
            {
                s.append("|");
            }
            if(i==0 || i==6)
            {
                s.append("0|");
            }
            InfoItemModel item=infoModel.getItemModels().get(i);
            // getCurrentSelectedIndex must be a valid index into that item's return-water array,
            // or this throws.
            String value=item.getReturnWaterArray()[item.getCurrentSelectedIndex()];
            s.append(value);

        }
        RequestParams params = new RequestParams();
        params.put("isfpfrankhotzhuan", String.valueOf(infoModel.getOddsType()));
        params.put("strhuishui", s.toString());
        params.put("editmember", "1");
        // Uses the static MainActivity.selectedAccount for both the address and the signature, not
        // an account argument.
        new SgHttpClient().postWithSigner(UrlManager.joinUrl(MainActivity.selectedAccount.getCompanyAdress(), "/appindex.php?action=member"), MainActivity.selectedAccount, params, new JsonCallback(context) {
            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");
                if (s == 200) {
                    ((BaseActivity)context).putStoreString(MainActivity.selectedAccount.getCompanyName(),infoModel.getStoreName());
                    // Success is signalled through onStart, not onResult, so callers of submitInfo
                    // must listen on onStart.
                    callback.onStart();
                } else if (s == 9998) {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        callback.onMessage("登出成功");
                    }
                    else {
                        callback.onMessage(m);

                    }
                }
                else {
                    String error = response.optString("m");
                    callback.onError(error);
                }
            }

        });

    }

    @Override
    public void changePassword(Context context, String oldPassword, String pass1,String pass2, ResultCallback callback) {
        RequestParams params=new RequestParams();
        params.put("oldpassword",oldPassword);
        params.put("newpassword",pass1);
        params.put("newpassword2",pass2);
        // Posts the old password and both copies of the new one; any comparison of the two copies
        // is left to the server.
        new SgHttpClient().postWithSigner(UrlManager.joinUrl(MainActivity.selectedAccount.getCompanyAdress(), "/appindex.php?action=pass"), MainActivity.selectedAccount, params, new JsonCallback(context) {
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

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");
                if (s == 200) {
                    // As in submitInfo, onStart is the success signal here.
                    callback.onStart();
                } else if (s == 9998) {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        callback.onMessage("登出成功");
                    }
                    else {
                        callback.onMessage(m);

                    }
                }
                else {
                    String error = response.optString("m");
                    callback.onError(error);
                }
            }
        });


    }

    @Override
    public void printTicket(Context context, NetAccountModel account, PrintDataModel printDataModel,ResultCallback callback) {

        // Bet ids are joined with commas, the last id is sent as oid, and the count as bscount;
        // e.g. ids 7, 8 and 9 give "7,8,9", oid "9" and bscount 3. A null model or item list sends
        // empty strings and a count of 0.
        StringBuffer strid = new StringBuffer();
        String oid = "";
        int bscount = 0;
        if (printDataModel != null && printDataModel.getItemModels() != null) {
            for (int i = 0; i < printDataModel.getItemModels().size(); i++) {
                strid.append(printDataModel.getItemModels().get(i).getBetId());
                if (i != printDataModel.getItemModels().size() - 1)
                    strid.append(",");
            }
            oid = printDataModel.getItemModels().get(printDataModel.getItemModels().size() - 1).getBetId();
            bscount = printDataModel.getItemModels().size();
        }

        SgHttpClient http=new SgHttpClient();
        RequestParams params = new RequestParams();
        params.put("versionName", "4.3");
        params.put("strid", strid.toString());
        params.put("bscount",String.valueOf(bscount));
        params.put("orderpagestat","0");
        params.put("oid",oid);
        http.postWithSigner(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php?action=memberprintstat"), account, params, new JsonCallback(context) {
        });



    }

    @Override
    public void placeBet(Context context, NetAccountModel account, String numbers, String money, boolean sizixian, boolean zjzc, ResultCallback<Integer> callback) {
        // Full-turn mode needs exactly four characters. On failure the error is reported without
        // onFinish.
        if (zjzc)
        {
            if(numbers.length() != 4)
            {
                callback.onError("全转请输入四位号码!");
                return;
            }
        }

        // The whole input is checked as one number, and the post below is built only after the
        // limits accept the amount.
        checkBetAmount(context,account,numbers,money,sizixian, new ResultCallback() {

            @Override
            public void onStart() {
                super.onStart();
                StringBuilder post_number_money_s =new StringBuilder();
                int count=1;
                // In full-turn mode each number from BetNumberSplitter is written as
                // "number,money,0" and joined with "|", and count becomes the number of entries.
                if (zjzc)
                {
                    ArrayList<String> numberArray = BetNumberSplitter.splitNumbers(numbers);
                    count=numberArray.size();
                    for (String number : numberArray) {
                        if (!post_number_money_s.toString().isEmpty())
                            post_number_money_s.append("|");
                        post_number_money_s.append(number);
                        post_number_money_s.append(",").append(money).append(",").append("0");
                    }
                }
                else {
                    // A single bet is written as "number,money,flag", e.g. "1234,5,1" for 1234
                    // with amount 5 and sizixian set.
                    post_number_money_s.append(numbers);
                    post_number_money_s.append(",").append(money).append(",").append(sizixian?"1":"0");
                }

                // checkBetAmount already accepted this amount through Float.valueOf, which reads
                // the same text forms, so this parse does not throw here.
                double stake=Double.parseDouble(money);
                // The same credit rule as submitBet: the amount times the entry count must not
                // exceed the account's credit.
                if(stake*count > MainActivity.getCompanyAmount(account))
                {
                    callback.onError("会员信用余额不足!");
                    return;
                }

                RequestParams params = new RequestParams();
                params.put("post_number", post_number_money_s.toString());
                // A copy is needed because count is reassigned above, and the anonymous class
                // below can only capture an effectively final local.
                int iCount=count;
                new SgHttpClient().postWithSigner(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php?action=soonsend"), account, params, new JsonCallback(context) {

                    @Override
                    public void onJsonResult(int statusCode, JSONObject response) {
                        super.onJsonResult(statusCode, response);
                        int s = response.optInt("s");

                        // Status 200 ends in onResult with the count; any other status but
                        // 9998 sends "m" to onError.
                        if (s == 9998)
                        {
                            String m=response.optString("m");
                            if(m==null || m.equals(""))
                            {
                                callback.onMessage("登出成功");
                            }
                            else {
                                callback.onMessage(m);

                            }
                        }
                        else if (s == 200) {
                            // Success reports the number of bets sent, 1 for a single bet or the
                            // split count in full-turn mode.
                            callback.onResult(iCount);
                        }
                        else {
                            callback.onError(response.optString("m"));
                        }

                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                // Errors and messages from the limit check reach the caller here, because only
                // onStart is handled by the posting code.
                callback.onError(errorMsg);
            }

            @Override
            public void onMessage(String msg) {
                super.onMessage(msg);
                callback.onMessage(msg);
            }
        });
    }

    private  void checkBetAmount(Context context,NetAccountModel account, final String numbers, final String money,final boolean sizixian, final ResultCallback resultCallback) {

        // The class codes searched by name when the number's length and the sizixian flag do not
        // decide the class.
        final String[] classCodeList = {"102", "101", "100", "99", "98", "97", "106", "105", "104", "103"};
        new SgHttpClient().get(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php?action=soonorder"), account, new JsonCallback(context) {
            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");
                if (s == 200) {

                    // The class is chosen from the shape of the input: four characters with
                    // sizixian give 107; four characters without sizixian and without "X" give 5;
                    // three with sizixian give 7; two with sizixian give 6. Anything else stays -1
                    // and is matched by name below.
                    int _classId=-1;
                    if (numbers.length() == 4 && sizixian)
                        _classId=107;
                    else if (numbers.length() == 4 && !sizixian && !numbers.contains("X"))
                        _classId=5;
                    else if (numbers.length() == 3 && sizixian)
                        _classId=7;
                    else if (numbers.length() == 2 && sizixian)
                        _classId=6;


                    String errorMsg = "";
                    JSONObject classList = response.optJSONObject("classList");
                    if (_classId == -1) {
                        // Every character that is not a letter becomes "口", e.g. "12XX" becomes
                        // "口口XX", so only the position of digits and letters is compared with each
                        // class's "n" name.
                        String nums = Pattern.compile("[^A-Za-z]").matcher(numbers).replaceAll("口").trim();
                        // The loop does not stop at a match, so if several names match, the last
                        // code in list order wins.
                        for (String checkClassCode : classCodeList) {
                            JSONObject classInfo = classList.optJSONObject(checkClassCode);
                            if (nums.equals(classInfo.optString("n"))) {
                                _classId = Integer.valueOf(checkClassCode);
                            }
                        }
                    }

                    // If no class fits the input's shape, the bet is rejected before any limit is
                    // read.
                    if (_classId == -1) {
                        resultCallback.onError("下注金額錯誤!");
                        return;
                    }


                    // Field "l" is the class minimum and "o" the maximum. Decimals are allowed
                    // only when the minimum's own text contains a dot.
                    float minMoney = (float) classList.optJSONObject(String.valueOf(_classId)).optDouble("l");
                    float maxMoney = (float) classList.optJSONObject(String.valueOf(_classId)).optDouble("o");
                    boolean hasPointFlag = classList.optJSONObject(String.valueOf(_classId)).optString("l").contains(".");
                    // -1 marks an unparsable amount. A literal "-1" takes the same branch and is
                    // rejected too.
                    float inputFloatMoney = -1;
                    try {
                        inputFloatMoney = Float.valueOf(money);
                    } catch (NumberFormatException ignored) {
                    }

                    // Checks are made in this order. With minimum 1 and maximum 500: "0.5" fails
                    // the minimum, "600" fails the maximum, and "10.5" fails the decimal rule when
                    // "l" is "1".
                    if (inputFloatMoney == -1) {
                        errorMsg = "下注金額錯誤!";
                    } else if (inputFloatMoney < minMoney) {
                        errorMsg = "下注金额不能低于" + AppUtils.stripTrailingZero(String.valueOf(minMoney)) + "!";
                    } else if (inputFloatMoney > maxMoney) {
                        errorMsg = "不能超出单注上限" + AppUtils.stripTrailingZero(String.valueOf(maxMoney)) + "!";
                    } else if (!hasPointFlag && money.contains(".")) {
                        errorMsg = "金额不能带小数点!";
                    }

                    if (errorMsg.isEmpty()) {
                        // onStart is the pass signal that placeBet and BetSubmitCallback use to go
                        // ahead with posting.
                        resultCallback.onStart();
                    } else {
                        resultCallback.onError(errorMsg);
                    }
                } else if (s == 9998) {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        resultCallback.onMessage("登出成功");
                    }
                    else {
                        resultCallback.onMessage(m);

                    }
                }
                else {
                    String error = response.optString("m");
                    resultCallback.onError(error);
                }
            }
        });
    }

    @Override
    public void cancelBets(Context context, NetAccountModel account, ArrayList<CancelBetItem> cancelItem, ResultCallback<String> callback) {

        // A null or empty list returns without sending a request or calling the callback at all.
        if(cancelItem==null || cancelItem.isEmpty())
        {
            return;
        }
        // Bet ids are joined with "|", e.g. "7|8|9".
        StringBuilder tuimaid = new StringBuilder();
        for (CancelBetItem item : cancelItem) {
            if(!tuimaid.toString().isEmpty())
                tuimaid.append("|");
            tuimaid.append(item.getBetId());

        }
        RequestParams params = new RequestParams();
        params.put("tuimaid", tuimaid.toString());
        new SgHttpClient().postWithSigner(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php?action=ordertuima"), account, params, new JsonCallback(context) {
            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
            }

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");
                if(s == 200){
                    // The success text includes the number of ids that were sent.
                    callback.onResult( "全部号码（" + cancelItem.size() + "个）退码成功！");
                }else if (s == 9998) {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        callback.onMessage("登出成功");
                    }
                    else {
                        callback.onMessage(m);

                    }
                }
                else {
                    String error = response.optString("m");
                    callback.onError(error);

                }
            }
        });




    }

    @Override
    public void reprintTicket(Context context, NetAccountModel account, PrintDataModel printDataModel,ResultCallback callback) {

        // Only requests the print status. The print data argument is not sent.
        new SgHttpClient().get(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php?action=soonprintstat"), account, new JsonCallback(context) {
            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
            }

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");
                if (s == 200) {
                    // Success is signalled through onStart.
                    callback.onStart();
                }

                else if (s == 9998) {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        callback.onMessage("登出成功");
                    }
                    else {
                        callback.onMessage(m);

                    }
                }
                else {
                    String error = response.optString("m");
                    callback.onError(error);
                }
            }
        });


    }

    @Override
    public void submitMissingBets(Context context, NetAccountModel account, ArrayList<BetLackTableItemModel> cancelLackList, String selectedDate, ResultCallback callback) {

        // An empty list returns without a request or any callback.
        if (cancelLackList.isEmpty()) {
            return;
        }
        // Ids are joined with "|", as in cancelBets.
        StringBuilder delid = new StringBuilder();
        for (int i = 0; i < cancelLackList.size(); i++)
        {
            if (!delid.toString().isEmpty())
                delid.append("|");
            delid.append(cancelLackList.get(i).getBetLackId());

        }

        RequestParams params = new RequestParams();
        params.put("delid", delid.toString());
        new SgHttpClient().postWithSigner(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php?action=stopnumberdel"), account, params, new JsonCallback(context) {

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");
                // Only statuses 200 and 9998 reach the callback here; other statuses produce no
                // call from this method.
                if (s == 200) {
                    callback.onStart();
                }

                else if (s == 9998) {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        callback.onMessage("登出成功");
                    }
                    else {
                        callback.onMessage(m);

                    }
                }
            }
        });
    }

    @Override
    public void getAccountInfo(Context context, NetAccountModel account, final ResultCallback<NetAccountModel> callback) {
        // Login runs through a WebLoginDialog, whose outcome is translated here for the caller.
        WebLoginDialog webLoginDialog = new WebLoginDialog(context, account,new ResultCallback<NetAccountModel>() {
            @Override
            public void onHttpError(int statusCode, String result, Throwable e) {
                // The HTTP details are dropped and replaced with a fixed connection-failure
                // message.
                callback.onError("登录失败，请确认连线或稍后再尝试");
            }

            @Override
            public void onResult(NetAccountModel result) {
                callback.onResult(result);
            }


            @Override
            public void onError(String errorMsg) {
                // A wrong-answer error shows a toast and restarts the whole login with a new
                // dialog, so the caller only hears back once a later attempt succeeds or fails in
                // another way.
                if(errorMsg.contains("您输入的答案不正确"))
                {
                    ToastHelper.showLong("您输入的答案不正确!",context);
                    getAccountInfo(context,account,callback);
                    return;
                }
                callback.onError(errorMsg);
            }
        });
        webLoginDialog.startLogin();
    }

    @Override
    public void logout(Context context, NetAccountModel account, final ResultCallback callback) {

        new SgHttpClient().get(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php?action=logout"), account, new JsonCallback(context) {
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

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);

                // Any parsed reply, whatever its "s", counts as a completed logout and is
                // signalled through onStart.
                callback.onStart();

            }
        });


    }

    @Override
    public void getLotteryNumbers(Context context, NetAccountModel account, final ResultCallback<ArrayList<LotteryNumberModel>> callback) {

        // Posts without parameters; the account alone selects the data.
        new SgHttpClient().post(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php?action=numberaward"), account, new JsonCallback(context) {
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

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");
                if (s == 200) {
                    ArrayList<LotteryNumberModel> lotteryNumberModelList = new ArrayList<>();

                    // A header row of view type 1 is always first, holding fixed column titles, so
                    // the list has one more entry than the server sent.
                    LotteryNumberModel lotteryNumberModel = new LotteryNumberModel();
                    lotteryNumberModel.setViewType(1);
                    lotteryNumberModel.setDate("开奖时间");
                    lotteryNumberModel.setPeriod("期号");
                    lotteryNumberModel.setThousand("仟");
                    lotteryNumberModel.setHundred("佰");
                    lotteryNumberModel.setDecade("拾");
                    lotteryNumberModel.setUnit("个");
                    lotteryNumberModel.setBall5("球5");
                    lotteryNumberModel.setBall6("球6");
                    lotteryNumberModel.setBall7("球7");
                    lotteryNumberModelList.add(lotteryNumberModel);

                    JSONArray jsonArray = response.optJSONArray("numberawarditem");
                    for (int count = 0; count < jsonArray.length(); count++) {
                        lotteryNumberModel = new LotteryNumberModel();
                        JSONObject item = jsonArray.optJSONObject(count);

                        // Rows whose draw time is "--" are marked view type 2 with date "--" and
                        // their period; the n0 to n6 fields are not read for them.
                        if (item.optString("at").equals("--")) {
                            lotteryNumberModel.setDate("--");
                            lotteryNumberModel.setViewType(2);
                            lotteryNumberModel.setPeriod(item.optString("is"));
                            lotteryNumberModel.setThousand(item.optString(""));
                            lotteryNumberModel.setHundred(item.optString(""));
                            lotteryNumberModel.setDecade(item.optString(""));
                            lotteryNumberModel.setUnit(item.optString(""));
                            lotteryNumberModel.setBall5(item.optString(""));
                            lotteryNumberModel.setBall6(item.optString(""));
                            lotteryNumberModel.setBall7(item.optString(""));
                        } else {
                            lotteryNumberModel.setDate(item.optString("at"));
                            lotteryNumberModel.setPeriod( item.optString("is"));
                            // Fields n0 to n6 fill the thousands, hundreds, tens and units
                            // positions and then balls 5 to 7, in that order.
                            lotteryNumberModel.setThousand(item.optString("n0"));
                            lotteryNumberModel.setHundred( item.optString("n1"));
                            lotteryNumberModel.setDecade(item.optString("n2"));
                            lotteryNumberModel.setUnit( item.optString("n3"));
                            lotteryNumberModel.setBall5(item.optString("n4"));
                            lotteryNumberModel.setBall6(item.optString("n5"));
                            lotteryNumberModel.setBall7( item.optString("n6"));

                        }
                        lotteryNumberModelList.add(lotteryNumberModel);
                    }
                    callback.onResult(lotteryNumberModelList);
                }


            }
        });
    }

    @Override
    public void getBetLack(Context context, NetAccountModel account, String selectedDate, final ResultCallback<BetLackModel> callback) {
        // Always starts at page 0.
        fetchBetLack(context, account, selectedDate, 0, callback);
    }

    /**
     * Makes two requests in sequence: stop numbers with delstat 0, then with delstat 1, both
     * filling the same model. The caller gets onResult and onFinish only from the second request.
     * If the first request fails, the caller gets onFinish alone.
     */
    private void fetchBetLack(final Context context, final NetAccountModel account, final String selectedDate, final int currentPage, final ResultCallback<BetLackModel> callback) {
        // One model is created here and filled in place by both requests, so the second request
        // adds its fields to the first request's data.
        final BetLackModel betLackModel = new BetLackModel();
        fetchStopNumbers(context, account, currentPage, selectedDate, betLackModel, new ResultCallback<BetLackModel>() {
            // Set once the first request succeeds. From then on, the first request's onFinish is
            // not passed on, so the caller gets exactly one onFinish, from the second request.
            private boolean answered;

            @Override
            public void onFinish() {
                super.onFinish();
                if (!answered) {
                    callback.onFinish();
                }
            }

            @Override
            public void onResult(final BetLackModel successbetLackModel) {
                super.onResult(successbetLackModel);
                answered = true;
                // The second request runs only after the first succeeds, and it receives the
                // already-filled model.
                fetchDeletedStopNumbers(context, account, currentPage, selectedDate, successbetLackModel, new ResultCallback<BetLackModel>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }

                    @Override
                    public void onResult(BetLackModel fullBetLackModel) {
                        super.onResult(fullBetLackModel);
                        callback.onResult(fullBetLackModel);
                    }


                });
            }
        });

    }

    private void fetchStopNumbers(Context context, NetAccountModel account, int currentPage, String selectedDate, final BetLackModel betLackModel, final ResultCallback<BetLackModel> callback) {
        RequestParams params = new RequestParams();
        // The action goes in the parameters instead of the URL, because getWithSigner builds the
        // query from them.
        params.put("action", "stopnumberrefresh");
        params.put("delstat", "0");
        params.put("iCurrPage", String.valueOf(currentPage));
        // A null date omits the issue filter.
        if (selectedDate != null) {
            params.put("s_issueon", selectedDate);
        }
        new SgHttpClient().getWithSigner(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php"), account, params, new JsonCallback(context) {


            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");

                if (s == 200) {

                    // Only the first element of "stopnumber" is read; it holds the totals and the
                    // item list.
                    JSONArray stopnumber = response.optJSONArray("stopnumber");
                    JSONObject jsonObject = stopnumber.optJSONObject(0);
                    betLackModel.setCount(jsonObject.optInt("allnum"));
                    betLackModel.setPeriodNo(jsonObject.optString("issueno"));
                    betLackModel.setTotalLackMoney(AppUtils.nullToEmpty(jsonObject.optString("allmoney")));
                    ArrayList<BetLackTableItemModel> betLackList = new ArrayList<>();
                    JSONArray stopnumberitem = jsonObject.optJSONArray("stopnumberitem");
                    for (int count = 0; count < stopnumberitem.length(); count++) {
                        BetLackTableItemModel betLackTableItemModel = new BetLackTableItemModel();
                        JSONObject stopnumberjson = stopnumberitem.optJSONObject(count);
                        betLackTableItemModel.setBetLackId(stopnumberjson.optString("id"));
                        betLackTableItemModel.setBetLackNumber(stopnumberjson.optString("number"));
                        betLackTableItemModel.setBetLackMoney(stopnumberjson.optString("money"));
                        // A non-zero "statsizi" gives type 14, otherwise 11, the same rule as in
                        // getBetDetail.
                        boolean betSizixian=stopnumberjson.optInt("statsizi") != 0;
                        betLackTableItemModel.setDictNoTypeId(betSizixian?14:11);
                        betLackList.add(betLackTableItemModel);
                    }

                    // "issuemenu" lists the selectable periods for the date picker.
                    ArrayList<String> dateList = new ArrayList<>();
                    JSONArray issuemenu = response.optJSONArray("issuemenu");
                    for (int count = 0; count < issuemenu.length(); count++) {
                        dateList.add(issuemenu.optString(count));
                    }
                    betLackModel.setPeriodNos(dateList);

                    betLackModel.setDetails(betLackList);

                    callback.onResult(betLackModel);
                }

                else if (s == 9998) {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        callback.onMessage("登出成功");
                    }
                    else {
                        callback.onMessage(m);

                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish is passed on after every reply, whether or not it succeeded.
                callback.onFinish();
            }
        });
    }

    private void fetchDeletedStopNumbers(Context context, NetAccountModel account, int currentPage, String selectedDate, final BetLackModel betLackModel, final ResultCallback<BetLackModel> callback) {
        RequestParams params = new RequestParams();
        params.put("action", "stopnumberrefresh");
        params.put("delstat", "1");
        params.put("iCurrPage", String.valueOf(currentPage));
        if (selectedDate != null) {
            params.put("s_issueon", selectedDate);
        }
        new SgHttpClient().getWithSigner(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php"), account, params, new JsonCallback(context) {


            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);

                int s = response.optInt("s");

                if (s == 200) {
                    JSONArray stopnumber = response.optJSONArray("stopnumber");
                    JSONObject jsonObject = stopnumber.optJSONObject(0);
                    // Fills the deleted-side fields. The period number and period list from the
                    // first request are replaced by this reply's values.
                    betLackModel.setDelCount(jsonObject.optInt("allnum"));
                    betLackModel.setPeriodNo(jsonObject.optString("issueno"));
                    betLackModel.setDelTotalLackMoney(AppUtils.nullToEmpty(jsonObject.optString("allmoney")));

                    ArrayList<BetLackTableItemModel> DelList = new ArrayList<>();
                    JSONArray stopnumberitem = jsonObject.optJSONArray("stopnumberitem");
                    for (int count = 0; count < stopnumberitem.length(); count++) {
                        BetLackTableItemModel betLackTableItemModel = new BetLackTableItemModel();
                        JSONObject stopnumberjson = stopnumberitem.optJSONObject(count);
                        betLackTableItemModel.setBetLackId(stopnumberjson.optString("id"));
                        betLackTableItemModel.setBetLackNumber(stopnumberjson.optString("number"));
                        betLackTableItemModel.setBetLackMoney(stopnumberjson.optString("money"));
                        boolean betSizixian=stopnumberjson.optInt("statsizi") != 0;
                        // The same 14 or 11 type rule as in fetchStopNumbers.
                        betLackTableItemModel.setDictNoTypeId(betSizixian?14:11);
                        DelList.add(betLackTableItemModel);
                    }

                    ArrayList<String> dateList = new ArrayList<>();
                    JSONArray issuemenu = response.optJSONArray("issuemenu");
                    for (int count = 0; count < issuemenu.length(); count++) {
                        dateList.add(issuemenu.optString(count));
                    }
                    betLackModel.setPeriodNos(dateList);

                    betLackModel.setDelDetails(DelList);

                    callback.onResult(betLackModel);
                } else if (s == 9998) {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        callback.onMessage("登出成功");
                    }
                    else {
                        callback.onMessage(m);

                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
            }
        });
    }

    @Override
    public SgHttpClient getBetOddsAndBalance(Context context, NetAccountModel account, String selectedNumber, boolean isXian, final ResultCallback<BetOddsAndBalanceModel> callback) {
        RequestParams params = new RequestParams();
        params.put("action", "chacknumbermoney");
        params.put("post_number", selectedNumber);
        params.put("sizixian", isXian ? "1" : "0");
        SgHttpClient client = new SgHttpClient();
        client.getWithSigner(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php"), account, params, new JsonCallback(context) {
            @Override
            public void onHttpError(int statusCode, String result, Throwable e) {
                super.onHttpError(statusCode, result, e);
                // HTTP failures are reported through onError with the raw response text.
                callback.onError(result);
            }

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");
                if (s == 200) {
                    JSONArray resultJSONArray = response.optJSONArray("w");
                    // An absent or empty "w" array on success produces no callback from this
                    // method.
                    if (resultJSONArray != null && resultJSONArray.length() > 0) {
                        BetOddsAndBalanceModel betOddsAndBalanceModel = new BetOddsAndBalanceModel();
                        // Only the first entry of "w" is used; the balance is shown only when
                        // "kexia" is 1.
                        betOddsAndBalanceModel.setBalance(NumberFormatUtil.formatDouble(resultJSONArray.optJSONObject(0), "money", true));
                        betOddsAndBalanceModel.setOdds(NumberFormatUtil.formatDouble(resultJSONArray.optJSONObject(0), "frank", true));
                        betOddsAndBalanceModel.setShowBalance(resultJSONArray.optJSONObject(0).optInt("kexia") == 1);

                        String j = NumberFormatUtil.formatDouble(resultJSONArray.optJSONObject(0), "j", false);
                        betOddsAndBalanceModel.setCentOdds(j);
                        // The cent-odds flag is true exactly when formatDouble returned a non-null
                        // value for "j".
                        betOddsAndBalanceModel.setShowCentOdds(j != null);

                        callback.onResult(betOddsAndBalanceModel);
                    }
                } else if (s == 9998) {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        callback.onMessage("登出成功");
                    }
                    else {
                        callback.onMessage(m);

                    }
                }
                else {
                    String error = response.optString("m");
                    callback.onError(error);
                }

                return;
            }
        });
        return client;
    }

    @Override
    public void getBills(Context context, NetAccountModel account, final ResultCallback<ArrayList<BillModel>> callback) {

        // Lists bills without paging parameters.
        new SgHttpClient().get(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php?action=bill"), account, new JsonCallback(context) {
            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
            }

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");
                if (s == 200) {
                    ArrayList<BillModel> billList = new ArrayList<>();
                    JSONArray billjsonarray = response.optJSONArray("billitem");
                    for (int i = 0; i < billjsonarray.length(); i++) {
                        JSONObject billjson = billjsonarray.optJSONObject(i);
                        BillModel billModel = new BillModel();
                        billModel.setPeriod(billjson.optString("i"));
                        billModel.setAmount(billjson.optString("m"));
                        billModel.setWin(billjson.optString("am"));
                        // "hs" is read as a double and formatted by AppUtils.formatDecimal before
                        // it is shown.
                        double rate = billjson.optDouble("hs");
                        String rateText = AppUtils.formatDecimal(rate);
                        billModel.setRate(rateText);
                        billModel.setProfitloss(billjson.optString("zyk"));
                        billList.add(billModel);
                    }
                    callback.onResult(billList);
                }

                else if (s == 9998)
                {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        callback.onMessage("登出成功");
                    }
                    else {
                        callback.onMessage(m);

                    }
                }
            }
        });


    }

    @Override
    public void refreshAccount(Context context, final NetAccountModel account, final ResultCallback<NetAccountModel> callback) {
        RequestParams params=new RequestParams();
        params.put("appaction","domain");
        // Asks the login endpoint for the current list of domains for this account.
        new SgHttpClient().getWithSigner(UrlManager.joinUrl(account.getCompanyAdress(), "/applogin.php"), account, params, new JsonCallback(context) {
            @Override
            public void onHttpError(int statusCode, String result, Throwable e) {
                callback.onError("登录失败，请确认连线或稍后再尝试");
            }

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                // "qh" picks one address from the list "m"; e.g. with three addresses, qh 2 picks
                // the third, and qh 3 reports the fixed error. A missing "m" gives an empty list,
                // so any qh of 0 or more fails.
                int qh=response.optInt("qh");
                ArrayList<String> m=new ArrayList<>();
                JSONArray ma=response.optJSONArray("m");
                if(ma!=null)
                {
                    for(int i=0;i<ma.length();i++)
                    {
                        m.add(ma.optString(i));
                    }
                }
                // No "s" status is checked here; the index check alone decides success.
                if(qh>m.size()-1)
                {
                    callback.onError("登录失败，请确认连线或稍后再尝试");
                }
                else {
                    // The account is changed in place and saved before onResult, so the caller's
                    // own object already has the new address.
                    account.setCompanyAdress(m.get(qh));
                    new AccountDao(context).saveCompany(account);
                    callback.onResult(account);
                }
            }


        });
    }

    @Override
    public void getKuaidaItems(Context context, NetAccountModel account, final ResultCallback<ArrayList<KuaidaItemModel>> callback) {

        // Uses the same soonorder endpoint as checkBetAmount, but reads the recent-bet array "w"
        // instead of the class limits.
        new SgHttpClient().get(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php?action=soonorder"), account, new JsonCallback(context) {
            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
            }

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");
                if (s == 200) {
                    ArrayList<KuaidaItemModel> kuaidaModelList = new ArrayList<>();
                    JSONArray jsonArray = response.optJSONArray("w");
                    if (jsonArray  != null && jsonArray.length() > 0) {
                        // Only the last two entries are shown
                        int skip = jsonArray.length() > 1 ? jsonArray.length() - 2 : 0;

                        // e.g. five entries give skip 3 and show indexes 3 and 4; a single entry
                        // gives skip 0.
                        for (int i = skip; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            KuaidaItemModel kuaidaModel = new KuaidaItemModel();
                            kuaidaModel.setBetNo(object.optString("number"));
                            kuaidaModel.setOdds(object.optString("frank"));
                            kuaidaModel.setBetMoney(object.optString("money"));
                            kuaidaModel.setBetId(object.optString("id"));
                            kuaidaModel.setIsCancel(object.optString("stattuima"));

                            int classid = object.optInt("classid");
                            // The server class id is mapped to the local type through
                            // mapClassIdToDictType.
                            int dictNoTypeId=mapClassIdToDictType(classid);
                            kuaidaModel.setDictNoTypeId(dictNoTypeId);
                            kuaidaModel.setShowFrontend(0);
                            int noCancel = object.optInt("tuima");
                            // Value 3 becomes 0, and every other value, 1 included, stays as it
                            // is; e.g. 3 gives 0 and 2 gives 2.
                            noCancel = noCancel == 3 ? 0 : noCancel == 1 ? 1 : noCancel;
                            kuaidaModel.setNoCancel(noCancel);

                            kuaidaModel.setPackageId("0");
                            kuaidaModelList.add(kuaidaModel);
                        }


                    }

                    // Success always returns a list, which is empty when "w" is absent or empty.
                    callback.onResult(kuaidaModelList);

                } else if (s == 9998) {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        callback.onMessage("登出成功");
                    }
                    else {
                        callback.onMessage(m);

                    }
                }
            }
        });


    }

    @Override
    public void getBetDetail(Context context, final NetAccountModel account, int queryType, boolean isOpened, int pageSize, int pageIndex, final ResultCallback<BetDetailModel> callback) {
        RequestParams params = new RequestParams();
        // Only queryType 1 asks for "award". isOpened and pageSize are not sent.
        params.put("doaction", queryType == 1 ? "award" : null);
        params.put("page", String.valueOf(pageIndex));
        // The period filter comes from the static MainActivity.pendingFilter.
        params.put("s_issueno",MainActivity.pendingFilter);

        // Logs the request URL at error level on every call.
        android.util.Log.e("betapi","url= "+ UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php?action=detail"));
        new SgHttpClient().getWithSigner(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php?action=detail"), account, params, new JsonCallback(context) {


              @Override
            public void onHttpError(int statusCode, String result, Throwable e) {
                super.onHttpError(statusCode, result, e);
                callback.onHttpError(statusCode, result, e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
            }

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);

                int s = response.optInt("s");

                if (s == 200) {

                    BetDetailModel betDetailModel = new BetDetailModel();
                    betDetailModel.setPageCount(response.optInt("allpage"));
                    betDetailModel.setPageIndex(response.optInt("pages"));
                    // The period counts as open when the account's company status is 0.
                    betDetailModel.setPeriodOpen(MainActivity.getCompanyStatus(account) == 0);

                    ArrayList<DetailModel> betDetailModels = new ArrayList<>();
                    JSONArray jsonArray = response.optJSONArray("detailitem");
                    if (jsonArray != null) {
                        for (int count = 0; count < jsonArray.length(); count++) {
                            JSONObject item = jsonArray.optJSONObject(count);
                            DetailModel betDetail = new DetailModel();
                            betDetail.setIsCount(false);
                            betDetail.setAmount(item.optString("m"));
                            betDetail.setRate(item.optString("f"));
                            betDetail.setWin(item.optString("am"));
                            betDetail.setNumber(item.optString("n"));
                            betDetail.setIsCancel(item.optString("st"));
                            betDetail.setBetId(item.optString("id"));
                            // A non-zero "sz" gives type 14, otherwise 11.
                            boolean betSizixian=item.optInt("sz") != 0;
                            betDetail.setDictNoTypeId(betSizixian?14:11);
                            betDetail.setPackageId("0");
                            // Only "sm" equal to 1 marks the bet as not cancellable.
                            betDetail.setNoCancel(item.optInt("sm") == 1 ? 1 : 0);
                            String dt=item.optString("dt");
                            betDetail.setBetDateTime(dt);
                            // The raw date-time text is kept for display and also parsed into a
                            // timestamp by AppUtils.parseTimestamp.
                            betDetail.setBetTimestamp(AppUtils.parseTimestamp(dt));
                            betDetail.setShowFrontend(0);
                            betDetailModels.add(betDetail);
                        }
                    }
                    // A totals row, marked with setIsCount(true), is added only when the page has
                    // at least one bet, and it always comes last.
                    if (!betDetailModels.isEmpty()) {
                        DetailModel bottomResult = new DetailModel();
                        bottomResult.setNumber("合计");
                        bottomResult.setAmount(response.optString("allmoney"));
                        bottomResult.setRate("");
                        bottomResult.setWin(response.optString("allawrdmoney"));
                        bottomResult.setIsCancel("1");
                        bottomResult.setIsCount(true);
                        bottomResult.setPackageId("0");
                        bottomResult.setOddsStatus(0);
                        bottomResult.setNoCancel(0);
                        betDetailModels.add(bottomResult);
                    }

                    betDetailModel.setRows(betDetailModels);

                    callback.onResult(betDetailModel);
                } else if (s == 9998) {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        callback.onMessage("登出成功");
                    }
                    else {
                        callback.onMessage(m);

                    }
                }
            }
        });
    }

    @Override
    public void getCompanyUrls(Context context,NetAccountModel account, final ResultCallback<List<String>> callback) {
        RequestParams params=new RequestParams();
        params.put("appaction","domain");
        new SgHttpClient().getWithSigner(UrlManager.joinUrl(account.getCompanyAdress(), "/applogin.php"), account, params, new JsonCallback(context) {
            @Override
            public void onHttpError(int statusCode, String result, Throwable e) {
                callback.onError("登录失败，请确认连线或稍后再尝试");
            }

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                // Any parsed reply is signalled through onStart; the address list itself is not
                // passed to the caller.
                callback.onStart();
            }


        });
    }

    @Override
    public SgHttpClient testUrlSpeed(Context context, NetAccountModel account, UrlSpeedModel urlSpeedModel, long startTime, ResultCallback<UrlSpeedModel> callback) {
        // Calls onStart at once and returns null instead of a client, so callers must accept a
        // null return.
        callback.onStart();
        return null;
    }
    @Override
    public void getPeriodStatus(Context context, NetAccountModel account, final ResultCallback<PeriodStatusModel> callback) {
        new SgHttpClient().get(UrlManager.joinUrl(account.getCompanyAdress(), "/appnews.php?action=news"), account, new JsonCallback(context) {
            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                // Seconds remaining in the period are the end time minus the server time, e.g.
                // 1000 and 1090 give "90".
                long serverTime = response.optLong("cg_time");
                long period = response.optLong("cg_endtime")  - serverTime;
                PeriodStatusModel periodSeconds = new PeriodStatusModel();
                periodSeconds.setSeconds(String.valueOf(period));
                int cg_start=response.optInt("cg_start");
                // cg_start 1 maps to status 0, 0 maps to 1, and any other value maps to -1.
                int status=cg_start==1?0:cg_start==0?1:-1;
                periodSeconds.setPeriodStatus(status);


                SgHttpClient http=new SgHttpClient();
                // A second request, sent inside the first reply, adds the current period number to
                // the same model. Only this request sends onFinish and onResult to the caller.
                http.get(UrlManager.joinUrl(account.getCompanyAdress(), "/appindex.php?action=soonorder"), account, new JsonCallback(context) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callback.onFinish();

                    }

                    @Override
                    public void onJsonResult(int statusCode, JSONObject response) {
                        super.onJsonResult(statusCode, response);
                        int s = response.optInt("s");
                        if(s == 200){

                            // The result is delivered only after this second request succeeds.
                            periodSeconds.setPeriodNumber(response.optString("issueno_now"));
                            callback.onResult(periodSeconds);
                        }
                        else if (s == 9998) {
                            String m=response.optString("m");
                            if(m==null || m.equals(""))
                            {
                                callback.onMessage("登出成功");
                            }
                            else {
                                callback.onMessage(m);

                            }
                        }
                        else {
                            String error = response.optString("m");
                            callback.onError(error);
                        }


                    }
                });
            }
        });
    }
    @Override
    public void getPrintData(Activity context, final NetAccountModel account, int currentPage, final ResultCallback<PrintDataModel> callback) {

        RequestParams params = new RequestParams();
        // The page is sent as text; page 0 is mapped to the last page further down.
        params.put("action", "printrefresh");
        params.put("iCurrPage", "" + currentPage);
        new SgHttpClient().getWithSigner(UrlManager.joinUrl(account.getCompanyAdress(), "/appindexajax.php"), account, params, new JsonCallback(context) {


            @Override
            public void onHttpError(int statusCode, String result, Throwable e) {
                super.onHttpError(statusCode, result, e);
                callback.onHttpError(statusCode, result, e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
            }

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");
                if (s == 200) {
                    JSONObject printitem = response.optJSONObject("printitem");

                    PrintDataModel printDataModel = new PrintDataModel();
                    // The title comes from the static MainActivity.lotteryName.
                    printDataModel.setTitle(MainActivity.lotteryName);//彩種名稱
                    String currentTime = AppUtils.nullToEmpty(printitem.optString("d"));
                    String name = AppUtils.nullToEmpty(printitem.optString("u"));
                    String code = AppUtils.nullToEmpty(printitem.optString("o"));
                    printDataModel.setTime(currentTime);
                    printDataModel.setName(name);
                    printDataModel.setNumber(code);

                    // 500 bets per page
                    JSONArray n = printitem.optJSONArray("n");
                    // The first element of "n" is the total bet count, rounded up to pages of 500:
                    // 1000 gives 2, 1001 gives 3, and 0 gives 0.
                    int page = n.optInt(0);
                    if (page % 500 == 0) {
                        page = page / 500;
                    } else {
                        page = page / 500 + 1;
                    }
                    printDataModel.setPeriodNo(printitem.optString("i"));//期号
                    printDataModel.setPageCount(page);//分页总页数
                    // A current page of 0 means the newest page, so the total page count is shown
                    // as the index.
                    printDataModel.setPageIndex(currentPage != 0 ? currentPage : page);//页码
                    printDataModel.setCreditUsed(response.optDouble("credits_use"));//信用
                    printDataModel.setCreditRemain(response.optDouble("credits_remaining"));//信余
                    // Credit figures are also stored in the static maps under the company name:
                    // companyAmounts gets the remaining credit and companyBalances the used
                    // credit.
                    MainActivity.companyAmounts.put(account.getCompanyName(),printDataModel.getCreditRemain());
                    MainActivity.companyBalances.put(account.getCompanyName(),printDataModel.getCreditUsed());
                    // The on-screen amounts are updated only when the context is a MainActivity.
                    if(context instanceof MainActivity) {
                        ((MainActivity) context).showAmountForAccount(account,printDataModel.getCreditUsed(), printDataModel.getCreditRemain());
                    }
                    double money = 0;
                    ArrayList<PrintTableItemModel> printTableItemModels = new ArrayList<>();
                    JSONArray data = printitem.optJSONArray("j");
                    for (int count = 0; count < data.length(); count++) {
                        PrintTableItemModel printTableItemModel = new PrintTableItemModel();
                        JSONObject datajson = data.optJSONObject(count);

                        int classid = datajson.optInt("classid");

                        int dictNoTypeId=mapClassIdToDictType(classid);
                        printTableItemModel.setDictNoTypeId(dictNoTypeId);
                        printTableItemModel.setNumber(datajson.optString("number"));
                        printTableItemModel.setOdds(datajson.optString("frank"));
                        printTableItemModel.setBetmoney(datajson.optString("money"));
                        printTableItemModel.setBetId(datajson.optString("id"));
                        printTableItemModels.add(printTableItemModel);
                        try {
                            // Amounts are summed with DecimalMath.add, and an amount that does not
                            // parse is left out of the total instead of stopping the loop.
                            money = DecimalMath.add(money,Double.parseDouble(printTableItemModel.getBetmoney()));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    // The bet count is the number of rows on this page, not the server's total.
                    printDataModel.setCountBet(String.valueOf(data.length()));
                    printDataModel.setCountMoney(AppUtils.stripTrailingZero(String.valueOf(money)));
                    printDataModel.setItemModels(printTableItemModels);
                    callback.onResult(printDataModel);
                } else if (s == 9998) {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        callback.onMessage("登出成功");
                    }
                    else {
                        callback.onMessage(m);

                    }
                }
            }
        });
    }


    @Override
    public void getInfo(final Context context, final ResultCallback<InfoModel> callback) {
        new SgHttpClient().get(UrlManager.joinUrl(MainActivity.selectedAccount.getCompanyAdress(), "/appindex.php?action=member"), MainActivity.selectedAccount, new JsonCallback(context) {


            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");
                if (s == 200) {

                    InfoModel infoModel = new InfoModel();
                    infoModel.setOddsType(response.optInt("isfpfrankhotzhuan"));
                    infoModel.setCredit(response.optDouble("credits"));
                    // The context must be a BaseActivity; the locally stored store name is read
                    // under the company name, with "" as the default.
                    infoModel.setStoreName(((BaseActivity)context).getStoreString(MainActivity.selectedAccount.getCompanyName(), ""));
                    ArrayList<InfoItemModel> itemModelList = new ArrayList<>();
                    JSONArray memberitme = response.optJSONArray("memberitme");
                    JSONArray memberfix = response.optJSONArray("mfix");
                    for (int i = 0; i < memberitme.length(); i++) {
                        InfoItemModel itemModel = new InfoItemModel();
                        // Types 1 and 4 are not listed
                        if((memberitme.optJSONObject(i).optInt("id")==1) || (memberitme.optJSONObject(i).optInt("id")==4))
                        {
                            continue;
                        }
                        itemModel.setNoTypeName(memberitme.optJSONObject(i).optString("n"));
                        itemModel.setMinBet(AppUtils.stripTrailingZero(memberitme.optJSONObject(i).optString("l")));
                        itemModel.setOneBetLimit(AppUtils.stripTrailingZero(memberitme.optJSONObject(i).optString("o")));
                        itemModel.setSelfCurrentOdds1(memberitme.optJSONObject(i).optDouble("sf"));
                        itemModel.setSelfReturnWaterRate(memberitme.optJSONObject(i).optDouble("s"));
                        {
                            int type=memberitme.optJSONObject(i).optInt("id");
                            // The member class id is mapped to the local type through
                            // mapInfoClassId.
                            int dictNoType=mapInfoClassId(type);
                            itemModel.setDictNoTypeId(dictNoType);
                        }


                        // memberfix is read at the same index i as memberitme, skipped entries
                        // included, so the two arrays must line up position by position.
                        itemModel.setReturnWaterMax(memberfix.optJSONObject(i).optDouble("hb"));
                        itemModel.setReturnWaterDiff1(memberfix.optJSONObject(i).optDouble("fj"));
                        itemModel.setOddsMax1(memberfix.optJSONObject(i).optDouble("fb"));
                        itemModel.setOddsMin1(memberfix.optJSONObject(i).optDouble("fs"));

                        itemModelList.add(itemModel);
                    }

                    infoModel.setItemModels(itemModelList);
                    callback.onResult(infoModel);
                } else if (s == 9998) {
                    String m=response.optString("m");
                    if(m==null || m.equals(""))
                    {
                        callback.onMessage("登出成功");
                    }
                    else {
                        callback.onMessage(m);

                    }
                }
            }
        });
    }




    @Override
    public void getLogs(Context context, int currentPage, final ResultCallback<LogModel> callback) {
        RequestParams params = new RequestParams();
        params.put("action", "logs");
        params.put("page", String.valueOf(currentPage));
        // Class id 0 is always sent, with only the page changing between calls.
        params.put("classid", "0");
        new SgHttpClient().getWithSigner(UrlManager.joinUrl(MainActivity.selectedAccount.getCompanyAdress(), "/appindex.php"), MainActivity.selectedAccount, params, new JsonCallback(context) {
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

            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                super.onJsonResult(statusCode, response);
                int s = response.optInt("s");
                if (s == 200) {
                    LogModel logModel = new LogModel();
                    logModel.setPageCount(response.optInt("allpage"));
                    logModel.setCurrentPage(response.optInt("pages"));

                    ArrayList<LogModel.LogItem> logItemList = new ArrayList<>();
                    // A header row of view type 1 with fixed titles always comes before the log
                    // rows.
                    LogModel.LogItem title = new LogModel.LogItem();
                    title.setViewType(1);
                    title.setBetCount("笔数");
                    title.setBetAmount("金额");
                    title.setOperationContent("操作内容");
                    title.setOperationDate("操作时间");
                    logItemList.add(title);

                    JSONArray jsonArray = response.optJSONArray("logItems");
                    for (int count = 0; count < jsonArray.length(); count++) {
                        LogModel.LogItem logItem = new LogModel.LogItem();
                        JSONObject item = jsonArray.optJSONObject(count);
                        logItem.setBetCount(item.optString("bs"));
                        logItem.setBetAmount(item.optString("m"));
                        logItem.setOperationContent(item.optString("str"));
                        logItem.setOperationDate( item.optString("dt"));
                        logItemList.add(logItem);
                    }

                    logModel.setLogItems(logItemList);
                    callback.onResult(logModel);
                }
            }
        });


    }
    // Maps the server's bet class id to the local number type id
    private int mapClassIdToDictType(int classid)
    {
        // Ids not listed below pass through unchanged; e.g. 4 gives 7, 107 gives 14, and 99 stays
        // 99.
        int dictNoTypeId=classid;
        if(classid==1)
        {
            dictNoTypeId = 1;
        }
        else if(classid==4)
            dictNoTypeId = 7;
        else if(classid==5)
            dictNoTypeId = 11;
        else if(classid==6)
            dictNoTypeId = 12;
        else if(classid==107)
            dictNoTypeId = 14;
        else if(classid==7)
            dictNoTypeId = 13;
        return dictNoTypeId;
    }
    // Maps the member info class id to the local number type id
    private int mapInfoClassId(int classid)
    {
        // Uses the member-info id set, where 102 gives 1 and 106 gives 7; other ids, such as 1,
        // pass through unchanged.
        int dictNoTypeId=classid;
        if(classid==102)
        {
            dictNoTypeId = 1;
        }
        else if(classid==106)
            dictNoTypeId = 7;
        else if(classid==5)
            dictNoTypeId = 11;
        else if(classid==6)
            dictNoTypeId = 12;
        else if(classid==107)
            dictNoTypeId = 14;
        else if(classid==7)
            dictNoTypeId = 13;
        return dictNoTypeId;
    }

}
