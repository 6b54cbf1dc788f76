/*
 * Shows bet records ready for printing and prints them on a Bluetooth receipt printer, either for
 * the selected account or, in overview mode, merged from every account of the current lottery. In
 * overview mode each account's data is fetched from its server API and collected in allPages.
 * These are then flattened into allItems, sorted, and cut locally into 500-item pages held in
 * currentData. In single mode each page is requested from the server instead. The preview button
 * prints the current page after an optional already-printed warning, based on page numbers saved
 * under PrintPage in the SevenStar preferences. The print and exit actions send reprintTicket
 * requests, which clear the account's data in BetRepository, reload the view and wipe the saved
 * page numbers once all requests have finished.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.account.ui.InputDialog;
import app.account.ui.PromptDialog;
import app.bet.BetRepository;
import app.bet.LotteryServerApi;
import app.bet.LotteryServerApi.ResultCallback;
import app.toast.ToastHelper;
import app.toast.AnalyticsLogger;

import adapter.PrintTableAdapter;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.PrintDataModel;
import com.brasaren.newfiveseven.integration.model.PrintTableItemModel;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.callback.MessageCallback;

import kotlin.Unit;

import bluetooth.BluetoothPrinter;

import app.media.AppLogger;
import app.media.AppUtils;
import app.media.BetNumberSplitter;
import app.media.DecimalMath;

public class PrintViewActivity extends BaseActivity {
    /**
     * Read from the intent in onCreate, then replaced in onStart by the address stored in
     * preferences.
     */
    private String deviceAddress;
    private ListView printListView;
    private TextView titleView;
    private TextView timeView;
    private TextView nameView;
    private TextView numberView;
    private TextView summaryView;
    private TextView periodView;
    private TextView recordsCountView;
    private TextView betMoneyView;
    private Button exitButton;
    private Button printButton;
    private Button previewButton;
    /**
     * Page being shown. In overview mode it is a copy of one account's data whose item list is
     * refilled with the current 500-item slice of allItems.
     */
    private PrintDataModel currentData;
    private Button nextPageButton;
    private Button prevPageButton;
    private Button firstPageButton;
    private Button lastPageButton;
    private TextView pageIndicator;
    private ArrayList<Integer> pageNumbers;
    private PrintTableAdapter tableAdapter;
    private LinearLayout loadingLayout;
    private BluetoothPrinter printer;
    private SharedPreferences preferences;
    /**
     * Mirrors of currentData's page index and page count, set in refreshPageView and moved by the
     * pager buttons before a page is loaded.
     */
    private int currentPage = 0;
    private int pageCount = 0;
    /**
     * Number of accounts whose overview load has ended, with or without data; reaching the account
     * count triggers buildAllPages.
     */
    private int loadedCount = 0;
    /**
     * Every item from all accounts in overview mode, in the order set by sortItems; the pages are
     * slices of this list.
     */
    private ArrayList<PrintTableItemModel> allItems;
    /**
     * One PrintDataModel per account that returned data, sorted by company id in buildAllPages.
     */
    private ArrayList<PrintDataModel> allPages;
    private boolean canReload = true;
    /**
     * finishedCount and expectedCount track the reprint requests sent by sendPrintJobs; when they
     * are equal, every request has ended.
     */
    private int finishedCount = 0;
    private int expectedCount = 0;
    /**
     * Set once any reprint request starts, so that exit and back no longer ask for confirmation.
     */
    private boolean hasPrinted = false;

    /**
     * Width in GB2312 bytes, so a Chinese character counts as two columns and an ASCII character
     * as one; formatRow pads by this width.
     */
    private int byteLength(String str) {
        return str.getBytes(Charset.forName("GB2312")).length;
    }

    private void readDeviceAddress() {
        deviceAddress = getIntent().getStringExtra("deviceAddress");
    }

    /**
     * Overview mode sends one request per account of the current lottery and merges the results
     * later. Single mode asks the server for the page in currentPage, which is 0 before any page
     * has loaded and after a reprint.
     */
    private void loadData() {
        if (MainActivity.overviewMode) {
            // canReload blocks overlapping reloads in overview mode. It is set back to true only
            // once every account of the current lottery has delivered a result or failed.
            if (canReload) {
                showLoading();
                allPages.clear();
                allItems.clear();
                loadedCount = 0;
                canReload = false;
                for (NetAccountModel account : MainActivity.getAccountsForCurrentLottery()) {
                    loadAccountData(account);
                }
            }
        } else {
            loadSinglePage(currentPage);
        }
    }

    /**
     * Returns an empty string when no warning applies. The page-level warning is raised when the
     * current page index is among the saved PrintPage entries, and it takes precedence over the
     * company-level one. That one is raised in overview mode when any item on the page belongs to
     * a company id listed under PrintCompanyId.
     */
    private String getPrintWarning() {
        int found = 0;
        SharedPreferences prefs = getSharedPreferences("SevenStar", MODE_PRIVATE);
        String warning = "";

        String companyId = prefs.getString("PrintCompanyId", "");
        if (MainActivity.overviewMode && !companyId.isEmpty()) {
            // Each comma-separated entry must parse as an integer, because Integer.valueOf throws
            // NumberFormatException otherwise.
            String[] companyIds = companyId.split(",");
            for (int i = 0; i < companyIds.length; i++) {
                for (PrintTableItemModel item : currentData.getItemModels()) {
                    if (item.getNetAccountModel().getCompanyId() == Integer.valueOf(companyIds[i]).intValue()) {
                        found = 1;
                    }
                }
            }
        }

        String pageNumbers = prefs.getString("PrintPage", "");
        if (!pageNumbers.isEmpty()) {
            String[] pages = pageNumbers.split(",");
            for (int i = 0; i < pages.length; i++) {
                // Compared as strings, so an entry matches only if it is written exactly as
                // String.valueOf of the index, which is how savePrintedPage stores it.
                if (String.valueOf(currentData.getPageIndex()).equals(pages[i])) {
                    warning = "该订单已打印过，是否再次打印?";
                    break;
                }
            }
        }

        if (warning.isEmpty() && found != 0) {
            warning = "部份订单已打印过，是否再次打印?";
        }

        return warning;
    }

    /**
     * Opens the Bluetooth device list screen so the user can pick a printer; it is reached through
     * runWhenResumed whenever no ready printer is available.
     */
    private Unit openDeviceList() {
        startActivity(new Intent(this, BluetoothDeviceListActivity.class));
        return null;
    }

    /**
     * Builds one receipt with a header and then a block for each account page that has items. Each
     * block holds the sales point serial, time, company and account, number, a column header, one
     * formatted row per item, and the page's bet count and total. Pages with no items produce no
     * block. The closing line takes the period text from periodView, so refreshPageView must have
     * run first.
     */
    private String buildMultiPrintText(ArrayList<PrintDataModel> pages) {
        StringBuffer buffer = new StringBuffer("");
        buffer.append("           " + MainActivity.lotteryName + "           \n");
        buffer.append("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n");
        for (int i = 0; i < pages.size(); i++) {
            ArrayList<PrintTableItemModel> items = pages.get(i).getItemModels();
            if (items != null && !items.isEmpty()) {
                buffer.append("销售点:" + BetRepository.getInstance().getCompanySerial(pages.get(i).getNetAccountModel()) + "\n");
                buffer.append(String.format(getString(R.string.print_date), pages.get(i).getTime()) + "\n");
                buffer.append(String.format(getString(R.string.print_player), pages.get(i).getNetAccountModel().getCompanyName(), pages.get(i).getNetAccountModel().getAccout()) + "\n");
                buffer.append(String.format(getString(R.string.print_number), pages.get(i).getNumber()) + "\n");
                buffer.append(formatRow(getString(R.string.print_order_number), getString(R.string.print_order_odds), getString(R.string.print_order_money)) + "\n");
                buffer.append("--------------------------------\n");
                for (PrintTableItemModel item : items) {
                    String no = item.getNumber();
                    // Cash-type bets get a suffix character after the number, so they can be told
                    // apart on the receipt.
                    if (BetNumberSplitter.isCashType(item.getDictNoTypeId())) {
                        no = no + "现";
                    }
                    buffer.append(formatRow(no, item.getOdds(), item.getBetmoney()) + "\n");
                }
                buffer.append(getString(R.string.text_mi) + ":" + pages.get(i).getCountBet() + "   " + getString(R.string.text_we) + ":" + pages.get(i).getCountMoney() + "\n");
                buffer.append("--------------------------------\n");
            }
        }
        buffer.append(periodView.getText().toString() + "\n\n");
        buffer.append("--------------------------------\n");
        AppLogger.log(buffer.toString());
        return buffer.toString();
    }

    /**
     * Same layout as buildMultiPrintText for a single page. The time and number lines are copied
     * from the views that refreshPageView filled, and the sales point and company come from
     * MainActivity.selectedAccount rather than from the page.
     */
    private String buildSinglePrintText(PrintDataModel data) {
        ArrayList<PrintTableItemModel> items = data.getItemModels();
        StringBuffer buffer = new StringBuffer("");
        buffer.append("           " + MainActivity.lotteryName + "           \n");
        buffer.append("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n");
        buffer.append("销售点:" + BetRepository.getInstance().getCompanySerial(MainActivity.selectedAccount) + "\n");
        buffer.append(timeView.getText().toString() + "\n");
        buffer.append(String.format(getString(R.string.print_player), MainActivity.selectedAccount.getCompanyName(), currentData.getName()) + "\n");
        buffer.append(numberView.getText().toString() + "\n");
        buffer.append(formatRow(getString(R.string.print_order_number), getString(R.string.print_order_odds), getString(R.string.print_order_money)) + "\n");
        buffer.append("--------------------------------\n");
        for (PrintTableItemModel item : items) {
            String no = item.getNumber();
            if (BetNumberSplitter.isCashType(item.getDictNoTypeId())) {
                no = no + "现";
            }
            buffer.append(formatRow(no, item.getOdds(), item.getBetmoney()) + "\n");
        }
        buffer.append(getString(R.string.text_mi) + ":" + data.getCountBet() + "   " + getString(R.string.text_we) + ":" + data.getCountMoney() + "\n");
        buffer.append("--------------------------------\n");
        buffer.append(periodView.getText().toString() + "\n\n");
        buffer.append("--------------------------------\n");
        AppLogger.log(buffer.toString());
        return buffer.toString();
    }

    /**
     * Runs once every overview account load has ended. It flattens allPages into allItems and sums
     * all bet amounts; amounts that fail to parse add nothing.
     */
    private void buildAllPages() {
        allItems.clear();
        double total = 0;
        for (PrintDataModel data : allPages) {
            for (PrintTableItemModel item : data.getItemModels()) {
                // Tagging each item with its page's account is what lets printAllAccounts and
                // getPrintWarning group items by company later.
                item.setNetAccountModel(data.getNetAccountModel());
                allItems.add(item);
                try {
                    total = DecimalMath.add(total, Double.parseDouble(item.getBetmoney()));
                } catch (NumberFormatException e) {
                }
            }
        }

        // With nothing loaded, the view is still refreshed from the current data, if any request
        // brought some, and the loading panel is hidden.
        if (allItems.isEmpty()) {
            if (currentData != null) {
                refreshPageView();
            }
            hideLoading();
            return;
        }

        // Ascending company id, the same order in which printAllAccounts prints.
        Collections.sort(allPages, new Comparator<PrintDataModel>() {
            public int compare(PrintDataModel o1, PrintDataModel o2) {
                return o1.getNetAccountModel().getCompanyId() - o2.getNetAccountModel().getCompanyId();
            }
        });
        sortItems();

        // currentData becomes a copy of the page whose company owns the last sorted item. If
        // several pages share that company id, the last one in the sorted list wins. This copy
        // supplies the header fields shown in the view.
        for (PrintDataModel data : allPages) {
            if (allItems.get(allItems.size() - 1).getNetAccountModel().getCompanyId() == data.getNetAccountModel().getCompanyId()) {
                currentData = new PrintDataModel(data);
            }
        }

        // 500 items per page, at least one page
        int pagesNeeded = allItems.size() % 500 == 0 ? allItems.size() / 500 : (allItems.size() / 500) + 1;
        // Example: 1001 items give 1001 / 500 + 1 = 3 pages, and 1000 items give exactly 2. An
        // empty list has already returned above, so this guard does not change the result here.
        if (pagesNeeded == 0) {
            pagesNeeded = 1;
        }
        currentData.setPageCount(pagesNeeded);
        // Totals over all pages; loadPageItems only changes the per-page count and money, so these
        // stay the same while paging.
        currentData.setAllBetMoney(AppUtils.stripTrailingZero(String.valueOf(total)));
        currentData.setAllRecordsCount(String.valueOf(allItems.size()));
        hideLoading();
        // Opens on the last page, which holds the items that sorted last.
        loadPageItems(pagesNeeded);
    }

    /**
     * Fills currentData with page p's slice, from index (p-1)*500 up to but not including
     * min(p*500, size). Example: with 1001 items, page 3 takes index 1000 only, giving a bet count
     * of 1.
     */
    private void loadPageItems(int page) {
        currentData.setPageIndex(page);
        int startIndex = (page - 1) * 500;
        int endIndex = page * 500;
        if (allItems.size() < endIndex) {
            endIndex = allItems.size();
        }
        double total = 0;
        // The list is cleared and refilled in place, so any holder of this same list object sees
        // the new page.
        currentData.getItemModels().clear();
        for (int i = startIndex; i < endIndex; i++) {
            currentData.getItemModels().add(allItems.get(i));
            try {
                total = DecimalMath.add(total, Double.parseDouble(allItems.get(i).getBetmoney()));
            } catch (NumberFormatException e) {
            }
        }
        currentData.setCountMoney(AppUtils.stripTrailingZero(String.valueOf(total)));
        currentData.setCountBet(String.valueOf(endIndex - startIndex));
        refreshPageView();
    }

    /**
     * Prints the current overview page grouped by account. A copy of each loaded account page is
     * emptied and then receives those items of the current page whose company id matches. Each
     * copy's count and total are then recomputed from its own items only.
     */
    private void printAllAccounts() {
        PrintDataModel data = currentData;
        // When data is null, or the printer is null while the page has items, the user is sent to
        // pick a device. A loaded page with no items only shows the zero-items hint.
        if (data == null || printer == null || data.getItemModels().size() <= 0) {
            if (data == null || data.getItemModels().size() != 0) {
                ToastHelper.showShort(getString(R.string.text_need_bind_device), getApplicationContext());
                runWhenResumed(() -> openDeviceList());
                return;
            }
            ToastHelper.showShort(getString(R.string.hint_print_zero), getApplicationContext());
            return;
        }

        ArrayList<PrintDataModel> printList = new ArrayList<>();
        for (PrintDataModel page : allPages) {
            printList.add(new PrintDataModel(page));
        }
        for (PrintDataModel model : printList) {
            model.getItemModels().clear();
        }
        // An item whose company matches no loaded page is left out; an item matching several
        // copies is added to each of them.
        for (PrintTableItemModel item : currentData.getItemModels()) {
            for (PrintDataModel printModel : printList) {
                if (item.getNetAccountModel().getCompanyId() == printModel.getNetAccountModel().getCompanyId()) {
                    printModel.getItemModels().add(item);
                }
            }
        }
        for (PrintDataModel model : printList) {
            double total = 0;
            for (PrintTableItemModel item : model.getItemModels()) {
                try {
                    total = DecimalMath.add(total, Double.parseDouble(item.getBetmoney()));
                } catch (NumberFormatException e) {
                }
            }
            model.setCountBet(String.valueOf(model.getItemModels().size()));
            model.setCountMoney(AppUtils.stripTrailingZero(String.valueOf(total)));
        }
        // Printing happens only when the printer reports ready. Otherwise the user is sent to pick
        // a device and the page is not recorded.
        if (printer.isReady()) {
            Collections.sort(printList, new Comparator<PrintDataModel>() {
                public int compare(PrintDataModel o1, PrintDataModel o2) {
                    return o1.getNetAccountModel().getCompanyId() - o2.getNetAccountModel().getCompanyId();
                }
            });
            printer.print(buildMultiPrintText(printList) + "\n");
            // Records the page index, so a later preview of the same page raises the
            // already-printed warning.
            savePrintedPage(String.valueOf(currentData.getPageIndex()));
            return;
        }
        ToastHelper.showShort(getString(R.string.text_need_bind_device), getApplicationContext());
        runWhenResumed(() -> openDeviceList());
    }

    /**
     * Single-account counterpart of printAllAccounts, with the same guards. The receipt text is
     * built, sent and recorded on a new thread rather than on the calling thread.
     */
    private void printSingle() {
        PrintDataModel data = currentData;
        if (data == null || printer == null || data.getItemModels().size() <= 0) {
            if (data == null || data.getItemModels().size() != 0) {
                ToastHelper.showShort(getString(R.string.text_need_bind_device), this);
                runWhenResumed(() -> openDeviceList());
                return;
            }
            ToastHelper.showShort(getString(R.string.hint_print_zero), this);
        } else if (printer.isReady()) {
            new Thread(new Runnable() {
                public void run() {
                    printer.print(buildSinglePrintText(data) + "\n");
                    savePrintedPage(String.valueOf(data.getPageIndex()));
                }
            }).start();
        } else {
            ToastHelper.showShort(getString(R.string.text_need_bind_device), this);
            runWhenResumed(() -> openDeviceList());
        }
    }

    /**
     * Entry point after confirmation. It does nothing until some page has loaded into currentData.
     */
    private void doPrint() {
        if (currentData == null) {
            return;
        }
        if (MainActivity.overviewMode) {
            printAllAccounts();
        } else {
            printSingle();
        }
    }

    /**
     * Asks for confirmation when the page, or some of its companies, was printed before.
     */
    private void confirmPrint() {
        String warning = getPrintWarning();
        if (!warning.isEmpty()) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("打印提醒");
            dialog.setMessage(warning);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    doPrint();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            doPrint();
        }
    }

    // Pads the three columns by their GB2312 byte width
    private String formatRow(String no, String odds, String amount) {
        StringBuilder builder = new StringBuilder();
        // Numbers longer than five characters are cut to five and marked with two dots, which
        // keeps the first column short.
        if (no.length() > 5) {
            no = no.substring(0, 5) + "..";
        }
        int noLen = byteLength(no);
        int oddsLen = byteLength(odds);
        int amountLen = byteLength(amount);
        builder.append(no);
        // The first column is padded to 14 bytes. Example: number 12 (2 bytes), odds 9.5 (3 bytes)
        // and amount 10 (2 bytes) give 12 spaces, then 16 - 1 - 2 = 13 spaces, of which the delete
        // below removes one. The row is then 2 + 12 + 3 + 12 + 2 = 31 bytes, so the amount ends at
        // the same column whatever the widths of the odds and amount.
        for (int i = 0; i < (16 - noLen) - 2; i++) {
            builder.append(" ");
        }
        builder.append(odds);
        for (int i = 0; i < (16 - (oddsLen - 2)) - amountLen; i++) {
            builder.append(" ");
        }
        // Removes one trailing character, normally the last padding space, before the amount is
        // appended.
        builder.delete(builder.length() - 1, builder.length()).append(amount);
        return builder.toString();
    }

    /**
     * Keeps a comma-separated list of printed page indexes under PrintPage and adds page only when
     * it is absent. Example: a stored 1,3 with page 2 becomes 1,3,2, while page 3 leaves it
     * unchanged. commit writes synchronously before returning.
     */
    private void savePrintedPage(String page) {
        int i = 0;
        SharedPreferences prefs = getSharedPreferences("SevenStar", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String existing = prefs.getString("PrintPage", "");
        if (existing.isEmpty()) {
            editor.putString("PrintPage", page);
            editor.commit();
            return;
        }
        String[] pages = existing.split(",");
        int length = pages.length;
        while (i < length) {
            if (pages[i].equals(page)) {
                return;
            }
            i++;
        }
        editor.putString("PrintPage", (existing + "," + page));
        editor.commit();
    }

    /**
     * Applies the same drawable to all seven buttons; applyTheme decides which drawable.
     */
    private void setButtonBackground(int resId) {
        lastPageButton.setBackground(getResources().getDrawable(resId));
        firstPageButton.setBackground(getResources().getDrawable(resId));
        nextPageButton.setBackground(getResources().getDrawable(resId));
        prevPageButton.setBackground(getResources().getDrawable(resId));
        printButton.setBackground(getResources().getDrawable(resId));
        exitButton.setBackground(getResources().getDrawable(resId));
        previewButton.setBackground(getResources().getDrawable(resId));
    }

    /**
     * All four pager controls share one listener, which tells them apart by view identity.
     */
    private void bindListeners() {
        firstPageButton.setOnClickListener(pagerClickListener);
        lastPageButton.setOnClickListener(pagerClickListener);
        nextPageButton.setOnClickListener(pagerClickListener);
        prevPageButton.setOnClickListener(pagerClickListener);
        pageIndicator.setOnClickListener(pagerClickListener);
        // Exit asks for confirmation only while no reprint request has started in this screen.
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!hasPrinted) {
                    confirmExit();
                } else {
                    finish();
                }
            }
        });
        printButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The print button sends reprint requests with errors shown, using a plain
                // ResultCallback as the completion callback.
                sendPrintJobs(false, new ResultCallback<>());
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentData != null) {
                    // The preview button goes through the already-printed check and then prints on
                    // the Bluetooth printer.
                    confirmPrint();
                }
            }
        });
    }

    /**
     * Copies every header and total from currentData into the views, rebuilds the adapter over its
     * item list, then scrolls to the last row. currentPage and pageCount are taken from
     * currentData here, so the pager state follows whatever page was loaded last.
     */
    private void refreshPageView() {
        pageCount = currentData.getPageCount();
        currentPage = currentData.getPageIndex();
        pageIndicator.setText(currentPage + " / " + pageCount);
        recordsCountView.setText(currentData.getAllRecordsCount());
        betMoneyView.setText(currentData.getAllBetMoney());
        titleView.setText(currentData.getTitle());
        timeView.setText(String.format(getString(R.string.print_date), currentData.getTime()));
        nameView.setText(String.format(getString(R.string.print_account), currentData.getName()));
        numberView.setText(String.format(getString(R.string.print_number), currentData.getNumber()));
        summaryView.setText(String.format(getString(R.string.text_period_total), currentData.getCountBet(), currentData.getCountMoney()));
        periodView.setText(String.format(getString(R.string.print_period), currentData.getPeriodNo()));
        tableAdapter = new PrintTableAdapter(this, currentData.getItemModels());
        printListView.setAdapter(tableAdapter);
        if (currentData.getItemModels().size() > 0) {
            printListView.setSelection(currentData.getItemModels().size() - 1);
        }
    }

    /**
     * Confirming sends the reprint requests with errors shown. The screen closes only when the
     * callback's onStart runs, which sendPrintJob triggers after the requests have finished. In
     * overview mode, if no account qualifies, no request is sent and the screen stays open.
     */
    private void confirmExit() {
        PromptDialog dialog = new PromptDialog(this);
        dialog.show();
        dialog.setMessage("\u79bb\u5f00\u6253\u5370\u9875\u4f1a\u6e05\u9664\u6253\u5370\u8d44\u6599\uff0c\u662f\u5426\u7ee7\u7eed\u79bb\u5f00\uff1f");
        dialog.setNegativeText("\u5426");
        dialog.setPositiveText("\u662f");
        dialog.setNegativeVisibility(View.VISIBLE);
        dialog.setPositiveListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendPrintJobs(false, new ResultCallback() {
                    public void onStart() {
                        dialog.dismiss();
                        PrintViewActivity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * Gives each item the index of the first BetRepository detail with the same bet id and number,
     * then sorts by that index in descending order, so items matching later details come first.
     * Example: items matching details 0, 1 and 2 end up ordered 2, 1, 0. An item with no match
     * keeps the sortId it already had. Each item scans the details list, so the cost grows with
     * items times details.
     */
    private void sortItems() {
        for (PrintTableItemModel item : allItems) {
            int i = 0;
            while (i < BetRepository.getInstance().details.size()) {
                if (item.getBetId().equals(BetRepository.getInstance().details.get(i).getBetId()) && item.getNumber().equals(BetRepository.getInstance().details.get(i).getNumber())) {
                    item.setSortId(i);
                    break;
                }
                i++;
            }
        }
        Collections.sort(allItems, new Comparator<PrintTableItemModel>() {
            public int compare(PrintTableItemModel o1, PrintTableItemModel o2) {
                return o2.getSortId() - o1.getSortId();
            }
        });
    }

    /**
     * Types 0, 1 and 10 map to one drawable each. Type 2 picks a drawable by
     * MainActivity.lotterySubType, with 5 and 22 sharing one. Any other type leaves the buttons
     * unchanged.
     */
    private void applyTheme(int type) {
        if (type == 0) {
            setButtonBackground(R.drawable.btn_bg_17);
        } else if (type != 1) {
            if (type != 2) {
                if (type == 10) {
                    setButtonBackground(R.drawable.btn_bg_26);
                }
            } else if (MainActivity.lotterySubType == 2) {
                setButtonBackground(R.drawable.btn_bg_15);
            } else if (MainActivity.lotterySubType == 3) {
                setButtonBackground(R.drawable.btn_bg_24);
            } else if (MainActivity.lotterySubType == 4) {
                setButtonBackground(R.drawable.btn_bg_22);
            } else if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType == 22) {
                setButtonBackground(R.drawable.btn_bg_14);
            } else {
                setButtonBackground(R.drawable.btn_bg_16);
            }
        } else {
            setButtonBackground(R.drawable.btn_bg_11);
        }
    }

    /**
     * Each button moves only within 1..pageCount, so a press at a boundary does nothing.
     */
    private View.OnClickListener pagerClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == firstPageButton) {
                if (currentPage > 1) {
                    currentPage = 1;
                    goToPage(currentPage);
                }
            } else if (v == lastPageButton) {
                if (currentPage < pageCount) {
                    currentPage = pageCount;
                    goToPage(currentPage);
                }
            } else if (v == prevPageButton) {
                if (currentPage - 1 > 0) {
                    currentPage--;
                    goToPage(currentPage);
                }
            } else if (v == nextPageButton) {
                if (pageCount > currentPage) {
                    currentPage++;
                    goToPage(currentPage);
                }
            } else if (v == pageIndicator && pageCount > 0) {
                InputDialog dialog = new InputDialog(PrintViewActivity.this, currentPage, pageCount);
                dialog.show();
                // Keeps the soft keyboard visible for entering a page number.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.setConfirmListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int pageNumber = dialog.getInputValue();
                        dialog.dismiss();
                        // Out-of-range input is clamped: with 4 pages, 9 becomes 4 and 0 becomes
                        // 1.
                        if (pageNumber > PrintViewActivity.this.pageCount) {
                            PrintViewActivity.this.currentPage = PrintViewActivity.this.pageCount;
                        } else if (pageNumber < 1) {
                            PrintViewActivity.this.currentPage = 1;
                        } else {
                            PrintViewActivity.this.currentPage = pageNumber;
                        }
                        PrintViewActivity.this.goToPage(PrintViewActivity.this.currentPage);
                    }
                });
            }
        }
    };

    /**
     * Overview mode slices the allItems already loaded; single mode fetches the page from the
     * server.
     */
    private void goToPage(int page) {
        if (MainActivity.overviewMode) {
            loadPageItems(page);
        } else {
            loadSinglePage(page);
        }
    }

    /**
     * In overview mode it sends at most one request per account of the current lottery. It uses
     * the first BetRepository print data of that company that has items, or whose company status
     * is 0, and counts each request in expectedCount. Otherwise one request goes out for the
     * selected account with currentData. The counters and allPages are reset first.
     */
    private void sendPrintJobs(final boolean silent, final ResultCallback callback) {
        allPages.clear();
        finishedCount = 0;
        expectedCount = 0;
        if (MainActivity.overviewMode) {
            for (NetAccountModel account : MainActivity.getAccountsForCurrentLottery()) {
                for (PrintDataModel model : BetRepository.getInstance().printData) {
                    if (model.getNetAccountModel().getCompanyId() == account.getCompanyId() && (!model.getItemModels().isEmpty() || MainActivity.getCompanyStatus(account) == 0)) {
                        expectedCount++;
                        sendPrintJob(account, silent, model, callback);
                        break;
                    }
                }
            }
            return;
        }
        sendPrintJob(MainActivity.selectedAccount, silent, currentData, callback);
    }

    /**
     * Handles one reprint request. onStart marks the screen as printed, clears the company's data
     * in BetRepository and reloads, returning to page 0 in single mode. onMessage shows the logout
     * dialog, and onError shows the message unless silent is set.
     */
    private void sendPrintJob(final NetAccountModel account, final boolean silent, PrintDataModel data, final ResultCallback callback) {
        LotteryServerApi.selectApi(account).reprintTicket(this, account, data, new ResultCallback() {
            public void onMessage(String errorMessage) {
                super.onMessage(errorMessage);
                showLogoutDialog(errorMessage);
            }

            public void onStart() {
                super.onStart();
                hasPrinted = true;
                BetRepository.getInstance().clearCompany(PrintViewActivity.this, account);
                if (!MainActivity.overviewMode) {
                    currentPage = 0;
                }
                loadData();
            }

            public void onError(String errorMessage) {
                super.onError(errorMessage);
                if (!silent) {
                    PromptDialog dialog = new PromptDialog(PrintViewActivity.this);
                    dialog.show();
                    dialog.setMessage(errorMessage);
                }
            }

            public void onFinish() {
                super.onFinish();
                finishedCount++;
                // In overview mode the caller's callback runs once, when the last expected request
                // finishes. In single mode expectedCount stays 0, so after the increment the
                // equality does not hold and the check below fires instead.
                if (finishedCount == expectedCount) {
                    clearPrintedPages();
                    callback.onStart();
                }
                if (!MainActivity.overviewMode) {
                    clearPrintedPages();
                    callback.onStart();
                }
            }
        });
    }

    /**
     * Forgets all printed page indexes, so no already-printed warning appears until pages are
     * printed again.
     */
    private void clearPrintedPages() {
        SharedPreferences.Editor editor = getSharedPreferences("SevenStar", MODE_PRIVATE).edit();
        editor.remove("PrintPage");
        editor.commit();
    }

    /**
     * Requests page 0 of one account's print data. A single-page result is stored as a copy in
     * allPages. A multi-page result has its item list emptied and refilled from page 1 onward by
     * loadAllItemPages before it is stored. The increment of loadedCount that reaches the account
     * count builds the pages and allows reloading again.
     */
    private void loadAccountData(final NetAccountModel account) {
        LotteryServerApi.selectApi(account).getPrintData(this, account, 0, new ResultCallback<PrintDataModel>() {
            private boolean answered;

            // A request that ends without a result still counts as loaded, so one failing account
            // does not hold the loading panel and canReload for the others.
            public void onFinish() {
                super.onFinish();
                if (!answered) {
                    loadedCount++;
                    if (loadedCount == MainActivity.getAccountsForCurrentLottery().size()) {
                        buildAllPages();
                        canReload = true;
                    }
                }
            }

            public void onMessage(String errorMessage) {
                super.onMessage(errorMessage);
                showLogoutDialog(errorMessage);
            }

            public void onResult(PrintDataModel data) {
                super.onResult(data);
                answered = true;
                data.setNetAccountModel(account);
                // Each arriving account overwrites currentData until buildAllPages picks its own
                // copy.
                currentData = data;
                PrintDataModel copy = new PrintDataModel(data);
                if (data.getPageCount() > 1) {
                    data.getItemModels().clear();
                    loadAllItemPages(data, 1, new ResultCallback<PrintDataModel>() {
                        // Called instead of onResult when a later page fails; the account still
                        // counts as loaded, without its items.
                        public void onFinish() {
                            super.onFinish();
                            PrintViewActivity.this.loadedCount++;
                            if (PrintViewActivity.this.loadedCount == MainActivity.getAccountsForCurrentLottery().size()) {
                                PrintViewActivity.this.buildAllPages();
                                PrintViewActivity.this.canReload = true;
                            }
                        }

                        public void onResult(PrintDataModel allData) {
                            super.onResult(allData);
                            allPages.add(new PrintDataModel(allData));
                            PrintViewActivity.this.loadedCount++;
                            if (PrintViewActivity.this.loadedCount == MainActivity.getAccountsForCurrentLottery().size()) {
                                PrintViewActivity.this.buildAllPages();
                                PrintViewActivity.this.canReload = true;
                            }
                        }
                    });
                    return;
                }
                allPages.add(copy);
                loadedCount++;
                if (loadedCount == MainActivity.getAccountsForCurrentLottery().size()) {
                    buildAllPages();
                    canReload = true;
                }
            }
        });
    }

    /**
     * Fetches pages one at a time, chaining the next request from each result. Items are appended
     * to data in page order, and the callback fires once the requested page equals the reported
     * page count. A page that fails calls the callback's onFinish instead.
     */
    private void loadAllItemPages(PrintDataModel data, int page, ResultCallback<PrintDataModel> callback) {
        // Page order is kept because the request for page + 1 is made only from the result of
        // page.
        LotteryServerApi.selectApi(data.getNetAccountModel()).getPrintData(this, data.getNetAccountModel(), page, new ResultCallback<PrintDataModel>() {
            private boolean answered;

            public void onFinish() {
                super.onFinish();
                if (!answered) {
                    callback.onFinish();
                }
            }

            public void onResult(PrintDataModel printData) {
                super.onResult(printData);
                answered = true;
                for (PrintTableItemModel item : printData.getItemModels()) {
                    data.getItemModels().add(item);
                }
                // Example: with a reported page count of 3, pages 1, 2 and 3 are requested in
                // turn, and the callback receives the data after page 3.
                if (page == printData.getPageCount()) {
                    callback.onResult(data);
                } else {
                    loadAllItemPages(data, page + 1, callback);
                }
            }
        });
    }

    /**
     * Single-mode paging: each page comes from the server for the selected account and replaces
     * currentData, whose page index and count then drive the pager.
     */
    private void loadSinglePage(int page) {
        LotteryServerApi.selectApi(MainActivity.selectedAccount).getPrintData(this, MainActivity.selectedAccount, page, new ResultCallback<PrintDataModel>() {
            public void onMessage(String errorMessage) {
                super.onMessage(errorMessage);
                showLogoutDialog(errorMessage);
            }

            public void onResult(PrintDataModel data) {
                super.onResult(data);
                currentData = data;
                refreshPageView();
            }
        });
    }

    /**
     * Must run before bindListeners and applyTheme, which use these views.
     */
    private void bindViews() {
        nextPageButton = findViewById(R.id.pv_next_btn);
        prevPageButton = findViewById(R.id.pv_prev_btn);
        firstPageButton = findViewById(R.id.pv_first_btn);
        lastPageButton = findViewById(R.id.pv_last_btn);
        pageIndicator = findViewById(R.id.pv_page_indicator);
        titleView = findViewById(R.id.pv_title);
        timeView = findViewById(R.id.pv_time);
        nameView = findViewById(R.id.pv_name);
        numberView = findViewById(R.id.pv_number);
        summaryView = findViewById(R.id.pv_summary);
        periodView = findViewById(R.id.pv_period);
        printListView = findViewById(R.id.pv_list);
        exitButton = findViewById(R.id.pv_exit_btn);
        printButton = findViewById(R.id.pv_print_btn);
        previewButton = findViewById(R.id.pv_preview_btn);
        recordsCountView = findViewById(R.id.pv_all_count);
        betMoneyView = findViewById(R.id.pv_all_money);
        loadingLayout = findViewById(R.id.pv_loading);
    }

    /**
     * The loading panel is shown when an overview reload starts and hidden by buildAllPages.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_view);
        AnalyticsLogger.logLoginEvent("PrintViewActivity");
        // The lists must exist before onStart calls loadData.
        pageNumbers = new ArrayList<>();
        allItems = new ArrayList<>();
        allPages = new ArrayList<>();
        readDeviceAddress();
        bindViews();
        bindListeners();
        // Button backgrounds follow the current lottery type.
        applyTheme(MainActivity.lotteryType);
    }

    @Override
    protected void onDestroy() {
        // Releases the printer through a static call when the screen is destroyed.
        BluetoothPrinter.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled the same way as the exit button. false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!hasPrinted) {
                confirmExit();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Runs loadData on every start, so the data is loaded again when the screen returns to the
     * foreground, such as after the device list. The printer address is then read from
     * preferences, replacing the intent extra. A connection is opened only when an address is
     * stored, and onConnected dismisses the progress indicator.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadData();
        preferences = getSharedPreferences("SevenStar", MODE_PRIVATE);
        deviceAddress = preferences.getString("deviceAddress", "");
        if (!deviceAddress.isEmpty()) {
            printer = new BluetoothPrinter(this, deviceAddress);
            printer.connect(new MessageCallback() {
                public void onConnected() {
                    super.onConnected();
                    dismissProgressOnUi();
                }
            });
        }
    }
}
