/*
 * Turns JSON responses from the betting service into the app's model objects, with one static
 * method per response shape. Each method walks the given JSONObject or JSONArray with org.json opt
 * accessors and fills new model instances in array order. For leaf values, a missing key becomes
 * an empty string, 0, NaN or false. Two methods put a label row first for list display, two treat
 * a sentinel row as a summary, and two pick field names from the static MainActivity.lotteryType.
 * The class keeps no state between calls.
 */
package app.bet;

import android.content.Context;

import com.brasaren.newfiveseven.integration.model.BetLackModel;
import com.brasaren.newfiveseven.integration.model.BetLackTableItemModel;
import com.brasaren.newfiveseven.integration.model.BetOddsAndBalanceModel;
import com.brasaren.newfiveseven.integration.model.BillModel;
import com.brasaren.newfiveseven.integration.model.DetailModel;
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
import com.brasaren.newfiveseven.integration.model.PrintTableItemModel;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.AppUtils;
import app.media.NumberFormatUtil;

public class MemberResponseParser
{

    /**
     * Builds the draw-result table. Element 0 is a header row of fixed column labels with view
     * type 1, followed by one model per element of allData. The returned list is therefore always
     * one longer than the array, and an empty array yields just the header.
     */
    public static ArrayList<LotteryNumberModel> parseLotteryNumbers(JSONArray allData)
    {
        ArrayList<LotteryNumberModel> models = new ArrayList<>();
        // header row
        LotteryNumberModel title = new LotteryNumberModel();
        title.setViewType(1);
        title.setDate("开奖时间");
        title.setPeriod("期号");
        title.setThousand("仟");
        title.setHundred("佰");
        title.setDecade("拾");
        title.setUnit("个");
        title.setBall5("球5");
        title.setBall6("球6");
        title.setBall7("球7");
        models.add(title);
        for (int i = 0; i < allData.length(); i++)
        {
            LotteryNumberModel model = new LotteryNumberModel();
            final JSONObject jsonObject = allData.optJSONObject(i);
            // optString returns an empty string both when draw_datetime is absent and when it is
            // empty, so either case is shown as an undrawn period: date "--", view type 2, only
            // the period number filled and every number column blank.
            if (jsonObject.optString("draw_datetime").equals(""))
            {
                model.setDate("--");
                model.setViewType(2);
                model.setPeriod(jsonObject.optString("period_no"));
                model.setThousand(jsonObject.optString(""));
                model.setHundred(jsonObject.optString(""));
                model.setDecade(jsonObject.optString(""));
                model.setUnit(jsonObject.optString(""));
                model.setBall5(jsonObject.optString(""));
                model.setBall6(jsonObject.optString(""));
                model.setBall7(jsonObject.optString(""));
            }
            else
            {
                // Drawn rows leave the view type at the model default and copy the four position
                // digits plus ball5 to ball7 directly as JSON text.
                model.setDate(jsonObject.optString("draw_datetime"));
                model.setPeriod(jsonObject.optString("period_no"));
                model.setThousand(jsonObject.optString("thousand_no"));
                model.setHundred(jsonObject.optString("hundred_no"));
                model.setDecade(jsonObject.optString("ten_no"));
                model.setUnit(jsonObject.optString("one_no"));
                model.setBall5(jsonObject.optString("ball5"));
                model.setBall6(jsonObject.optString("ball6"));
                model.setBall7(jsonObject.optString("ball7"));
            }
            models.add(model);
        }
        return models;
    }

    /**
     * Maps bet-detail rows one to one. A row whose lottery field is "-1" is the summary row: it
     * gets a fixed label as its number, isCount true and isCancel "1". It carries only totals,
     * package and status fields, so bet id, date, count and serial number stay unset.
     */
    public static ArrayList<DetailModel> parseDetails(JSONArray detailArray)
    {
        ArrayList<DetailModel> detailModels = new ArrayList<>();
        for (int i = 0; i < detailArray.length(); i++)
        {
            final JSONObject jsonObject = detailArray.optJSONObject(i);
            DetailModel model = new DetailModel();
            if (jsonObject.optString("lottery").equals("-1"))
            {
                model.setNumber("合计");
                model.setAmount(jsonObject.optString("bet_money"));
                model.setRate(jsonObject.optString("odds"));
                model.setWin(jsonObject.optString("win_money"));
                model.setIsCancel("1");
                model.setIsCount(true);
                model.setPackageId(jsonObject.optString("package_id"));
                model.setOddsStatus(jsonObject.optInt("odds_status"));
                model.setNoCancel(jsonObject.optInt("no_cancel"));
            }
            else
            {
                String win = jsonObject.optString("win_money");
                model.setIsCount(false);
                model.setAmount(jsonObject.optString("bet_money"));
                model.setRate(jsonObject.optString("odds"));
                // Only a win of exactly "0" becomes "--". Other text such as "0.00" passes through
                // unchanged, because this is a string comparison.
                if (win.equals("0"))
                {
                    win = "--";
                }
                model.setWin(win);
                model.setNumber(jsonObject.optString("bet_no"));
                model.setIsCancel(jsonObject.optString("is_cancel"));
                model.setBetId(jsonObject.optString("bet_id"));
                model.setBetCount(jsonObject.optString("BetCount"));
                model.setDictNoTypeId(jsonObject.optInt("dict_no_type_id"));
                model.setPackageId(jsonObject.optString("package_id"));
                model.setOddsStatus(jsonObject.optInt("odds_status"));
                model.setNoCancel(jsonObject.optInt("no_cancel"));
                String dateTime = jsonObject.optString("bet_datetime");
                model.setBetDateTime(dateTime);
                // The raw date text is kept for display and is also converted by
                // AppUtils.parseTimestamp into the timestamp field, so both values come from the
                // same source.
                model.setBetTimestamp(AppUtils.parseTimestamp(dateTime));
                model.setShowFrontend(jsonObject.optInt("show_frontend"));
                model.serialNo = jsonObject.optString("serial_no");
            }
            detailModels.add(model);
        }
        return detailModels;
    }

    /**
     * Builds the shortfall summary from result.Data: counts and money totals for current and
     * deleted entries, the current period number, the list of period numbers and two item lists.
     * Data, PeriodNos, Details and DelDetails are dereferenced directly, so a response must
     * contain all four.
     */
    public static BetLackModel parseBetLack(JSONObject result)
    {
        BetLackModel model = new BetLackModel();
        JSONObject data = result.optJSONObject("Data");
        model.setCount(data.optInt("Count"));
        model.setTotalLackMoney(AppUtils.nullToEmpty(data.optString("TotalLackMoney")));
        model.setDelCount(data.optInt("DelCount"));
        model.setDelTotalLackMoney(AppUtils.nullToEmpty(data.optString("DelTotalLackMoney")));
        model.setPeriodNo(data.optString("PeriodNo"));
        ArrayList<String> periodNos = new ArrayList<>();
        JSONArray periodNosArray = data.optJSONArray("PeriodNos");
        for (int j = 0; j < periodNosArray.length(); j++)
        {
            periodNos.add(periodNosArray.optString(j));
        }
        model.setPeriodNos(periodNos);
        ArrayList<BetLackTableItemModel> itemModels = new ArrayList<>();
        JSONArray detailsArray = data.optJSONArray("Details");
        for (int i = 0; i < detailsArray.length(); i++)
        {
            BetLackTableItemModel itemModel = new BetLackTableItemModel();
            JSONObject itemJO = detailsArray.optJSONObject(i);
            itemModel.setBetLackId(itemJO.optString("id"));
            itemModel.setBetLackNumber(itemJO.optString("bet_no"));
            itemModel.setBetLackMoney(itemJO.optString("lack_money"));
            itemModel.setDictNoTypeId(itemJO.optInt("dict_no_type_id"));
            itemModel.setOddsStatus(itemJO.optInt("odds_status"));
            itemModels.add(itemModel);
        }
        model.setDetails(itemModels);
        ArrayList<BetLackTableItemModel> delItemModels = new ArrayList<>();
        JSONArray delDetailsArray = data.optJSONArray("DelDetails");
        // Deleted entries carry only id, number and money. Their type id and odds status stay at
        // the model defaults, unlike the Details rows above.
        for (int i = 0; i < delDetailsArray.length(); i++)
        {
            BetLackTableItemModel itemModel = new BetLackTableItemModel();
            JSONObject itemJO = delDetailsArray.optJSONObject(i);
            itemModel.setBetLackId(itemJO.optString("id"));
            itemModel.setBetLackNumber(itemJO.optString("bet_no"));
            itemModel.setBetLackMoney(itemJO.optString("lack_money"));
            delItemModels.add(itemModel);
        }
        model.setDelDetails(delItemModels);

        return model;
    }

    /**
     * Reads odds, balance and cent-reduction odds from result.Data, each formatted by
     * NumberFormatUtil, plus two flags that say whether balance and cent odds are shown. If Data
     * is missing, the model is returned with nothing set.
     */
    public static BetOddsAndBalanceModel parseBetOddsAndBalance(JSONObject result)
    {
        BetOddsAndBalanceModel model = new BetOddsAndBalanceModel();
        final JSONObject data = result.optJSONObject("Data");
        if (data != null)
        {
            model.setOdds(NumberFormatUtil.formatDouble(data, "Odds", true));
            model.setBalance(NumberFormatUtil.formatDouble(data, "Balance", true));
            // optBoolean yields false for a missing flag, so an absent IsShowBalance or
            // IsShowCentReduceOdds reads as not shown.
            model.setShowBalance(data.optBoolean("IsShowBalance"));

            model.setCentOdds(NumberFormatUtil.formatDouble(data, "CentReduceOdds", true));
            model.setShowCentOdds(data.optBoolean("IsShowCentReduceOdds"));
        }

        return model;
    }

    /**
     * Maps bill rows one to one. A row whose draw_datetime is "-1" is the summary row: it has a
     * fixed period label and always shows rate, profit/loss and win. Ordinary rows show those
     * three values only when show_frontend is 1.
     */
    public static ArrayList<BillModel> parseBills(JSONArray allData)
    {
        ArrayList<BillModel> models = new ArrayList<>();
        for (int i = 0; i < allData.length(); i++)
        {
            final JSONObject jsonObject = allData.optJSONObject(i);
            BillModel model = new BillModel();
            // optInt returns 0 when show_frontend is absent, so such a row shows "--" in its rate,
            // profit/loss and win columns.
            int showFrontend = jsonObject.optInt("show_frontend");
            if (jsonObject.optString("draw_datetime").equals("-1"))
            {
                model.setPeriod("合计");
                model.setAmount(jsonObject.optString("bet_money"));
                // return_water and profit_loss_money are read as doubles, NaN when absent, before
                // AppUtils.formatDecimal formats them.
                model.setRate(AppUtils.formatDecimal(jsonObject.optDouble("return_water")));
                model.setProfitloss(""+AppUtils.formatDecimal(jsonObject.optDouble("profit_loss_money")));
                model.setWin(jsonObject.optString("win_money"));
            }
            else
            {
                // Lottery type 2 reads the period from period_no, and every other type reads
                // period_number.
                if (MainActivity.lotteryType==2)
                    model.setPeriod(jsonObject.optString("period_no"));
                else
                    model.setPeriod(jsonObject.optString("period_number"));
                model.setAmount(jsonObject.optString("bet_money"));
                model.setRate((showFrontend==1)?AppUtils.formatDecimal(jsonObject.optDouble("return_water")):"--");
                model.setProfitloss((showFrontend==1)?""+AppUtils.formatDecimal(jsonObject.optDouble("profit_loss_money")):"--");
                model.setWin((showFrontend==1)?jsonObject.optString("win_money"):"--");
            }
            models.add(model);
        }
        return models;
    }

    /**
     * Returns the elements of result.Data as strings, in order. The null test in the loop
     * condition makes a missing or non-array Data yield an empty list.
     */
    public static List<String> parseStringList(JSONObject result)
    {
        final JSONArray data = result.optJSONArray("Data");
        List<String> list = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++)
        {
            list.add(data.optString(i));
        }
        return list;
    }

    /**
     * Reads the countdown straight from the top level of result, not from a Data object. Seconds
     * stay as text, while status is an int that is 0 when absent.
     */
    public static PeriodStatusModel parsePeriodStatus(JSONObject result)
    {
        PeriodStatusModel model = new PeriodStatusModel();
        model.setSeconds(result.optString("last_seconds"));
        model.setPeriodNumber(result.optString("period_no"));
        model.setNextPeriodNumber(result.optString("next_period_no"));
        model.setPeriodStatus(result.optInt("status"));
        return model;
    }

    /**
     * Builds account info from result.Data. Credit, assigned credit and odds type come from the
     * first Member entry only. Each Setting entry becomes one InfoItemModel with its limits, four
     * odds ceilings, maximums, minimums and current odds, and return-water figures. context is
     * cast to BaseActivity when the store name is missing, so it must be one in that case.
     */
    public static InfoModel parseInfo(Context context, JSONObject result)
    {
        InfoModel model = new InfoModel();
        final JSONObject data = result.optJSONObject("Data");
        JSONArray memberArray = data.optJSONArray("Member");
        final JSONObject memberJO = memberArray.optJSONObject(0);
        model.setOddsType(memberJO.optInt("odds_type"));
        model.setCredit(memberJO.optDouble("credit"));
        model.setCreditAssigned(memberJO.optDouble("credit_assigned"));
        // The default "null", together with the equality check, treats a missing store_name and a
        // JSON null the same way, since optString renders the latter as the text null. Either case
        // falls back to what BaseActivity.getStoreString returns for the selected account's
        // company name.
        String storeName = memberJO.optString("store_name", "null");
        model.setStoreName((storeName.equals("null")) ? ((BaseActivity) context).getStoreString(MainActivity.selectedAccount.getCompanyName(), "") : storeName);
        ArrayList<InfoItemModel> itemModels = new ArrayList<>();
        JSONArray infoArray = data.optJSONArray("Setting");
        for (int i = 0; i < infoArray.length(); i++)
        {
            JSONObject jsonObject = infoArray.optJSONObject(i);
            final InfoItemModel itemModel = new InfoItemModel();
            itemModel.setNoTypeName(jsonObject.optString("no_type_name"));
            itemModel.setFixNum(jsonObject.optInt("fix_num"));
            itemModel.setDictNoTypeId(jsonObject.optInt("dict_no_type_id"));
            // Minimum bet and single-bet limit are kept as text after AppUtils.stripTrailingZero.
            // The single-item limit and all odds and return-water values are kept as doubles,
            // which are NaN when absent.
            itemModel.setMinBet(AppUtils.stripTrailingZero(jsonObject.optString("min_bet")));
            itemModel.setOneBetLimit(AppUtils.stripTrailingZero(jsonObject.optString("one_bet_limit")));
            itemModel.setOneItemLimit(jsonObject.optDouble("one_item_limit"));
            itemModel.setOddsMaxLimit1(jsonObject.optDouble("odds_max_limit1"));
            itemModel.setOddsMaxLimit2(jsonObject.optDouble("odds_max_limit2"));
            itemModel.setOddsMaxLimit3(jsonObject.optDouble("odds_max_limit3"));
            itemModel.setOddsMaxLimit4(jsonObject.optDouble("odds_max_limit4"));

            itemModel.setOddsMax1(jsonObject.optDouble("odds_max1"));
            itemModel.setOddsMax2(jsonObject.optDouble("odds_max2"));
            itemModel.setOddsMax3(jsonObject.optDouble("odds_max3"));
            itemModel.setOddsMax4(jsonObject.optDouble("odds_max4"));

            itemModel.setOddsMin1(jsonObject.optDouble("odds_min1"));
            itemModel.setOddsMin2(jsonObject.optDouble("odds_min2"));
            itemModel.setOddsMin3(jsonObject.optDouble("odds_min3"));
            itemModel.setOddsMin4(jsonObject.optDouble("odds_min4"));

            itemModel.setSelfCurrentOdds1(jsonObject.optDouble("self_current_odds1"));
            itemModel.setSelfCurrentOdds2(jsonObject.optDouble("self_current_odds2"));
            itemModel.setSelfCurrentOdds3(jsonObject.optDouble("self_current_odds3"));
            itemModel.setSelfCurrentOdds4(jsonObject.optDouble("self_current_odds4"));

            itemModel.setSelfReturnWaterRate(jsonObject.optDouble("self_return_water_rate"));
            itemModel.setReturnWaterSum(jsonObject.optDouble("return_water_sum"));
            itemModel.setReturnWaterMax(jsonObject.optDouble("return_water_max"));
            itemModel.setReturnWaterMin(jsonObject.optDouble("return_water_min"));

            itemModel.setReturnWaterDiff1(jsonObject.optDouble("return_water_diff1"));
            itemModel.setReturnWaterDiff2(jsonObject.optDouble("return_water_diff2"));
            itemModel.setReturnWaterDiff3(jsonObject.optDouble("return_water_diff3"));
            itemModel.setReturnWaterDiff4(jsonObject.optDouble("return_water_diff4"));
            itemModels.add(itemModel);
            //最少下分    ,单注限额     ,赔率限制(1-4名)       ,返水率限制(本级-4级)
        }
        model.setItemModels(itemModels);
        return model;
    }

    /**
     * Groups integration URLs by lottery type and URL type, so each Data element becomes one model
     * holding its list of Url and LineNo pairs. Both loop conditions test for null. A missing Data
     * therefore gives an empty list, and a missing IntegrationUrlList gives a model with an empty
     * URL list.
     */
    public static ArrayList<IntegrationUrlModel> parseIntegrationUrls(JSONObject result)
    {
        ArrayList<IntegrationUrlModel> models = new ArrayList<>();
        JSONArray data = result.optJSONArray("Data");
        for (int i = 0; data != null && i < data.length(); i++)
        {
            IntegrationUrlModel model = new IntegrationUrlModel();
            JSONObject jsonObject = data.optJSONObject(i);
            model.setLotteryType(jsonObject.optInt("LotteryType"));
            model.setUrlType(jsonObject.optInt("UrlType"));
            ArrayList<IntegrationUrlItemModel> itemModels = new ArrayList<>();
            JSONArray urlArray = jsonObject.optJSONArray("IntegrationUrlList");
            for (int j = 0; urlArray != null && j < urlArray.length(); j++)
            {
                IntegrationUrlItemModel itemModel = new IntegrationUrlItemModel();
                JSONObject itemJO = urlArray.optJSONObject(j);
                itemModel.setUrl(itemJO.optString("Url"));
                itemModel.setLineNo(itemJO.optInt("LineNo"));
                itemModels.add(itemModel);
            }
            model.setIntegrationUrlList(itemModels);
            models.add(model);
        }
        return models;
    }

    /**
     * Reads result.Data.List and maps at most its final two elements, in array order, to quick-bet
     * items. Data and List must both be present, and an empty List returns an empty result.
     */
    public static ArrayList<KuaidaItemModel> parseKuaidaItems(JSONObject result)
    {
        ArrayList<KuaidaItemModel> models = new ArrayList<>();
        JSONArray listArray = result.optJSONObject("Data").optJSONArray("List");
        if (listArray.length() > 0)
        {
            // only the last two entries are taken
            int i;
            // The start index is length minus 2 when there are at least two entries, otherwise 0.
            // With 5 entries, indices 3 and 4 are read; with 1 entry, only index 0 is read.
            if (listArray.length() > 1)
            {
                i = listArray.length() - 2;
            }
            else
            {
                i = 0;
            }
            for (; i < listArray.length(); i++)
            {
                JSONObject jsonObject = listArray.optJSONObject(i);
                KuaidaItemModel model = new KuaidaItemModel();
                model.setBetNo(jsonObject.optString("bet_no"));
                model.setOdds(jsonObject.optString("odds"));
                model.setBetMoney(jsonObject.optString("bet_money"));
                model.setBetCount(jsonObject.optString("BetCount"));
                model.setBetId(jsonObject.optString("bet_id"));
                model.setIsCancel(jsonObject.optString("is_cancel"));
                model.setDictNoTypeId(jsonObject.optInt("dict_no_type_id"));
                model.setPackageId(jsonObject.optString("package_id"));
                model.setOddsStatus(jsonObject.optInt("odds_status"));
                model.setNoCancel(jsonObject.optInt("no_cancel"));
                model.setShowFrontend(jsonObject.optInt("show_frontend"));
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Builds the operation-log list. Element 0 is a header row of fixed labels with view type 1,
     * then one item follows per log entry in order.
     */
    public static ArrayList<LogModel.LogItem> parseLogItems(JSONArray logArray)
    {
        ArrayList<LogModel.LogItem> items = new ArrayList<>();
        // header row
        LogModel.LogItem title = new LogModel.LogItem();
        title.setViewType(1);
        title.setBetCount("笔数");
        title.setBetAmount("金额");
        title.setOperationContent("操作内容");
        title.setOperationDate("操作时间");
        items.add(title);
        for (int i = 0; i < logArray.length(); i++)
        {
            LogModel.LogItem item = new LogModel.LogItem();
            JSONObject jo = logArray.optJSONObject(i);
            String betCount = jo.optString("bet_count");
            item.setBetCount(betCount);
            item.setBetAmount(jo.optString("bet_money"));
            // Each square bracket in the operation text is replaced by a red font tag. For
            // example, "edit [12]" becomes "edit <font color='#ff0000'>12</font>", so the
            // bracketed part renders red when the text is shown as HTML.
            item.setOperationContent(jo.optString("operation_content").replace("[", "<font color='#ff0000'>").replace("]", "</font>"));
            item.setOperationDate(jo.optString("operation_datetime"));
            items.add(item);
        }
        return items;
    }

    /**
     * Builds a printable bet slip from result.Data: header text, record and money counts for this
     * page and overall, page index and count, credit figures, and one table row per Details entry.
     */
    public static PrintDataModel parsePrintData(NetAccountModel account, JSONObject result)
    {
        PrintDataModel model = new PrintDataModel();
        final JSONObject data = result.optJSONObject("Data");
        model.setTitle(AppUtils.nullToEmpty(data.optString("lottery_name")));
        model.setTime(AppUtils.nullToEmpty(data.optString("bet_datetime")));
        model.setName(AppUtils.nullToEmpty(data.optString("member_account")));
        model.setNumber(AppUtils.nullToEmpty(data.optString("serial_no")));
        model.setCountBet(data.optString("RecordsCount"));
        model.setCountMoney(data.optString("TotalBetMoney"));
        model.setPeriodNo(data.optString("period_no"));
        model.setPageCount(data.optInt("PageCount"));
        model.setPageIndex(data.optInt("PageIndex"));
        model.setAllRecordsCount(data.optString("AllRecordsCount"));
        // optString renders a JSON null as the text null, so a null AllBetMoney is shown as "0".
        // Any other value passes through as text.
        model.setAllBetMoney((data.optString("AllBetMoney").equals("null"))?"0":data.optString("AllBetMoney"));
        // Used credit comes from credit for lottery type 2 and from credit_assigned otherwise.
        // Remaining credit reads credit_balance in both branches.
        if (MainActivity.lotteryType==2)
        {
            model.setCreditUsed( data.optDouble("credit"));
            model.setCreditRemain( data.optDouble("credit_balance"));
        }
        else
        {
            model.setCreditUsed( data.optDouble("credit_assigned"));
            model.setCreditRemain( data.optDouble("credit_balance"));
        }

        final ArrayList<PrintTableItemModel> itemModels = new ArrayList<>();
        JSONArray allData = data.optJSONArray("Details");
        // Details is dereferenced directly, so it must be present. Each row keeps only type id,
        // number, odds, money and bet id.
        for (int i = 0; i < allData.length(); i++)
        {
            final JSONObject jsonObject = allData.optJSONObject(i);
            final PrintTableItemModel itemModel = new PrintTableItemModel();
            itemModel.setDictNoTypeId(jsonObject.optInt("dict_no_type_id"));
            itemModel.setNumber(jsonObject.optString("bet_no"));
            itemModel.setOdds(jsonObject.optString("odds"));
            itemModel.setBetmoney(jsonObject.optString("bet_money"));
            itemModel.setBetId(jsonObject.optString("bet_id"));
            itemModels.add(itemModel);
        }
        model.setItemModels(itemModels);

        return model;
    }
}
