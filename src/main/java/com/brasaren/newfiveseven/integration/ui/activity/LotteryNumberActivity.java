/*
 * Shows draw numbers in one of two modes chosen by MainActivity.lotteryType. For type 2, a paged
 * table is fetched by POST to "/DrawNo/GetDrawNoTable" on the selected account's company address.
 * That JSON is parsed into LotteryNumberModel rows, with a caption row first, and shown in
 * jsonRecyclerView with the pager visible. For any other type, the whole list comes from
 * LotteryServerApi for one account and is shown as cards in recyclerView with the pager hidden.
 * currentPage and pageCount are shared between the pager listener, which sets the requested page,
 * and parsePage, which overwrites both from the reply.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.LotteryNumberAdapter;
import adapter.LotteryNumberCardAdapter;

import app.account.ui.InputDialog;
import app.bet.LotteryServerApi;
import app.bet.UrlManager;
import app.net.JsonCallback;
import app.net.RequestParams;
import app.net.SgHttpClient;
import app.toast.ToastHelper;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.LotteryNumberModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryNumberActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RecyclerView jsonRecyclerView;
    private ConstraintLayout toolbarLayout;
    private Button nextPageButton;
    private Button previousPageButton;
    private Button firstPageButton;
    private Button lastPageButton;
    private TextView pageIndicator;
    private LotteryNumberCardAdapter adapter;
    private LotteryNumberAdapter jsonAdapter;
    private int currentPage = 0;
    private int pageCount = 0;

    /**
     * The caption row uses view type 1 and holds column titles instead of draw data; parsePage
     * always puts it at index 0.
     */
    private void addHeaderRow(ArrayList<LotteryNumberModel> models) {
        LotteryNumberModel model = new LotteryNumberModel();
        model.setViewType(1);
        model.setPeriod("期号");
        model.setDate("开奖时间");
        model.setThousand("仟");
        model.setHundred("佰");
        model.setDecade("拾");
        model.setUnit("个");
        model.setBall5("球5");
        model.setUpdateTime("更新时间");
        models.add(model);
    }

    private void loadAccountLottery() {
        // In overview mode the first account of the current lottery is used, which requires that
        // list to hold at least one account. The final local keeps the same account for the
        // callback's lottery type even if MainActivity.selectedAccount changes meanwhile.
        final NetAccountModel selectedAccount = MainActivity.overviewMode ?
            MainActivity.getAccountsForCurrentLottery().get(0) :
            MainActivity.selectedAccount;
        LotteryServerApi.selectApi(selectedAccount).getLotteryNumbers(
            LotteryNumberActivity.this, selectedAccount,
            new LotteryServerApi.ResultCallback<ArrayList<LotteryNumberModel>>() {
                @Override
                public void onResult(ArrayList<LotteryNumberModel> models) {
                    // A fresh card adapter replaces the old one for each result, using the lottery
                    // type of the account that was queried.
                    adapter = new LotteryNumberCardAdapter(models, selectedAccount.getLotteryType());
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onRequestStart() {
                    super.onRequestStart();
                    showProgress();
                }

                @Override
                public void onRequestFinish() {
                    super.onRequestFinish();
                    dismissProgressOnUi();
                }
            });
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.lottery_number_recycler_view);
        jsonRecyclerView = findViewById(R.id.lottery_number_json_recycler_view);
        toolbarLayout = findViewById(R.id.page_toolbar);
        nextPageButton = findViewById(R.id.page_next_btn);
        previousPageButton = findViewById(R.id.page_prev_btn);
        firstPageButton = findViewById(R.id.page_first_btn);
        lastPageButton = findViewById(R.id.page_last_btn);
        pageIndicator = findViewById(R.id.page_indicator);
    }

    private void setupRecyclerViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        LinearLayoutManager jsonLayoutManager = new LinearLayoutManager(this);
        jsonLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        jsonRecyclerView.setLayoutManager(jsonLayoutManager);

        // Exactly one of the two lists is visible. Type 2 gets the paged JSON table with its
        // pager, and every other type gets the card list without one.
        if (MainActivity.lotteryType == 2) {
            toolbarLayout.setVisibility(View.VISIBLE);
            jsonRecyclerView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            toolbarLayout.setVisibility(View.GONE);
            jsonRecyclerView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects a "Data" object containing a "Rows" array; if either is absent, the opt* calls
     * return null and the dereferences below throw NullPointerException.
     */
    private void parsePage(JSONObject json) {
        JSONObject data = json.optJSONObject("Data");
        // optInt yields 0 for a missing field, so a reply without "PageCount" leaves pageCount 0
        // and disables the jump dialog.
        pageCount = data.optInt("PageCount");
        currentPage = data.optInt("PageIndex");
        pageIndicator.setText(currentPage + " / " + pageCount);
        ArrayList<LotteryNumberModel> models = new ArrayList<>();
        addHeaderRow(models);
        JSONArray rows = data.optJSONArray("Rows");
        for (int i = 0; i < rows.length(); i++) {
            LotteryNumberModel model = new LotteryNumberModel();
            JSONObject row = rows.optJSONObject(i);
            // The checks run in order: deleted first, then enable_status 2, then 3. A row that is
            // both deleted and has status 3 shows only the deleted suffix, with "- -" in place of
            // the draw time.
            if (row.optInt("is_deleted") == 1) {
                model.setDate("- -");
                model.setPeriod(row.optString("period_no") + "（已删）");
            } else if (row.optInt("enable_status") == 2) {
                model.setDate("- -");
                model.setPeriod(row.optString("period_no") + "（已废置）");
            } else if (row.optInt("enable_status") == 3) {
                model.setDate("- -");
                model.setPeriod(row.optString("period_no") + "（休市）");
            } else {
                model.setDate(row.optString("draw_datetime"));
                model.setPeriod(row.optString("period_no"));
            }
            model.setUpdateTime(row.optString("period_datetime"));
            // Only the first data row of page 1 gets view type 2; every other data row keeps the
            // model's default.
            if (currentPage == 1 && i == 0) {
                model.setViewType(2);
            }
            // All-zero numbers mean the draw has no result yet
            boolean hasData = true;
            // The "0" fallback makes a missing field count as zero. hasData is false only when all
            // five fields are "0", for example "0","0","0","0","0", while any non-zero digit keeps
            // it true.
            if (row.optString("thousand_no", "0").equals("0") &&
                row.optString("hundred_no", "0").equals("0") &&
                row.optString("ten_no", "0").equals("0") &&
                row.optString("one_no", "0").equals("0") &&
                row.optString("ball5", "0").equals("0")) {
                hasData = false;
            }
            // Numbers are copied when the period status is 3 even if all are zero, or whenever at
            // least one is non-zero; otherwise the five number fields are not taken from the row.
            if (row.optInt("period_status") == 3 || hasData) {
                model.setThousand(row.optString("thousand_no"));
                model.setHundred(row.optString("hundred_no"));
                model.setDecade(row.optString("ten_no"));
                model.setUnit(row.optString("one_no"));
                model.setBall5(row.optString("ball5"));
            } else {
                model.setThousand(row.optString(""));
                model.setHundred(row.optString(""));
                model.setDecade(row.optString(""));
                model.setUnit(row.optString(""));
                model.setBall5(row.optString(""));
            }
            models.add(model);
        }
        // The adapter receives the caption row at index 0 followed by this page's rows in reply
        // order.
        jsonAdapter = new LotteryNumberAdapter(models);
        jsonRecyclerView.setAdapter(jsonAdapter);
    }

    /**
     * The page index travels as the string parameter "pageindex". The URL and the request both use
     * MainActivity.selectedAccount at call time.
     */
    private void requestPage(String pageIndex) {
        SgHttpClient client = new SgHttpClient();
        RequestParams params = new RequestParams();
        params.put("pageindex", pageIndex);
        client.postWithSigner(
            UrlManager.getInstance().joinUrl(MainActivity.selectedAccount.getCompanyAdress(),
                "/DrawNo/GetDrawNoTable"),
            MainActivity.selectedAccount, params, new JsonCallback(this) {
                @Override
                public void onResponse(int code, JSONObject object) {
                    super.onResponse(code, object);
                    // Only code 1 is parsed. Any other code leaves the list, the indicator and
                    // pageCount as they were.
                    if (code == 1) {
                        parsePage(object);
                    }
                }

                @Override
                public void onRequestStart() {
                    super.onRequestStart();
                    showProgress();
                }

                @Override
                public void onRequestFinish() {
                    super.onRequestFinish();
                    dismissProgressOnUi();
                }
            });
    }

    /**
     * Same drawable for the four navigation buttons; the page indicator is not restyled.
     */
    private void setButtonBackground(int resId) {
        nextPageButton.setBackground(getResources().getDrawable(resId));
        previousPageButton.setBackground(getResources().getDrawable(resId));
        firstPageButton.setBackground(getResources().getDrawable(resId));
        lastPageButton.setBackground(getResources().getDrawable(resId));
    }

    private void setupListeners() {
        ((TextView) findViewById(R.id.toolbar_caption)).setText("开奖号码");
        findViewById(R.id.toolbar_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One listener serves all five pager views. Its clicks only matter for type 2, because the
        // pager is hidden otherwise.
        firstPageButton.setOnClickListener(pageClickListener);
        lastPageButton.setOnClickListener(pageClickListener);
        nextPageButton.setOnClickListener(pageClickListener);
        previousPageButton.setOnClickListener(pageClickListener);
        pageIndicator.setOnClickListener(pageClickListener);
    }

    private void applyTheme(int brandType) {
        switch (brandType) {
            case 0:
                setButtonBackground(R.drawable.home_xml_select_bg_0);
                break;
            case 1:
                setButtonBackground(R.drawable.home_xml_select_bg_1);
                break;
            case 2:
                switch (MainActivity.lotterySubType) {
                    case 2:
                        setButtonBackground(R.drawable.home_xml_select_bg_2_sub_02);
                        break;
                    case 3:
                        setButtonBackground(R.drawable.home_xml_select_bg_2_sub_03);
                        break;
                    case 4:
                        setButtonBackground(R.drawable.home_xml_select_bg_2_sub_04);
                        break;
                    case 5:
                    case 22:
                        setButtonBackground(R.drawable.home_xml_select_bg_2_sub_05_22);
                        break;
                    default:
                        setButtonBackground(R.drawable.home_xml_select_bg_2);
                        break;
                }
                break;
            case 10:
                setButtonBackground(R.drawable.home_xml_select_bg_10);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_number);
        // With no accounts at all, or no list for the current lottery, the screen shows a toast,
        // closes, and clears cookies.
        if (MainActivity.allAccounts == null || MainActivity.allAccounts.size() == 0 ||
            MainActivity.getAccountsForCurrentLottery() == null) {
            ToastHelper.showShort("系统资源不足，请重新操作!", this);
            // finish() only schedules the close, so the rest of onCreate still runs and the views
            // are bound as usual.
            finish();
            // Both session and persistent cookies are removed from the process-wide WebView cookie
            // store, not only this screen's.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
        app.toast.AnalyticsLogger.logLoginEvent("LotteryNumberActivity");
        bindViews();
        setupRecyclerViews();
        setupListeners();
        applyTheme(MainActivity.lotteryType);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start. In the paged mode the first start sends "0", and the reply sets
        // the real page.
        if (MainActivity.lotteryType == 2) {
            requestPage(String.valueOf(currentPage));
        } else {
            loadAccountLottery();
        }
    }

    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == firstPageButton) {
                // Same bounds as the other paged screens: first and last only fire when they would
                // move, and previous and next stay within 1..pageCount.
                if (currentPage > 1) {
                    currentPage = 1;
                    requestPage(String.valueOf(currentPage));
                }
            } else if (view == lastPageButton) {
                if (currentPage < pageCount) {
                    currentPage = pageCount;
                    requestPage(String.valueOf(currentPage));
                }
            } else if (view == previousPageButton) {
                if (currentPage - 1 > 0) {
                    currentPage--;
                    requestPage(String.valueOf(currentPage));
                }
            } else if (view == nextPageButton) {
                if (pageCount > currentPage) {
                    currentPage++;
                    requestPage(String.valueOf(currentPage));
                }
            } else if (view == pageIndicator && pageCount > 0) {
                final InputDialog dialog =
                    new InputDialog(LotteryNumberActivity.this, currentPage, pageCount);
                dialog.show();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int inputValue = dialog.getInputValue();
                        dialog.dismiss();
                        // Clamped to 1..pageCount. With 12 pages, 40 becomes 12, 0 becomes 1, and
                        // 7 stays 7.
                        if (inputValue > pageCount) {
                            currentPage = pageCount;
                        } else if (inputValue < 1) {
                            currentPage = 1;
                        } else {
                            currentPage = inputValue;
                        }
                        requestPage(String.valueOf(currentPage));
                    }
                });
            }
        }
    };
}
