/*
 * Shows one page of log entries at a time and redraws the list each time a page arrives.
 * currentPage and pageCount are shared by the pager click listener and the response callbacks. A
 * click changes currentPage and starts a load, and each response then overwrites both values with
 * the server's numbers and redraws the "current / total" indicator. onCreate reads the intent
 * extras and binds the views before onStart makes the first request, which the callbacks depend
 * on. When MainActivity.lotteryType is 2 the pager is hidden. The pager buttons' background
 * follows the lottery type and sub-type.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.LogAdapter;

import app.account.ui.InputDialog;
import app.bet.LotteryServerApi;
import app.bet.LotteryWebApi;
import app.toast.AnalyticsLogger;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.LogModel;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

/**
 * Paged list of logs. In select mode every page comes from the quick-log call instead of the
 * account's server API.
 */
public class LogActivity extends BaseActivity {

    private ConstraintLayout toolbarLayout;
    private RecyclerView recyclerView;
    private Button nextPageButton;
    private Button previousPageButton;
    private Button firstPageButton;
    private Button lastPageButton;
    private TextView pageIndicator;
    private LogAdapter adapter;
    private String title;
    /**
     * Starts at 0, so the first load requests page 0 and the response supplies the actual page
     * number; the pager buttons treat 1 as the first page.
     */
    private int currentPage = 0;
    private int pageCount = 0;
    private boolean selectMode = false;

    /**
     * Single entry point for every pager action: the select-mode check here sends all reloads to
     * the same source that onStart used.
     */
    private void loadLogs() {
        if (selectMode) {
            loadSelectedLogs();
            return;
        }
        // The API object is chosen from MainActivity.selectedAccount at each call, so a change of
        // account between loads takes effect on the next page request.
        LotteryServerApi.selectApi(MainActivity.selectedAccount).getLogs(LogActivity.this,
            currentPage, new LotteryServerApi.ResultCallback<LogModel>() {
                @Override
                public void onResult(LogModel logModel) {
                    super.onResult(logModel);
                    // The response, not the value the listener set, is what currentPage ends up
                    // holding. For example, clicking next on 3 / 5 requests page 4, and the
                    // indicator only changes when that reply arrives.
                    pageCount = logModel.getPageCount();
                    currentPage = logModel.getCurrentPage();
                    pageIndicator.setText(currentPage + " / " + pageCount);
                    // A fresh adapter is built for every page rather than updating the old one, so
                    // the previous page's items are dropped entirely.
                    adapter = new LogAdapter(logModel.getLogItems());
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onRequestStart() {
                    super.onRequestStart();
                    // Paired with the dismissal in onRequestFinish, so the progress indicator
                    // covers exactly one request.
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
     * Same page handling as loadLogs, but pages come from LotteryWebApi.loadQuickLogs with this
     * activity as context instead of the account's server API.
     */
    private void loadSelectedLogs() {
        LotteryWebApi.loadQuickLogs(this, currentPage,
            new LotteryServerApi.ResultCallback<LogModel>() {
                @Override
                public void onResult(LogModel logModel) {
                    super.onResult(logModel);
                    pageCount = logModel.getPageCount();
                    currentPage = logModel.getCurrentPage();
                    pageIndicator.setText(currentPage + " / " + pageCount);
                    adapter = new LogAdapter(logModel.getLogItems());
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

    /**
     * Must run after setContentView: before a layout is set, findViewById finds nothing and every
     * later call on these fields would fail.
     */
    private void bindViews() {
        recyclerView = findViewById(R.id.log_recycler_view);
        toolbarLayout = findViewById(R.id.page_toolbar);
        nextPageButton = findViewById(R.id.page_next_btn);
        previousPageButton = findViewById(R.id.page_prev_btn);
        firstPageButton = findViewById(R.id.page_first_btn);
        lastPageButton = findViewById(R.id.page_last_btn);
        pageIndicator = findViewById(R.id.page_indicator);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Only the pager toolbar is toggled. The list itself shows either way, and for type 2 the
        // buttons are hidden but still wired.
        if (MainActivity.lotteryType == 2) {
            toolbarLayout.setVisibility(View.GONE);
        } else {
            toolbarLayout.setVisibility(View.VISIBLE);
        }

        // One listener serves all five views and tells them apart by identity in its onClick.
        firstPageButton.setOnClickListener(pageClickListener);
        lastPageButton.setOnClickListener(pageClickListener);
        nextPageButton.setOnClickListener(pageClickListener);
        previousPageButton.setOnClickListener(pageClickListener);
        pageIndicator.setOnClickListener(pageClickListener);
    }

    /**
     * Applies the same drawable to the four navigation buttons; the page indicator keeps its own
     * background.
     */
    private void setButtonBackground(int resId) {
        nextPageButton.setBackground(getResources().getDrawable(resId));
        previousPageButton.setBackground(getResources().getDrawable(resId));
        firstPageButton.setBackground(getResources().getDrawable(resId));
        lastPageButton.setBackground(getResources().getDrawable(resId));
    }

    private void setupTitleBar() {
        ((TextView) findViewById(R.id.toolbar_caption)).setText(title);
        findViewById(R.id.toolbar_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Lottery types other than 0, 1, 2 and 10 leave the layout's default backgrounds. Type 2 is
     * refined by MainActivity.lotterySubType, where sub-types 5 and 22 share one drawable and any
     * unlisted sub-type gets the plain type-2 one.
     */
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
        // Read before setupTitleBar uses it; a missing "title" extra leaves the caption null, and
        // a missing "isSelectLog" falls back to the normal server source.
        title = getIntent().getStringExtra("title");
        selectMode = getIntent().getBooleanExtra("isSelectLog", false);
        setContentView(R.layout.activity_manage_log);
        AnalyticsLogger.logLoginEvent("LogActivity");
        bindViews();
        // Runs after bindViews because it uses the toolbar, list and button fields.
        setupRecyclerView();
        setupTitleBar();
        // Must follow bindViews, since it sets backgrounds on the bound buttons.
        applyTheme(MainActivity.lotteryType);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads whatever page currentPage holds
        // rather than showing stale rows.
        if (selectMode) {
            loadSelectedLogs();
        } else {
            loadLogs();
        }
    }

    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == firstPageButton) {
                // First and last only reload when they would move. On page 1 of 1, neither button
                // sends a request.
                if (currentPage > 1) {
                    currentPage = 1;
                    loadLogs();
                }
            } else if (view == lastPageButton) {
                if (currentPage < pageCount) {
                    currentPage = pageCount;
                    loadLogs();
                }
            } else if (view == previousPageButton) {
                // Previous needs currentPage of at least 2, and next needs currentPage below
                // pageCount, so navigation never asks for page 0 or past the last page.
                if (currentPage - 1 > 0) {
                    currentPage--;
                    loadLogs();
                }
            } else if (view == nextPageButton) {
                if (pageCount > currentPage) {
                    currentPage++;
                    loadLogs();
                }
            } else if (view == pageIndicator && pageCount > 0) {
                final InputDialog dialog =
                    new InputDialog(LogActivity.this, currentPage, pageCount);
                dialog.show();
                // The keyboard opens with the dialog.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int inputValue = dialog.getInputValue();
                        // The dialog is closed before loading so the progress indicator is not
                        // shown behind it.
                        dialog.dismiss();
                        // Typed pages are clamped to 1..pageCount. With 5 pages, 9 becomes 5, 0 or
                        // a negative becomes 1, and 3 stays 3.
                        if (inputValue > pageCount) {
                            currentPage = pageCount;
                        } else if (inputValue < 1) {
                            currentPage = 1;
                        } else {
                            currentPage = inputValue;
                        }
                        loadLogs();
                    }
                });
            }
        }
    };
}
