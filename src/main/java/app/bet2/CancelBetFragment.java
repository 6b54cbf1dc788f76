/*
 * Shows a paged list of bet details and lets the user tick rows and cancel them, either per bet or
 * by a single serial number. In overview mode the rows come from BetRepository and are cut into
 * pages of 100 by renderPage. Otherwise loadRemotePage asks the selected account's server API for
 * each page. Every path that changes the page, the mode or the data goes through refreshPage,
 * which needs initViews to have bound the views first. Ticked rows become CancelBetItem objects
 * that are sent as one request, or as one request per company; the counter fields collect the
 * results of those requests into one summary.
 */
package app.bet2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.global.SSApplication;
import com.brasaren.newfiveseven.integration.model.BetDetailModel;
import com.brasaren.newfiveseven.integration.model.CancelBetItem;
import com.brasaren.newfiveseven.integration.model.DetailModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import app.bet.BetRepository;
import app.bet.LotteryServerApi;
import app.bet.LotteryServerApi.ResultCallback;
import app.bet.MemberApi;

import app.account.ui.InputDialog;
import app.account.ui.MessageDialog;
import app.account.ui.PromptDialog;

import app.toast.AnalyticsLogger;

import app.loading.LoadingHandle;

import java.util.ArrayList;
import java.util.HashMap;

import adapter.DetailAdapter;

import app.media.AppUtils;
import app.media.BetNumberSplitter;
import app.media.DecimalMath;

public class CancelBetFragment extends BaseFragment {
    /**
     * Full detail list used for local paging in overview mode; refreshPage replaces it with the
     * repository's data.
     */
    private ArrayList<DetailModel> allDetails = new ArrayList<>();
    private CheckBox checkAll;
    private Button cancelByBetButton;
    private Button cancelBySerialButton;
    private RecyclerView recyclerView;
    private TextView emptyText;
    /**
     * The same list object is handed to DetailAdapter in initViews, so both loaders clear and
     * refill it rather than assigning a new list, then call notifyDataSetChanged.
     */
    private ArrayList<DetailModel> pageModels;
    private DetailAdapter adapter;
    private Button modeButton;
    private Button nextPageButton;
    private Button prevPageButton;
    private Button firstPageButton;
    private Button lastPageButton;
    private TextView pageText;
    /**
     * Either 0 or 1, flipped by onToggleMode and passed to the server and repository loaders;
     * updateButtonVisibility shows the cancel buttons only while it is 0.
     */
    private int mode = 0;
    /**
     * One-based current page; pageCount stays 0 until a page has loaded, which also disables the
     * page-number dialog.
     */
    private int pageIndex = 1;
    private int pageCount = 0;
    /**
     * One listener serves the four paging buttons and the page label, telling them apart by view
     * identity; each branch moves pageIndex only inside 1..pageCount and redraws without forcing a
     * reload.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == firstPageButton) {
                if (pageIndex > 1) {
                    pageIndex = 1;
                    refreshPage(mode, pageIndex, false);
                }
            } else if (v == lastPageButton) {
                if (pageIndex < pageCount) {
                    pageIndex = pageCount;
                    refreshPage(mode, pageIndex, false);
                }
            } else if (v == prevPageButton) {
                // pageIndex - 1 > 0 means the button works only from page 2 upward.
                if (pageIndex - 1 > 0) {
                    pageIndex--;
                    refreshPage(mode, pageIndex, false);
                }
            } else if (v == nextPageButton) {
                if (pageCount > pageIndex) {
                    pageIndex++;
                    refreshPage(mode, pageIndex, false);
                }
            } else if (v == pageText) {
                // The jump dialog opens only when there is at least one page, so that the clamping
                // below has a valid upper bound.
                if (pageCount > 0) {
                    final InputDialog dialog = new InputDialog(getActivity(),
                            pageIndex, pageCount);
                    dialog.show();
                    // The window exists once show() has run, which is why the keyboard mode is set
                    // after it.
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    dialog.setConfirmListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int index = dialog.getInputValue();
                            dialog.dismiss();

                            // Typed values are clamped into range, e.g. with 5 pages an input of 9
                            // goes to page 5 and an input of 0 goes to page 1.
                            if (index > pageCount)
                                pageIndex = pageCount;
                            else if (index < 1)
                                pageIndex = 1;
                            else
                                pageIndex = index;

                            refreshPage(mode, pageIndex, false);
                        }
                    });
                }
            }
        }
    };

    /**
     * Counters shared by all callbacks of one grouped cancel; cancelGrouped resets them,
     * doCancel's callbacks increase them, and onFinish compares doneCount with groupCount.
     */
    private int doneCount;
    private int successCount;
    private int groupCount;

    /**
     * Created in onCreateView and reused to show the summary of a grouped cancel.
     */
    private PromptDialog loadingDialog;
    /**
     * One header view that refreshPage moves between the two containers below, depending on the
     * period filter.
     */
    private View periodHeader;
    private ViewGroup currentPeriodContainer;
    private ViewGroup periodContainer;
    private TextView periodTitle;

    /**
     * Key function for distinctBy in cancelBySerialNo, so rows are compared by serial number
     * alone.
     */
    private static String serialOf(CancelBetItem item) {
        return item.serialNo;
    }

    /**
     * Splits the selection by company id and sends one cancel request per company that has items,
     * counting those requests in groupCount.
     */
    private void cancelGrouped(ArrayList<CancelBetItem> selected) {
        doneCount = 0;
        successCount = 0;
        groupCount = 0;
        HashMap<Integer, ArrayList<CancelBetItem>> map = new HashMap<Integer, ArrayList<CancelBetItem>>();
        ArrayList<NetAccountModel> accounts = MainActivity.getAccountsForCurrentLottery();
        for (int i = 0; i < accounts.size(); i++) {
            int id = accounts.get(i).getCompanyId();
            // The map is seeded with an empty list for each account of the current lottery; every
            // selected item's company id must be among them, because get below returns null for
            // any other id.
            map.put(id, new ArrayList<CancelBetItem>());

        }
        for (CancelBetItem item : selected) {
            ArrayList<CancelBetItem> list = map
                    .get(item.getAccountModel().getCompanyId());
            list.add(item);
        }
        // HashMap iteration order is unspecified, so the per-company requests go out in no fixed
        // order.
        for (Integer key : map.keySet()) {
            ArrayList<CancelBetItem> models = map.get(key);
            if (models == null || models.isEmpty())
                continue;
            groupCount++;
            doCancel(models, true);
        }
    }

    /**
     * In overview mode rows can belong to several companies and are grouped first; otherwise the
     * whole selection goes to MainActivity.selectedAccount in one request.
     */
    private void cancelBets(final ArrayList<CancelBetItem> selected) {
        if (MainActivity.overviewMode) {
            cancelGrouped(selected);
        } else {
            doCancel(selected, false);
        }
    }

    private void doCancel(final ArrayList<CancelBetItem> selected,
                          final boolean grouped) {
        // A grouped list holds items of one company, so its first item's account stands for all;
        // an ungrouped request uses the selected account.
        final NetAccountModel account = grouped ? selected.get(0)
                .getAccountModel() : MainActivity.selectedAccount;
        LotteryServerApi lotteryApi = LotteryServerApi
                .selectApi(account);
        lotteryApi.cancelBets(getActivity(), account, selected,
                new ResultCallback<String>() {
                    @Override
                    public void onMessage(String message) {
                        // A server message here is shown through the activity's logout dialog.
                        super.onMessage(message);
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity())
                                    .showLogoutDialog(message);
                        }
                    }

                    @Override
                    public void onResult(String result) {
                        super.onResult(result);
                        if (getActivity() != null) {
                            final PromptDialog dialog = new PromptDialog(
                                    getActivity());
                            // The whole batch counts as cancelled only when the reply text
                            // contains both of these substrings. It then updates the repository
                            // locally. Any other reply is shown with the company name, and the
                            // repository is asked to refresh those entries; its onStart redraws
                            // the page.
                            if (result.contains("全部") && result.contains("成功")) {
                                successCount += selected.size();
                                BetRepository.getInstance().applyCancels(
                                        getActivity(), account, selected,
                                        new ResultCallback<Void>());
                            } else {
                                dialog.show();
                                dialog.setMessage(account.getCompanyName() + ": "
                                        + result);

                                BetRepository.getInstance().refreshCancelled(
                                        getActivity(), account, selected,
                                        new ResultCallback<Void>() {

                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                refreshPage(mode, pageIndex, true);
                                            }
                                        });
                            }
                            // The dialog is already showing after a failure, so this block runs
                            // only on success; an ungrouped success redraws and shows the raw
                            // reply, while grouped successes wait for the summary in onFinish.
                            if (!dialog.isShowing()) {
                                if (!grouped) {
                                    refreshPage(mode, pageIndex, true);
                                    dialog.show();
                                    dialog.setMessage(result);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        doneCount++;
                        // Only the request that brings doneCount up to groupCount shows the
                        // summary (while the page is still in its activity), with the summed
                        // successCount. For example, two companies with 3 and 2 items both
                        // succeeding gives 5. Nothing is shown when no group succeeded.
                        if (doneCount == groupCount && grouped && getActivity() != null) {
                            if (successCount != 0) {
                                String msg = "全部号码（" + successCount + "个）"
                                        + "退码成功！";
                                loadingDialog.show();
                                loadingDialog.setMessage(msg);
                                refreshPage(mode, pageIndex, true);
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // A failed request shows its error with the company name and forces a
                        // reload, so the list reflects whatever the server did.
                        super.onError(message);
                        if (getActivity() != null) {
                            final PromptDialog dialog = new PromptDialog(
                                    getActivity());
                            dialog.show();
                            dialog.setMessage(account.getCompanyName() + ": "
                                    + message);
                            refreshPage(mode, pageIndex, true);
                        }
                    }
                });
    }

    /**
     * Changes only rows of the current page, and only those still cancellable: period open, not
     * cancelled ("1"), noCancel not 1 and showFrontend not 1. It then redraws the whole list.
     */
    private void setAllChecked(boolean checked) {
        for (DetailModel model : pageModels) {
            // show be enamble while that period is not closed
            if (!model.isPeriodOpen()
                    || "1".equals(model.getIsCancel())
                    || model.getNoCancel() == 1
                    || model.getShowFrontend() == 1) {
                continue;
            }
            model.setCheck(checked);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Server path: asks the selected account's API for one page of details for the given mode,
     * passing 100 and the page number, and rebuilds pageModels from the reply.
     */
    private void loadRemotePage(int mode, final int pageIndex) {
        LotteryServerApi.selectApi(MainActivity.selectedAccount).getBetDetail(
                getActivity(), MainActivity.selectedAccount, mode, false, 100,
                pageIndex, new ResultCallback<BetDetailModel>() {
                    @Override
                    public void onMessage(String message) {
                        super.onMessage(message);
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity())
                                    .showLogoutDialog(message);
                        }
                    }

                    @Override
                    public void onResult(BetDetailModel result) {
                        super.onResult(result);
                        // Unticking check-all first fires setAllChecked(false) on the old rows, if
                        // the box was ticked, before they are cleared.
                        checkAll.setChecked(false);
                        pageCount = result.getPageCount();
                        // The parameter pageIndex shadows the field, so the field is set through
                        // CancelBetFragment.this; the page number the server returns wins over the
                        // requested one.
                        CancelBetFragment.this.pageIndex = result.getPageIndex();
                        pageModels.clear();
                        for (DetailModel model : result.getRows()) {
                            // Every row gets the page-wide period-open flag, which setAllChecked
                            // reads later.
                            model.setPeriodOpen(result.isPeriodOpen());
                            pageModels.add(model);
                        }
                        pageText.setText(CancelBetFragment.this.pageIndex
                                + " / " + pageCount);
                        adapter.notifyDataSetChanged();

                        if (pageModels.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    // Moves the period header, then shows the page from the local cache or from the server
    private void refreshPage(int mode, int pageIndex, boolean forceRefresh) {
        // Cancel button visibility depends on mode and overview mode, so it is updated on every
        // redraw.
        updateButtonVisibility();
        // The header is removed from both containers before one of them takes it back, since
        // adding a view that still has a parent throws IllegalStateException.
        currentPeriodContainer.removeView(periodHeader);
        periodContainer.removeView(periodHeader);
        // A non-empty pendingFilter puts its period into the title and the header into
        // periodContainer; an empty filter uses the current-period title in the other container.
        if (!MainActivity.pendingFilter.equals("")){
            periodTitle.setText("第"+MainActivity.pendingFilter+"期 下注明细");
            periodContainer.addView(periodHeader);
        }
        else{
            periodTitle.setText("本期下注明细");
            currentPeriodContainer.addView(periodHeader);
        }

        // Overview mode pages locally. With a period filter or mode 1, data is fetched from the
        // repository only when forceRefresh is true and allDetails is reused otherwise; in all
        // other cases the repository's current details list is taken as is.
        if (MainActivity.overviewMode) {

            if (!MainActivity.pendingFilter.equals("") || mode == 1) {
                if (forceRefresh) {
                    ((MainActivity) getActivity()).showLoading();
                    BetRepository.getInstance().loadDetails(getActivity(),
                            mode, new ResultCallback<ArrayList<DetailModel>>() {
                                @Override
                                public void onResult(ArrayList<DetailModel> result) {
                                    super.onResult(result);
                                    allDetails = result;
                                    renderPage();
                                    if (getActivity() != null) {
                                        ((MainActivity) getActivity()).hideLoading();
                                    }
                                }
                            });
                } else {
                    renderPage();
                }
            } else {
                allDetails = BetRepository.getInstance().details;
                renderPage();

            }
        } else {
            // Outside overview mode every refresh goes to the server, and forceRefresh plays no
            // part.
            loadRemotePage(mode, pageIndex);
        }
    }

    /**
     * Binds all views, puts pageModels behind the adapter and wires the listeners; setting
     * initialized last lets setUserVisibleHint refresh only after these fields exist.
     */
    private void initViews(View view) {
        currentPeriodContainer = view.findViewById(R.id.cancel_period_container);
        periodContainer = view.findViewById(R.id.period_container);
        periodHeader = view.findViewById(R.id.period_header);
        cancelByBetButton = view.findViewById(R.id.button_cancel);
        cancelBySerialButton = view.findViewById(R.id.cancel_by_serial);
        checkAll = view.findViewById(R.id.check_all_cheat_details);
        recyclerView = (RecyclerView) view
                .findViewById(R.id.bet_details_recyclerView);
        modeButton = view.findViewById(R.id.detail_mode);
        nextPageButton = (Button) view
                .findViewById(R.id.btn_cheat_detail_nextpage);
        prevPageButton = (Button) view
                .findViewById(R.id.btn_cheat_detail_prevpage);
        firstPageButton = (Button) view
                .findViewById(R.id.btn_cheat_detail_firstpage);
        lastPageButton = (Button) view
                .findViewById(R.id.btn_cheat_detail_lastpage);
        pageText = view.findViewById(R.id.page_text);
        emptyText = view.findViewById(R.id.empty_text);
        periodTitle = view.findViewById(R.id.period_title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        pageModels = new ArrayList<>();
        adapter = new DetailAdapter(getActivity(), pageModels);
        recyclerView.setAdapter(adapter);

        checkAll.setOnCheckedChangeListener((buttonView, isChecked) -> setAllChecked(isChecked));

        cancelByBetButton.setOnClickListener(this::onCancelByBetClicked);
        cancelBySerialButton.setOnClickListener(this::onCancelBySerialClicked);
        modeButton.setOnClickListener(this::onToggleMode);
        firstPageButton.setOnClickListener(clickListener);
        lastPageButton.setOnClickListener(clickListener);
        nextPageButton.setOnClickListener(clickListener);
        prevPageButton.setOnClickListener(clickListener);
        pageText.setOnClickListener(clickListener);
        initialized = true;
    }

    /**
     * Builds one CancelBetItem per ticked row on the current page only, copying the ids, serial
     * number, count, number and account, and setting the same cancelBySerialNo flag on every item.
     */
    private ArrayList<CancelBetItem> getCheckedItems(boolean cancelBySerialNo) {

        ArrayList<CancelBetItem> items = new ArrayList<>();

        for (DetailModel model : pageModels) {
            if (!model.isCheck()) {
                continue;
            }
            CancelBetItem item = new CancelBetItem();
            item.setBetId(model.getBetId());
            item.serialNo = model.serialNo;
            item.cancelBySerialNo = cancelBySerialNo;
            item.setBetCount(model.getBetCount());
            item.setBetNumber(model.getNumber());
            // The Xian flag is derived from the row's dict type id through
            // BetNumberSplitter.isCashType.
            item.setXian(BetNumberSplitter.isCashType(model.getDictNoTypeId()));
            item.setAccountModel(model.getAccountModel());
            items.add(item);
        }
        return items;
    }

    private void onCancelByBetClicked(View view) {
        showCancelBetDialog();

    }

    private void onCancelBySerialClicked(View view) {
        cancelBySerialNo();
    }

    /**
     * Switches between mode 0 and 1, relabels the button, and goes back to page 1 with a forced
     * reload, since pages of the old mode do not apply.
     */
    private void onToggleMode(View view) {
        if (mode == 0) {
            modeButton.setText(getString(R.string.cancel_time_show_mode_open));
            mode = 1;
        } else if (mode == 1) {
            modeButton.setText(getString(R.string.cancel_time_show_mode_close));
            mode = 0;
        }
        pageIndex = 1;
        refreshPage(mode, 1, true);
    }

    /**
     * Dismisses the confirm dialog, sends the items captured when it opened, and unticks
     * check-all.
     */
    private void onConfirmCancel(MessageDialog dialog, ArrayList<CancelBetItem> items, View v) {
        dialog.dismiss();
        cancelBets(items);
        checkAll.setChecked(false);
    }

    /**
     * 返回一个CancelBetFragment实例
     */
    public static CancelBetFragment newInstance(int index) {
        CancelBetFragment fragment = new CancelBetFragment();
        Bundle args = new Bundle();
        args.putInt("PageIndex", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Logs the event and collects the ticked rows at once; an empty selection shows the tip
     * instead of a dialog, and later ticking does not change the captured items.
     */
    private void showCancelBetDialog() {
        AnalyticsLogger.logPageEvent("bet_Cancel_detail");
        final ArrayList<CancelBetItem> items = getCheckedItems(false);
        if (items.isEmpty()) {
            showNoSelectionMessage();
            return;
        }

        final MessageDialog dialog = new MessageDialog(getActivity());
        dialog.show();
        dialog.setConfirmListener(v -> onConfirmCancel(dialog, items, v));
    }

    /**
     * Cancelling by serial number needs all ticked rows to share one serial number. It counts the
     * distinct ones and acts only when there is exactly one.
     */
    private void cancelBySerialNo() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null)
            return;

        AnalyticsLogger.logPageEvent("bet_Cancel_serialNo");
        ArrayList<CancelBetItem> items = getCheckedItems(true);
        // distinctBy keeps one item per serial number, e.g. ticked rows with serials A, A, B give
        // 2 and lead to the mismatch alert.
        int size = kotlin.collections.CollectionsKt.distinctBy(items, CancelBetFragment::serialOf).size();

        switch (size) {
            case 0:
                showNoSelectionMessage();
                return;
            // Case labels match by value wherever they stand, so default covers only counts of 2
            // or more.
            default:
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.not_same_bet_serial)
                        .setPositiveButton(R.string.confirm_positive_button, null)
                        .setCancelable(true)
                        .show();
                break;
            case 1:
                // The busy indicator stays up until onFinish of the count request closes it,
                // whether it succeeded or failed.
                LoadingHandle loading = activity.showBusy();

                CancelBetItem item = items.get(0);
                // Fetches how many bets the serial number covers and puts that count, in red via
                // Html.fromHtml, into the confirm message.
                MemberApi.fetchBetCountBySerialNo(item.serialNo, new ResultCallback<Integer>() {

                    @Override
                    public void onResult(Integer result) {
                        super.onResult(result);

                        new AlertDialog.Builder(getContext())
                                .setMessage(Html.fromHtml(getString(R.string.bet_serial_cancel_all, "<span style=color:red>" + result + "</span>")))
                                .setPositiveButton(R.string.confirm_positive_button, (dialog, which) -> cancelBets(kotlin.collections.CollectionsKt.arrayListOf(new CancelBetItem[]{item})))
                                .setNegativeButton(R.string.cancel_negative_button, null)
                                .setCancelable(true)
                                .show();
                    }

                    @Override
                    public void onError(String message) {
                        activity.showAlert("错误", message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loading.close();
                    }
                });
                break;
        }
    }

    /**
     * The null check covers calls made before initViews; the other buttons are bound in the same
     * method, so they are treated as set whenever this one is.
     */
    private void setButtonBackground(int id) {
        if (cancelByBetButton != null) {
            cancelByBetButton.setBackground(SSApplication.getInstance()
                    .getResources().getDrawable(id));
            cancelBySerialButton.setBackground(SSApplication.getInstance()
                    .getResources().getDrawable(id));
            modeButton.setBackground(SSApplication.getInstance().getResources()
                    .getDrawable(id));
            nextPageButton.setBackground(SSApplication.getInstance()
                    .getResources().getDrawable(id));
            prevPageButton.setBackground(SSApplication.getInstance()
                    .getResources().getDrawable(id));
            firstPageButton.setBackground(SSApplication.getInstance()
                    .getResources().getDrawable(id));
            lastPageButton.setBackground(SSApplication.getInstance()
                    .getResources().getDrawable(id));
        }
    }

    @Override
    public void switchLotteryBackground(int index) {
        switch (index) {
            case 0:
                setButtonBackground(R.drawable.LV_2);
                break;
            case 1:
                setButtonBackground(R.drawable.basketball_1);
                break;
            case 2:
                if (MainActivity.lotterySubType == 2)
                    setButtonBackground(R.drawable.four_1);
                else if (MainActivity.lotterySubType == 3)
                    setButtonBackground(R.drawable.six_3);
                else if (MainActivity.lotterySubType == 4)
                    setButtonBackground(R.drawable.five_6);
                else if (MainActivity.lotterySubType == 5
                        || MainActivity.lotterySubType == 22)
                    setButtonBackground(R.drawable.five_1);
                else
                    setButtonBackground(R.drawable.eight_good_2);
                break;
            case 10:
                setButtonBackground(R.drawable.bet);
                break;
        }
    }

    /**
     * Shows the select-a-row tip only while attached to an activity, since PromptDialog needs one.
     */
    private void showNoSelectionMessage() {
        if (getActivity() != null) {
            final PromptDialog dialog = new PromptDialog(getActivity());
            dialog.show();
            dialog.setMessage(getString(R.string.cancel_bet_select_detail_tip));
        }
    }

    // Shows one page of 100 rows from allDetails, followed by a total row
    private void renderPage() {
        checkAll.setChecked(false);
        // Ceiling division, e.g. 250 rows give 3 pages; page 3 then spans indexes 200 to 300,
        // clamped to 250, and an empty list gives 0 pages.
        pageCount = allDetails.size() % 100 == 0 ? allDetails.size() / 100
                : allDetails.size() / 100 + 1;
        // A page index of 0 is raised to 1, so the start index below is never negative.
        pageIndex = pageIndex == 0 ? 1 : pageIndex;
        int index = (pageIndex - 1) * 100;
        int end = pageIndex * 100;
        end = allDetails.size() < end ? allDetails.size() : end;

        pageModels.clear();
        double totalAmount = 0;
        double totalWin = 0;
        for (int i = index; i < end; i++) {
            DetailModel model = allDetails.get(i);
            // Ticks are cleared on every row shown, so a selection never carries over between
            // pages or reloads.
            model.setCheck(false);
            pageModels.add(model);
            // Cancelled rows are left out of the totals. A value that does not parse is skipped;
            // if the amount parses but the win does not, the amount has already been added.
            if (!"1".equals(allDetails.get(i).getIsCancel())) {
                try {
                    totalAmount = DecimalMath.add(totalAmount, Double
                            .parseDouble(allDetails.get(i).getAmount()));
                    totalWin = DecimalMath.add(totalWin, Double
                            .parseDouble(allDetails.get(i).getWin()));
                } catch (NumberFormatException e) {
                }
            }
        }
        if (pageModels.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            pageText.setText("0 / " + pageCount);
        } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The total row is marked cancelled, so setAllChecked skips it and it is not counted
            // again; isCount marks it as the total row for the adapter.
            DetailModel totalRow = new DetailModel();
            totalRow.setNumber("合计");
            totalRow.setAmount(AppUtils
                    .stripTrailingZero(String.valueOf(totalAmount)));
            totalRow.setRate("");
            totalRow.setWin(AppUtils.stripTrailingZero(String
                    .valueOf(totalWin)));
            totalRow.setIsCancel("1");
            totalRow.setIsCount(true);
            totalRow.setPackageId("0");
            pageModels.add(totalRow);
            pageText.setText(pageIndex + " / " + pageCount);
        }
        adapter.notifyDataSetChanged();
    }

    private boolean initialized;

    private void updateButtonVisibility() {
        // Cancel-by-bet is visible in mode 0. Cancel-by-serial also needs non-overview mode and an
        // isWang account, so MainActivity.selectedAccount must be set whenever a redraw runs.
        boolean visibleForLive = mode == 0;
        cancelByBetButton.setVisibility(visibleForLive ? View.VISIBLE : View.GONE);
        cancelBySerialButton.setVisibility(
                visibleForLive && !MainActivity.overviewMode && MainActivity.selectedAccount.isWang() ? View.VISIBLE : View.GONE
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bet_cancel, container, false);

        // Views are bound and loadingDialog created before the first forced refresh, because
        // refreshPage and the cancel callbacks use both.
        initViews(view);
        loadingDialog = new PromptDialog(getActivity());
        refreshPage(mode, pageIndex, true);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the page becomes visible after the views exist, it returns to mode 0 with the
        // matching label and reloads page 1.
        if (isVisibleToUser && initialized) {
            if (mode == 1) {
                modeButton.setText(getString(R.string.cancel_time_show_mode_close));
                mode = 0;
            }

            pageIndex = 1;
            refreshPage(mode, 1, true);
        }
    }
}
