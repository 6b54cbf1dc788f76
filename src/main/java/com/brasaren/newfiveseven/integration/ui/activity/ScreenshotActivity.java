/*
 * Shows the print records for the selected account, or for every account of the current lottery in
 * overview mode, as a paged table that can be saved as a screenshot or PDF. Loading goes
 * loadPrintData → fetchMergedPrintData → fetchPrintDataModel → fetchFullPrintData →
 * fetchPrintDataPage. These fetch every server page per account one after another, merge them into
 * one PrintDataModel and hand it to onPrintDataLoaded on the main thread. refreshSummary then
 * works out the page count and calls refreshPage, which slices the merged item list into the rows
 * shown. The clear button sends reprintTicket for each account with records, and each successful
 * reply reloads the data.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.bet.BetRepository;
import app.bet.LotteryServerApi;
import app.account.ui.PromptDialog;
import app.toast.AnalyticsLogger;
import app.toast.ToastHelper;
import app.media.AppUtils;

import adapter.RefreshablePrintTableAdapter;

import io.reactivex.disposables.Disposable;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.PrintDataModel;
import com.brasaren.newfiveseven.integration.model.PrintTableItemModel;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;
import com.brasaren.newfiveseven.integration.utils.Screenshots;

import views.ViewHelper;

import io.reactivex.subjects.AsyncSubject;

import kotlin.Unit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 带截屏功能
 */
public class ScreenshotActivity extends BaseActivity implements View.OnClickListener {
    private TextView lotteryNameView, timeView, pageIndicatorView, nameView, numberView, periodNoView,
            pageLabelView, pageSummaryView, recordsCountView, betMoneyView, storeNameView;
    private TextView previousPageButton, nextPageButton;

    private Button backButton, clearButton;
    private View footerView;
    private Spinner countSpinner;
    private ListView listView;
    /**
     * One-based index of the page on screen; the paging buttons and spinner changes move it, and
     * refreshSummary resets it to 1 when everything fits on one page.
     */
    private int currentPage = 1;
    /**
     * onComplete in clearCompanyPrint compares completedRequestCount with this value and fires the
     * caller's callback once they are equal.
     */
    private int pendingRequestCount = 0;
    private int completedRequestCount = 0;


    private RefreshablePrintTableAdapter itemAdapter;
    private ArrayList<PrintTableItemModel> pageItems = new ArrayList<>();
    /**
     * Static, so the rows-per-page chosen in the spinner is shared by every instance of this
     * screen and survives the activity being recreated within the process.
     */
    private static int pageSize = 10;
    private int totalPages = 1;
    //记录当前页的总记录数和总下注额
    private double pageBetTotal = 0;
    private int pageRecordCount = 0;
    /**
     * Merged result of the last load; null until the first load succeeds, and refreshSummary and
     * refreshPage do nothing while it is null.
     */
    private PrintDataModel printData;


    //=================================Datahandler===============================================
    private void clearCompanyPrint(NetAccountModel account, boolean silent, PrintDataModel printData, LotteryServerApi.ResultCallback callback) {

        // The API is picked per account, so each account in overview mode goes to its own server.
        // The anonymous callback's onStart is used as the success signal.
        LotteryServerApi.selectApi(account).reprintTicket(this, account, printData, new LotteryServerApi.ResultCallback() {

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                // Errors show a dialog only for non-silent calls and only while the activity is
                // not finishing, so a dialog is never opened on a closing window.
                if (!silent) {
                    PromptDialog dialog = new PromptDialog(ScreenshotActivity.this);
                    if (!isFinishing() && !dialog.isShowing()) {
                        dialog.show();
                        dialog.setMessage(errorMessage);
                    }
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                // On success the account's local print records are cleared in BetRepository first
                // and then reloaded from the server, so the table reflects the cleared state.
                BetRepository.getInstance().clearCompany(getApplicationContext(),account);

                loadPrintData();
            }

            @Override
            public void onMessage(String message) {
                showLogoutDialog(message);
                super.onMessage(message);

            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Each completed request counts toward pendingRequestCount. When the callback is
                // non-null, its onStart is reused to signal that every clear has finished.
                completedRequestCount++;
                //完成次数等于请求次数时回调
                if (completedRequestCount == pendingRequestCount) {
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            }
        });

    }


    private void clearAllAccounts(boolean silent) {
        // In overview mode, each account gets at most one clear request, for the first cached
        // PrintDataModel with the same company id. That model must either have records or the
        // account's company status must be 0. Accounts with no matching model are skipped.
        if (MainActivity.overviewMode) {
            List<NetAccountModel> allAccounts = MainActivity.getAccountsForCurrentLottery();
            for (NetAccountModel account : allAccounts) {
                for (PrintDataModel model : BetRepository.getInstance().printData) {
                    if (model.getNetAccountModel().getCompanyId() == account.getCompanyId() && (!model.getItemModels().isEmpty() || MainActivity.getCompanyStatus(account) == 0)) {
                        clearCompanyPrint(account, silent, model, null);
                        break;
                    }
                }

            }
        } else {
            clearCompanyPrint(MainActivity.selectedAccount, silent, printData, null);
        }
    }

    private Observable<PrintDataModel> fetchPrintDataPage(NetAccountModel account, int pageNumber) {
        // An AsyncSubject emits only the last value it received, and only after onComplete, so the
        // returned Observable gives one page when the request ends. onError and onMessage both end
        // it with an error carrying the server text.
        AsyncSubject<PrintDataModel> subject = AsyncSubject.create();
        LotteryServerApi.selectApi(account).getPrintData(this, account, pageNumber, new LotteryServerApi.ResultCallback<PrintDataModel>() {
            @Override
            public void onResult(PrintDataModel result) {
                super.onResult(result);
                subject.onNext(result);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                subject.onComplete();
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                subject.onError(new Throwable(errorMessage));
            }

            @Override
            public void onMessage(String message) {
                super.onMessage(message);
                subject.onError(new Throwable(message));
            }
        });
        return subject;
    }

    private Single<PrintDataModel> fetchMergedPrintData(NetAccountModel... accounts) {
        Observable<NetAccountModel> accountObservable = Observable.fromArray(accounts);
        // concatMap fetches the accounts one at a time in array order, and toList waits for all of
        // them. The first failing account fails the whole Single. An empty array gives an empty
        // list, and mergePrintData's remove(0) then throws, which map turns into an error for
        // onLoadError.
        return accountObservable.concatMap(account -> fetchPrintDataModel(account))
                .toList()
                .map(list->mergePrintData(list));
    }

    private ObservableSource<PrintDataModel> fetchPrintDataModel(NetAccountModel account) {
        // Page 1 is fetched first because it carries the page count that fetchFullPrintData needs
        // to request the remaining pages.
        return fetchPrintDataPage(account, 1).concatMap(printData -> fetchFullPrintData(account, printData));
    }

    private ObservableSource<PrintDataModel> fetchFullPrintData(final NetAccountModel account, PrintDataModel head) {
        // Tags the head with its account so mergePrintData can sort by company id.
        head.setNetAccountModel(account);

        // Requests pages 2 through getPageCount(). For example, a page count of 3 gives range(2,
        // 2), which emits 2 and 3. A count of 1 or less gives an empty range, so the head is
        // returned alone.
        Observable<Integer> page = Observable.range(2, Math.max(head.getPageCount() - 1, 0));
        Observable<PrintDataModel> tail = page.concatMap(i -> fetchPrintDataPage(account, i));
        // collectInto appends every later page's items into the head object itself, so the emitted
        // model is the same instance as head with a longer item list.
        return tail.collectInto(head,
                (merged, pageData) -> {
                    merged.getItemModels().addAll(pageData.getItemModels());
                })
                .toObservable()
                .doOnNext(data -> {
                    // Only overview mode tags each row with its account, so rows from different
                    // companies can be told apart once they are merged into one list.
                    if (MainActivity.overviewMode) {
                        for (PrintTableItemModel itemModel : data.getItemModels()) {
                            itemModel.setNetAccountModel(account);
                        }
                    }
                });
    }

    private static PrintDataModel mergePrintData(final List<PrintDataModel> list) {

        final ArrayList<PrintDataModel> dataList = new ArrayList<>(list);
        //按公司排序后，把全部记录合并到第一个里
        Collections.sort(dataList, (left, right) -> left.getNetAccountModel().getCompanyId() - right.getNetAccountModel().getCompanyId());
        PrintDataModel resultData = dataList.remove(0);
        for (PrintDataModel model : dataList) {
            resultData.getItemModels().addAll(model.getItemModels());
        }

        // Totals are summed in BigDecimal so the grand total does not pick up double rounding. For
        // example, bets "1.5" and "2" give 3.5, and the count becomes "2". A bet string that is
        // not numeric makes parseDouble throw, and the load ends in onLoadError.
        BigDecimal allBetMoney = BigDecimal.ZERO;
        for (PrintTableItemModel itemModel : resultData.getItemModels()) {
            allBetMoney = allBetMoney.add(BigDecimal.valueOf(Double.parseDouble(itemModel.getBetmoney())));
        }

        resultData.setAllRecordsCount(String.valueOf(resultData.getItemModels().size()));
        resultData.setAllBetMoney(AppUtils.stripTrailingZero(allBetMoney.toString()));
        return resultData;
    }


    private void loadPrintData() {

        List<NetAccountModel> branches;
        if (MainActivity.overviewMode) {
            // A null account list is treated as empty; outside overview mode only the selected
            // account is loaded.
            branches = MainActivity.getAccountsForCurrentLottery() != null ? MainActivity.getAccountsForCurrentLottery() : Collections.emptyList();
        } else {
            branches = Collections.<NetAccountModel>singletonList(MainActivity.selectedAccount);
        }

        Disposable printSub = fetchMergedPrintData(branches.toArray(new NetAccountModel[0]))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPrintDataLoaded,this::onLoadError);
        // Registering the disposable with the activity's set lets BaseActivity manage the
        // subscription; loadPrintData runs on every onStart and after each clear.
        getDisposables().add(printSub);
    }

    private StringBuilder buildScreenshotName(int page) {
        // Builds the image name from the shared base name plus "_" and the page number, so each
        // page saves under its own name.
        return Screenshots.baseName(printData, pageRecordCount)
                .append("_")
                .append(page);
    }

    private void initViews() {
        countSpinner = findViewById(R.id.spinner);
        footerView = findViewById(R.id.bottom_bet_info_view);
        listView = findViewById(R.id.listview);
        lotteryNameView = findViewById(R.id.id_printtitle);
        storeNameView = findViewById(R.id.id_managername);
        timeView = findViewById(R.id.id_printtiemstamp);
        nameView = findViewById(R.id.id_printtasdname);
        numberView = findViewById(R.id.id_printtaccountname);
        pageLabelView = findViewById(R.id.id_printtpagenum);
        pageSummaryView = findViewById(R.id.dangqianyeyongzhu);
        periodNoView = findViewById(R.id.id_printtqishutext);
        previousPageButton = findViewById(R.id.id_frontpage);
        nextPageButton = findViewById(R.id.id_backpage);
        recordsCountView = findViewById(R.id.id_printrtotalnumtext);
        betMoneyView = findViewById(R.id.id_printrtotalzhushutext);
        pageIndicatorView = findViewById(R.id.bet_info_account_name);
        backButton = findViewById(R.id.bet_info_back_btn);
        clearButton = findViewById(R.id.bet_info_clear_btn);

        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        previousPageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);

        // The single-page screenshot button is shown only for lotteries that are not
        // multi-sub-type; it stays in its layout state otherwise.
        if (!MainActivity.isMultiSubTypeLottery()) {
            final View screenshotButton = findViewById(R.id.bt_screeshot);
            screenshotButton.setVisibility(View.VISIBLE);
            screenshotButton.setOnClickListener(v -> onScreenshotClicked(v));
        }

        final Screenshots.Page page = Screenshots.Page.Companion.getInstance();

        final View pdfButton = findViewById(R.id.bt_pdf);
        ViewHelper.applyVisibility(pdfButton, page.shouldShowSnapshotAllUI());
        pdfButton.setOnClickListener(v -> onPdfClicked(v));
        itemAdapter = new RefreshablePrintTableAdapter(getApplicationContext(), pageItems);
        listView.setAdapter(itemAdapter);

        // The spinner lists the page sizes from Screenshots.Page. A saved index is restored only
        // if the page object accepts it as valid; otherwise the default index is used, so a stale
        // preference cannot select a missing entry.
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_dropdown_item, page.getCountList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countSpinner.setAdapter(adapter);
        int prefIndex = getPagePrefInt(page.name(), -1);
        if (!page.isValidIndex(prefIndex)) {
            countSpinner.setSelection(page.getDefaultCountIndex());
        } else {
            countSpinner.setSelection(prefIndex);
        }
        countSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Changing the size stores the chosen position under the page's name, returns to
                // page 1 and recomputes the page count, since the old page number may no longer
                // exist.
                pageSize = page.getCountList().get(position);
                putPagePrefInt(page.name(), position);
                currentPage = 1;
                refreshSummary();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void onPrintDataLoaded(PrintDataModel model) {
        printData = model;
        refreshSummary();
    }


    /**
     * Any load failure, including server messages routed as errors, is logged and shown through
     * showLogoutDialog with the throwable's text.
     */
    private void onLoadError(Throwable t) {
        Log.e("ScreenshotActivity", "fetchPrintDataModel failed", t);
        showLogoutDialog(t.getMessage());
    }

    /**
     * Returns Unit (null) so it can be passed as the callback to requestStoragePermission, which
     * runs it once storage access is available. Any failure, including from shareScreenshot, is
     * caught and shown in an alert.
     */
    private Unit saveScreenshot() {
        try {
            shareScreenshot(findViewById(R.id.img), buildScreenshotName(currentPage).toString());
        } catch (Throwable t) {
            Log.e("ScreenshotActivity", "screenshot failed", t);
            showAlert("截图失败", t.toString());
        }
        return null;
    }

    private void onScreenshotClicked(View v) {
        requestStoragePermission(this::saveScreenshot);
    }

    private Unit savePdf() {
        // The PDF name uses the same base name as screenshots but without a page suffix.
        final String pdfFileName = Screenshots.baseName(printData, pageRecordCount)
                .append(".pdf")
                .toString();
        downloadSnapshotPdf(pdfFileName);
        return null;
    }

    private void onPdfClicked(View v) {
        requestStoragePermission(this::savePdf);
    }

    private void goToNextPage() {
        // Paging stops at the bounds; totalPages comes from the last refreshSummary.
        if (currentPage >= totalPages) {
            return;
        }
        currentPage += 1;
        refreshPage();
    }

    private void goToPreviousPage() {
        if (currentPage <= 1) {
            return;
        }
        currentPage -= 1;
        refreshPage();
    }

    private void applyThemeBackgrounds() {
        // lotteryType picks the footer and button palette. Type 2 is further split by
        // lotterySubType, with 5 and 22 sharing one palette and any other sub-type falling back to
        // the "4" set. Types not listed keep the layout's backgrounds.
        int theme = MainActivity.lotteryType;
        if (theme == 0) {
            footerView.setBackground(getResources().getDrawable(R.color.mc_base_bg));
            clearButton.setBackground(getResources().getDrawable(R.drawable.mc_button_selector));
            nextPageButton.setBackground(getResources().getDrawable(R.drawable.mc_warnbutton_selector));
            previousPageButton.setBackground(getResources().getDrawable(R.drawable.mc_warnbutton_selector));
            return;
        }
        if (theme == 1) {
            footerView.setBackground(getResources().getDrawable(R.color.gf_base_bg));
            clearButton.setBackground(getResources().getDrawable(R.drawable.gf_button_selector));
            nextPageButton.setBackground(getResources().getDrawable(R.drawable.gf_warnbutton_selector));
            previousPageButton.setBackground(getResources().getDrawable(R.drawable.gf_warnbutton_selector));
            return;
        }
        if (theme == 2) {
            int skin = MainActivity.lotterySubType;
            if (skin == 2) {
                footerView.setBackground(getResources().getDrawable(R.color.gf_base_bg2));
                clearButton.setBackground(getResources().getDrawable(R.drawable.gf_button_selector2));
                nextPageButton.setBackground(getResources().getDrawable(R.drawable.gf_warnbutton_selector2));
                previousPageButton.setBackground(getResources().getDrawable(R.drawable.gf_warnbutton_selector2));
                return;
            }
            if (skin == 3) {
                footerView.setBackground(getResources().getDrawable(R.color.cz_base_bg));
                clearButton.setBackground(getResources().getDrawable(R.drawable.cz_button_selector));
                nextPageButton.setBackground(getResources().getDrawable(R.drawable.cz_warnbutton_selector));
                previousPageButton.setBackground(getResources().getDrawable(R.drawable.cz_warnbutton_selector));
                return;
            }
            if (skin == 4) {
                footerView.setBackground(getResources().getDrawable(R.color.ko_base_bg));
                clearButton.setBackground(getResources().getDrawable(R.drawable.ko_button_selector));
                nextPageButton.setBackground(getResources().getDrawable(R.drawable.ko_warnbutton_selector));
                previousPageButton.setBackground(getResources().getDrawable(R.drawable.ko_warnbutton_selector));
                return;
            }
            if (skin == 5 || skin == 22) {
                footerView.setBackground(getResources().getDrawable(R.color.al_base_bg));
                clearButton.setBackground(getResources().getDrawable(R.drawable.al_button_selector));
                nextPageButton.setBackground(getResources().getDrawable(R.drawable.al_warnbutton_selector));
                previousPageButton.setBackground(getResources().getDrawable(R.drawable.al_warnbutton_selector));
                return;
            }
            footerView.setBackground(getResources().getDrawable(R.color.gf_base_bg4));
            clearButton.setBackground(getResources().getDrawable(R.drawable.gf_button_selector4));
            nextPageButton.setBackground(getResources().getDrawable(R.drawable.gf_warnbutton_selector4));
            previousPageButton.setBackground(getResources().getDrawable(R.drawable.gf_warnbutton_selector4));
            return;
        }
        if (theme == 10) {
            footerView.setBackground(getResources().getDrawable(R.color.al_base_bg10));
            clearButton.setBackground(getResources().getDrawable(R.drawable.al_button_selector10));
            nextPageButton.setBackground(getResources().getDrawable(R.drawable.al_warnbutton_selector10));
            previousPageButton.setBackground(getResources().getDrawable(R.drawable.al_warnbutton_selector10));
        }
    }

    /**
     * 刷新数据
     */
    private void refreshSummary() {
        // Returns early until data has loaded, so the views never show a partial header.
        if ((this.printData == null) || (this.getApplicationContext() == null)) {
            return;
        }

        lotteryNameView.setText(MainActivity.lotteryName);
        MainActivity.selectedAccount.setupStoreName(storeNameView);
        timeView.setText(String.format(this.getApplicationContext().getString(R.string.stamp_time), this.printData.getTime()));
        nameView.setText(String.format(this.getApplicationContext().getString(R.string.name), this.printData.getName()));
        numberView.setText(String.format(this.getApplicationContext().getString(R.string.account_name), this.printData.getNumber()));
        pageLabelView.setText(getString(R.string.page, currentPage));
        pageSummaryView.setText(String.format(this.getApplicationContext().getString(R.string.page_betting),
                "" + pageRecordCount,
                AppUtils.stripTrailingZero("" + pageBetTotal)));
        periodNoView.setText(String.format(this.getApplicationContext().getString(R.string.stage_number), this.printData.getPeriodNo()));

        recordsCountView.setText(this.printData.getAllRecordsCount());
        betMoneyView.setText(this.printData.getAllBetMoney());
        // The page count is the ceiling of items divided by pageSize. For example, 25 items at
        // size 10 gives 2 + 1 = 3 pages, and 20 items gives exactly 2. When everything fits on one
        // page, the paging buttons become invisible but keep their space.
        if (printData.getItemModels().size() > pageSize) {
            totalPages = printData.getItemModels().size() % pageSize == 0 ? printData.getItemModels().size() / pageSize : printData.getItemModels().size() / pageSize + 1;
            previousPageButton.setVisibility(View.VISIBLE);
            nextPageButton.setVisibility(View.VISIBLE);
        } else {
            currentPage = 1;
            totalPages = 1;
            previousPageButton.setVisibility(View.INVISIBLE);
            nextPageButton.setVisibility(View.INVISIBLE);
        }
        pageIndicatorView.setText("第 " + currentPage + " / " + totalPages + " 页");
        refreshPage();

    }


    /**
     * 刷新listview
     */
    private void refreshPage() {
        if ((this.printData == null) || (this.getApplicationContext() == null)) {
            return;
        }

        pageBetTotal = 0;
        pageRecordCount = 0;
        pageItems.clear();
        // The slice starts at pageSize × (currentPage − 1) and stops after pageSize rows or at the
        // end of the list. For example, page 3 of 25 items at size 10 covers indices 20–24, so
        // pageRecordCount is 5.
        for (int i = (pageSize * (currentPage - 1)); i < printData.getItemModels().size(); i++) {
            //计算每页的总下注额
            double betMoney = Double.valueOf(printData.getItemModels().get(i).getBetmoney());
            pageBetTotal += betMoney;
            pageRecordCount += 1;
            pageItems.add(printData.getItemModels().get(i));
            if (pageItems.size() >= pageSize) {
                break;
            }
        }
        // The displayed page total is rounded half-up to one decimal; for example, 12.25 shows as
        // 12.3. The unrounded value stays in pageBetTotal.
        BigDecimal big = new BigDecimal(pageBetTotal);
        double roundedTotal = big.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

        // pageItems is the same list the adapter was built with, refilled in place above.
        itemAdapter.setItems(pageItems);
        pageIndicatorView.setText("第 " + currentPage + " / " + totalPages + " 页");
        pageLabelView.setText(getString(R.string.page, currentPage));
        pageSummaryView.setText(String.format(this.getApplicationContext().getString(R.string.page_betting),
                "" + pageRecordCount,
                AppUtils.stripTrailingZero("" + roundedTotal)));

        recordsCountView.setText(this.printData.getAllRecordsCount());
        betMoneyView.setText(this.printData.getAllBetMoney());
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bet_info_back_btn://返回
                this.finish();
                break;
            case R.id.bet_info_clear_btn://清空
                clearAllAccounts(false);
                AnalyticsLogger.logEvent("PrintClear");
                break;
            case R.id.id_backpage://下一页
                goToNextPage();
                break;
            case R.id.id_frontpage://前一页
                goToPreviousPage();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshot);
        // If no accounts are loaded, the screen shows a toast, closes and clears the WebView
        // cookies. finish() does not return from onCreate, so the setup below still runs.
        if (MainActivity.allAccounts == null || MainActivity.allAccounts.size() == 0 || MainActivity.getAccountsForCurrentLottery() == null) {
            ToastHelper.showShort("系统资源不足，请重新操作!", this);
            finish();
            CookieManager.getInstance().removeSessionCookie();
            CookieManager.getInstance().removeAllCookie();
        }
        AnalyticsLogger.logLoginEvent("ScreenshotActivity");
        initViews();
        applyThemeBackgrounds();
    }


    @Override
    public void onStart() {
        // Data reloads every time the screen becomes visible again, not only on first creation.
        super.onStart();
        loadPrintData();
    }
}
