/*
 * Runs the main betting screen for one lottery at a time, tracking each company's period status,
 * period number and balance in static maps. addAccount sorts accounts into per-lottery lists, and
 * getAccountsForCurrentLottery picks one by lotteryType and lotterySubType. Status requests go out
 * for the selected company (company tab) or for every company of the lottery (overview tab). Their
 * replies post Handler messages that UiHandler uses to update the header and to start or stop a
 * one-second countdown. A second TaskTimer asks for a refresh every pollIntervalMs between onStart
 * and onStop, and onStop stops both timers.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.tabs.TabLayout;
import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.global.SSApplication;
import com.brasaren.newfiveseven.integration.model.DetailModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.PeriodStatusModel;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;
import com.brasaren.newfiveseven.integration.ui.customeview.ShapeIndicatorView;
import com.brasaren.newfiveseven.integration.ui.customeview.SlidingControlViewpager;

import app.account.ui.ConfirmDialog;
import app.bet.BetRepository;
import app.bet.LotteryServerApi;
import app.bet2.BaseFragment;
import app.bet2.BetSettingsFragment;
import app.toast.AnalyticsLogger;
import app.toast.ToastHelper;
import app.ui.popup.MenuPopupWindow;

import adapter.MainPagerAdapter;

import app.callback.MessageCallback;
import timer.TaskSpec;
import timer.TaskTimer;

import bluetooth.BluetoothPrinter;

import app.media.AppLogger;
import app.media.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Much of the state is static, so it is shared across instances and outlives them. onCreate
 * expects addAccount to have filled allAccounts beforehand; otherwise it finishes straight away.
 */
public class MainActivity extends BaseActivity
{
    private LinearLayout loadingPanel;
    private SlidingControlViewpager viewPager;
    private ShapeIndicatorView indicatorView;
    private Button menuButton;
    private TabLayout mainTabLayout;
    private TabLayout companyTabLayout;
    private TextView countdownText;
    private TextView periodNumberText;
    private TextView titleText;
    private TextView statusHintText;
    private TextView amountText;
    private TextView statusText;
    private Spinner lotterySpinner;
    private MenuPopupWindow menuPopup;
    private TextView loadingText;
    private RelativeLayout headerLayout;
    private FrameLayout pageContainer;
    private MainPagerAdapter pagerAdapter;
    /**
     * Header countdown timer. It is null while stopped: startCountdown creates it lazily, and
     * stopCountdown and onStop set it back to null so the next start builds a fresh one.
     */
    private TaskTimer refreshTimer;
    /**
     * Polling timer. onStart creates it only when null and onStop stops and nulls it, so each
     * start/stop cycle schedules one polling task.
     */
    private TaskTimer statusTimer;
    // 期数状态轮询间隔 10000 毫秒
    private static int pollIntervalMs = 10000;
    // 每分钟轮询次数 = 每分钟毫秒数 / 轮询间隔毫秒
    private static int ticksPerMinute = (60 * 1000) / pollIntervalMs;
    /**
     * Read from the "deviceAddress" preference in onCreate and onRestart; an empty string means no
     * printer connection is opened.
     */
    private String deviceAddress;
    private BluetoothPrinter deviceConnection;
    private ConfirmDialog confirmDialog;
    /**
     * Last period status shown in the header. getCompanyStatus returns it whenever overview mode
     * is off. The update methods test the values 0, 1, 4, -1, -2, 99 and -99.
     */
    public static int periodStatus;
    /**
     * Set from the latest status reply; getCompanyPeriodNumber returns it when given a null
     * account.
     */
    public static String periodNumber;
    /**
     * Countdown base in seconds. A reply copies the server's seconds into it only while
     * secondsSyncPending is true, and each countdown tick subtracts the tick's Integer payload
     * from it for display.
     */
    private double remainingSeconds;
    /**
     * Cached by refreshCurrentFragment and the countdown handler from the adapter's current
     * fragment.
     */
    private Fragment currentFragment;
    private int pendingTabIndex = 0;
    private int pendingTabCount = 0;
    private int pendingTabResult = 0;
    /**
     * Every registered account of every lottery. onCreate finishes when it is empty, and the
     * back-key logout walks all of it.
     */
    public static ArrayList<NetAccountModel> allAccounts = new ArrayList<>();
    /**
     * Emptied in onCreate so each new screen starts with an empty queue.
     */
    public static Queue pendingQueue = new LinkedList<>();
    /**
     * Company the header reflects. A company tab sets it from the tab position, and overview mode
     * sets it through findSelectableAccount. Company-mode paths call methods on it directly, so it
     * is expected to be non-null there.
     */
    public static NetAccountModel selectedAccount;
    /**
     * Keyed by company name. getCompanyAmount returns 0 when there is no entry. UiHandler passes
     * it as the second argument of showAmount, which is the value shown when lotteryType is 2.
     */
    public static HashMap<String, Double> companyAmounts = new HashMap<>();
    /**
     * Keyed by company name; UiHandler passes it as the first showAmount argument, which is shown
     * for lottery types other than 2.
     */
    public static HashMap<String, Double> companyBalances = new HashMap<>();
    /**
     * Latest period number per company name, written by both reply paths before any status
     * comparison.
     */
    public static HashMap<String, String> companyPeriodNumbers = new HashMap<>();
    /**
     * Previous status per company name. Each reply is compared with it to detect a change into
     * status 0 or 1 before it is overwritten.
     */
    public static HashMap<String, Integer> companyPeriodStatuses = new HashMap<>();
    /**
     * Per-lottery account lists, filled by addAccount and sorted by company id in sortAccounts.
     * getAccountsForCurrentLottery returns one of these live lists, not a copy.
     */
    private static ArrayList<NetAccountModel> sevenStarAccounts = new ArrayList<>();
    private static ArrayList<NetAccountModel> fiveDigitAccounts = new ArrayList<>();
    private static ArrayList<NetAccountModel> fourDigitAccounts = new ArrayList<>();
    private static ArrayList<NetAccountModel> sevenMinuteAccounts = new ArrayList<>();
    private static ArrayList<NetAccountModel> luckyFiveAccounts = new ArrayList<>();
    private static ArrayList<NetAccountModel> xinjiangAccounts = new ArrayList<>();
    private static ArrayList<NetAccountModel> ukAccounts = new ArrayList<>();
    private static ArrayList<NetAccountModel> bingoAccounts = new ArrayList<>();
    /**
     * Routed values are 0, 1, 2 and 10. Type 2 is the only one that also consults lotterySubType.
     */
    public static int lotteryType;
    /**
     * Only meaningful when lotteryType is 2: 2, 3, 4 and 5 or 22 select their own lists and any
     * other value selects sevenMinuteAccounts. The other types store -1.
     */
    public static int lotterySubType;
    /**
     * True while the first company tab (overview) is selected. It is a boxed Boolean, so every
     * unboxing read needs it to stay non-null.
     */
    public static Boolean overviewMode = false;
    /**
     * Assigned only by the lottery spinner handler from the chosen label.
     */
    public static String lotteryName;
    // Read by AppUtils.averageOfValues; nothing records into it.
    public static ArrayList<Long> recordedValues = new ArrayList<>();

    /**
     * Copies of each company's latest reply, made with the PeriodStatusModel copy constructor.
     * When an overview round ends, the selected company's entry becomes the model posted to the
     * header.
     */
    public static HashMap<String, PeriodStatusModel> companyPeriodStatusModels = new HashMap<>();
    /**
     * Tracks the mode, not the tab position: -1 before any selection, 0 for the overview tab and 1
     * for any company tab.
     */
    private int currentTabIndex = -1;
    /**
     * Set on each mode switch and consumed by the one-shot layout listener that resets the
     * indicator.
     */
    private boolean indicatorNeedsReset = false;
    // Starts true so the first status reply sets the countdown base.
    private boolean secondsSyncPending = true;
    /**
     * onFinish calls counted in the current overview round. It is reset to 0 when a round starts
     * and compared with the list size to detect the round's end.
     */
    private int loadedCompanyCount = 0;
    /**
     * Gate for overview rounds. refreshPeriodStatus starts a round only while this is true and
     * clears it at once; the last onFinish of the round sets it again.
     */
    private boolean allPeriodsNeedLoad = true;
    /**
     * Set on a lottery switch and cleared by the first completed overview round that has a stored
     * model for the selected company.
     */
    private boolean pendingReload = false;
    /**
     * Set on a lottery switch and cleared by finishLotterySwitch. hideLoading keeps the panel
     * visible while it or pendingReload is set.
     */
    private boolean lotteryChanged = false;

    /**
     * Must run after setContentView. Layout ids and field names do not match one to one; for
     * example countdownText is R.id.tipTextView and periodNumberText is R.id.timerTextView.
     */
    private void initViews()
    {
        loadingPanel = findViewById(R.id.loadingPanel);
        viewPager = findViewById(R.id.container);
        indicatorView = findViewById(R.id.indicator);
        menuButton = findViewById(R.id.menuButton);
        mainTabLayout = findViewById(R.id.mainTabLayout);
        countdownText = findViewById(R.id.tipTextView);
        periodNumberText = findViewById(R.id.timerTextView);
        titleText = findViewById(R.id.perioidTitleTextView);
        statusHintText = findViewById(R.id.pribodTextView);
        amountText = findViewById(R.id.amountTextView);
        statusText = findViewById(R.id.statusTextView);
        lotterySpinner = findViewById(R.id.cpselTypeButton);
        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleMenuPopup();
            }
        });
        loadingText = findViewById(R.id.loadingText);
        companyTabLayout = findViewById(R.id.tablayout);
        headerLayout = findViewById(R.id.header);
        pageContainer = findViewById(R.id.parent_container);
    }

    /**
     * Splits a second count into days, hours, minutes and seconds, each followed by its unit
     * label. For example 90061 gives 1 day (90061 / 86400), 1 hour (3661 / 3600), 1 minute (61 /
     * 60) and 1 second.
     */
    private String formatSeconds(int seconds)
    {
        String text;
        int days = (int) (seconds / (60L * 60 * 24));
        int hours = (int) (seconds % (60L * 60 * 24) / (60L * 60));
        int minutes = (int) (seconds % (60L * 60) / (60L));
        int secs = (int) (seconds % (60L));
        text = String.valueOf(days) + "天"
                + String.valueOf(hours) + "小时"
                + String.valueOf(minutes) + "分"
                + String.valueOf(secs) + "秒";
        return text;
    }

    /**
     * Returns 0 for a null account or a company with no entry. Otherwise it unboxes the stored
     * Double, looked up by company name.
     */
    public static double getCompanyAmount(NetAccountModel netAccountModel)
    {
        if (netAccountModel == null || companyAmounts.get(netAccountModel.getCompanyName()) == null)
        {
            return 0;
        }
        return companyAmounts.get(netAccountModel.getCompanyName());
    }

    /**
     * The per-company map is consulted only in overview mode with a non-null account, where a
     * company with no stored status counts as 0. In every other case the single shared
     * periodStatus is returned, whatever the account.
     */
    public static int getCompanyStatus(NetAccountModel netAccountModel)
    {
        if (overviewMode && netAccountModel != null)
        {
            if (companyPeriodStatuses.get(netAccountModel.getCompanyName()) == null)
            {
                return 0;
            }
            return companyPeriodStatuses.get(netAccountModel.getCompanyName());
        }
        return periodStatus;
    }

    /**
     * Once sortAccounts has run, the first account has the lowest company id in the current list.
     * An empty list is logged and yields -1.
     */
    public static int getFirstCompanyId()
    {
        ArrayList<NetAccountModel> accounts = MainActivity.getAccountsForCurrentLottery();
        if (CollectionUtils.isEmpty(accounts))
        {
            AppLogger.logError("[getFirstCompanyId] failed");

            return -1;
        }
        return accounts.get(0).getCompanyId();
    }

    /**
     * Returns the first account of the current lottery whose status is 0, or the first account
     * when none is 0. For example, statuses [1, 0, 1] pick the second account. In overview mode a
     * company with no stored status also counts as 0.
     */
    public static NetAccountModel findSelectableAccount()
    {
        for(int i = 0; i < getAccountsForCurrentLottery().size(); i++)
        {
            if (getCompanyStatus(getAccountsForCurrentLottery().get(i)) == 0)
            {
                return getAccountsForCurrentLottery().get(i);
            }
        }
        return getAccountsForCurrentLottery().get(0);
    }

    /**
     * For example, lotteryType 2 with lotterySubType 22 returns bingoAccounts, and lotteryType 2
     * with subType 1 falls through to sevenMinuteAccounts. Any unrouted type gets a new empty list
     * on each call, so contains() on the result is always false and additions to it are lost.
     */
    public static ArrayList<NetAccountModel> getAccountsForCurrentLottery()
    {
        if (lotteryType == 0)
        {
            return sevenStarAccounts;
        }
        if (lotteryType == 1)
        {
            return fiveDigitAccounts;
        }
        if (lotteryType == 10)
        {
            return fourDigitAccounts;
        }
        if (lotteryType == 2)
        {
            if (lotterySubType == 2)
            {
                return luckyFiveAccounts;
            }
            else if (lotterySubType == 3)
            {
                return xinjiangAccounts;
            }
            else if (lotterySubType == 4)
            {
                return ukAccounts;
            }
            else if ((lotterySubType == 5)||(lotterySubType == 22))
            {
                return bingoAccounts;
            }
            else
            {
                return sevenMinuteAccounts;
            }
        }
        return new ArrayList<NetAccountModel>();
    }

    /**
     * A null account means the shared periodNumber. A company whose reply has not arrived yet
     * returns null from the map.
     */
    public static String getCompanyPeriodNumber(NetAccountModel netAccountModel) {
        if (netAccountModel == null) {
            return periodNumber;
        }
        return companyPeriodNumbers.get(netAccountModel.getCompanyName());
    }

    /**
     * One request of an overview round. onResult stores the company's reply and onFinish counts
     * it. When the count reaches the list size, onFinish closes the round: it reopens the gate for
     * the next round, re-picks the selected company and posts that company's stored model to the
     * header. Both callbacks drop replies that arrive after overview was left or after the lottery
     * changed.
     */
    private void loadAllPeriodStatuses(final NetAccountModel account)
    {
        AppLogger.log("MainActivity", "getPeriodStatusByAll");

        LotteryServerApi.selectApi(account).getPeriodStatus(this, account, new LotteryServerApi.ResultCallback<PeriodStatusModel>()
        {
            @Override
            public void onFinish()
            {
                super.onFinish();
                // Drop the count if overview mode was left or the account is no longer in the
                // current lottery's list (the lottery changed after this request went out). Stale
                // rounds must not advance loadedCompanyCount for the new lottery.
                if (!overviewMode || !getAccountsForCurrentLottery().contains(account))
                {
                    return;
                }
                // The count advances even when onResult did not store anything for this account,
                // because only onFinish counts.
                loadedCompanyCount++;
                // For example, with three companies the third onFinish closes the round, whatever
                // order the replies arrive in.
                if (loadedCompanyCount == MainActivity.getAccountsForCurrentLottery().size())
                {
                    // Reopens the gate so the next poll or countdown expiry can start a new round.
                    allPeriodsNeedLoad = true;
                    // Each round re-picks the company, so the overview header follows the first
                    // company that is currently open (status 0).
                    selectedAccount = findSelectableAccount();
                    // Null when no reply has been stored for that company. In that case nothing is
                    // posted and pendingReload stays set.
                    PeriodStatusModel allPeriodStatusModel = companyPeriodStatusModels.get(selectedAccount.getCompanyName());
                    AppLogger.log("MainActivity", "ALL_PERIOD_STATUS_MODEL.get");
                    AppLogger.log("MainActivity", "ALL_PERIOD_STATUS_MODEL.size() = :" + companyPeriodStatusModels.size());
                    if (allPeriodStatusModel != null)
                    {
                        periodNumber = allPeriodStatusModel.getPeriodNumber();
                        // secondsSyncPending is true at start and after a status update has been
                        // shown. The first response after that overwrites the countdown base with the
                        // server's seconds, so the timer is re-based about once per status cycle
                        // rather than on every poll.
                        if (secondsSyncPending)
                        {
                            remainingSeconds = Double.valueOf(allPeriodStatusModel.getSeconds());
                            secondsSyncPending = false;
                        }
                        // Handled on the thread whose Looper uiHandler is bound to, where it
                        // updates balance, status labels and the countdown.
                        Message message = Message.obtain();
                        message.what = MESSAGE_UPDATE_PERIOD_STATE;
                        message.obj = allPeriodStatusModel;
                        uiHandler.sendMessage(message);
                        // The first completed round after a lottery switch clears this flag. The
                        // panel still waits for lotteryChanged to clear as well.
                        if (pendingReload)
                        {
                            pendingReload = false;
                            hideLoading();
                        }
                    }
                }
            }

            @Override
            public void onMessage(String message)
            {
                super.onMessage(message);
                SSApplication.getInstance().getCurrentActivity().finish();
                finish();
                ToastHelper.showShort(message, MainActivity.this);
            }

            @Override
            public void onResult(PeriodStatusModel result)
            {
                super.onResult(result);
                if (!overviewMode || !getAccountsForCurrentLottery().contains(account))
                {
                    return;
                }
                result.setNetAccountModel(account);
                companyPeriodNumbers.put(account.getCompanyName(), result.getPeriodNumber());
                if (companyPeriodStatuses.get(account.getCompanyName()) != null)
                {
                    int lastStatus = companyPeriodStatuses.get(account.getCompanyName());
                    // Only a change into status 1 triggers this branch: 0 → 1 calls markNoCancel
                    // for the company, and 1 → 1 does nothing. The visible fragment is refreshed
                    // only in overview mode.
                    if (lastStatus != result.getPeriodStatus() && result.getPeriodStatus() == 1 && lastStatus != 1)
                    {
                        BetRepository.getInstance().markNoCancel(account);
                        if (overviewMode)
                        {
                            refreshCurrentFragment();
                        }
                    }
                    else if (lastStatus != result.getPeriodStatus() && result.getPeriodStatus() == 0 && lastStatus != 0)
                    {
                        BetRepository.getInstance().refreshCompany(MainActivity.this, account, new LotteryServerApi.ResultCallback()
                        {
                            @Override
                            public void onStart()
                            {
                                super.onStart();
                                if (overviewMode)
                                {
                                    refreshCurrentFragment();
                                }
                            }
                        });
                    }
                }
                // Stored after the comparison, so the next reply is compared with this one. A
                // company's first reply only seeds the map and never triggers transition handling.
                companyPeriodStatuses.put(account.getCompanyName(), result.getPeriodStatus());
                companyPeriodStatusModels.put(account.getCompanyName(), new PeriodStatusModel(result));
                AppLogger.log("MainActivity", "ALL_PERIOD_STATUS_MODEL.put");
                AppLogger.log("MainActivity", "ALL_PERIOD_STATUS_MODEL.size() = :" + companyPeriodStatusModels.size());
            }

        });
    }

    /**
     * Static counter of logout callbacks. The back-key confirm resets it to 0 before starting a
     * logout pass.
     */
    private static int logoutCount = 0;

    /**
     * setupLotterySpinner runs pickDefaultLottery before refreshCompanyTabs, so the initial
     * company tabs are built for the default lottery. The adapter must be set before the
     * indicators are wired to the pager.
     */
    private void initPagerAndTabs() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        setupIndicators();
        setupPageListener();
        setupLotterySpinner();

        companyTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Three cases. Tab 0 from company mode switches to overview. Tab 0 while already
                // in overview does nothing here. Moving from one company tab to another
                // (currentTabIndex is 1) enters this branch but skips its body, so only
                // selectedAccount changes below.
                if (tab.getPosition() == 0 || currentTabIndex == 1) {
                    if (tab.getPosition() == 0 && currentTabIndex != 0) {
                        AnalyticsLogger.logEvent("TYPE_OVERVIEW");
                        indicatorNeedsReset = true;
                        overviewMode = true;
                        currentTabIndex = 0;
                        // Overview shows four pages. The company branch adds the fifth page back
                        // at index 4 when the adapter does not already have five.
                        pagerAdapter.removeTab(4);
                        statusText.setVisibility(View.GONE);
                        amountText.setVisibility(View.GONE);
                    }
                } else {
                    AnalyticsLogger.logEvent("TYPE_COMPANY");
                    indicatorNeedsReset = true;
                    overviewMode = false;
                    currentTabIndex = 1;
                    if (pagerAdapter.getCount() != 5) {
                        pagerAdapter.addTab(BetSettingsFragment.newInstance(4), 4, "资料");
                    }
                    statusText.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.VISIBLE);
                }

                if (!overviewMode) {
                    // Tab 0 is the overview tab and company tabs follow the list order, so tab 3
                    // maps to list index 2.
                    selectedAccount = getAccountsForCurrentLottery().get(tab.getPosition() - 1);
                }

                pagerAdapter.notifyDataSetChanged();
                // The indicator is reset once, after the next layout pass, while
                // indicatorNeedsReset is set. A listener is added on every tab selection and
                // removes itself on that pass.
                mainTabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        if (indicatorNeedsReset) {
                            indicatorView.setPosition(1, 0);
                            indicatorView.invalidate();
                            indicatorNeedsReset = false;
                        }
                    }
                });

                // After the mode change: refresh the visible fragment, return to page 1, keep five
                // pages alive and request status in the new mode.
                refreshCurrentFragment();
                viewPager.setSlidingControlCurrentItem(1);
                viewPager.setOffscreenPageLimit(5);
                refreshPeriodStatus(false);
                Log.d("MainActivity", "onTabSelected getPeriodState");
                // trackPageEvent reads selectedAccount's company type outside overview mode, hence
                // the null check.
                if (selectedAccount != null) {
                    trackPageEvent();
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        refreshCompanyTabs();
    }

    /**
     * Setting the built-in indicator height to 0 hides it, and the ShapeIndicatorView draws the
     * indicator instead, following both the tab layout and the pager.
     */
    private void setupIndicators() {
        mainTabLayout.setupWithViewPager(viewPager);
        mainTabLayout.setSelectedTabIndicatorHeight(0);
        indicatorView.setupWithTabLayout(mainTabLayout);
        indicatorView.setupWithViewPager(viewPager);
    }

    /**
     * Moving to any page other than 0 clears pendingFilter. A filter set through setPendingFilter
     * therefore lasts only while page 0 is shown.
     */
    private void setupPageListener() {
        viewPager.setSlidingControlCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position != 0) {
                    pendingFilter = "";
                }
                viewPager.setCurrernPostion(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * True for the type whose accounts are split further by lotterySubType.
     */
    public static boolean isMultiSubTypeLottery() {
        return lotteryType == 2;
    }

    /**
     * Each tick of refreshCallback posts MESSAGE_SCHEDULED_REFRESH, which calls
     * refreshPeriodStatus(true).
     */
    private void startStatusPolling()
    {
        TaskSpec statusTask = new TaskSpec(1, pollIntervalMs);
        statusTimer.schedule(statusTask,refreshCallback,pollIntervalMs);
    }

    /**
     * Does nothing until a reply has set a positive base and cleared secondsSyncPending. The
     * status update methods call this before they set the flag again, so that order must be kept.
     * A stopped timer is resumed; a null one is created and scheduled.
     */
    private void startCountdown()
    {
        if (remainingSeconds <= 0 || secondsSyncPending)
            return;

        if (refreshTimer != null)
            refreshTimer.resume();
        else {
            refreshTimer = new TaskTimer();
            scheduleCountdownTick();
        }
    }

    /**
     * Ticks every 1000 ms. countdownCallback forwards each tick's payload to the handler as
     * MESSAGE_UPDATE_COUNTDOWN.
     */
    private void scheduleCountdownTick()
    {
        TaskSpec countdownTask = new TaskSpec(1, 1000);
        refreshTimer.start(countdownTask, countdownCallback);
    }

    /**
     * Rebuilds the company tabs as the overview tab followed by one tab per account in list order,
     * which the position - 1 mapping in the tab listener relies on. Each tab then gets weight 1 so
     * the tabs share the strip's width evenly; the tab strip is read as the TabLayout's first
     * child.
     */
    private void refreshCompanyTabs() {
        companyTabLayout.removeAllTabs();
        companyTabLayout.addTab(companyTabLayout.newTab().setText("总览"));
        for (NetAccountModel account : getAccountsForCurrentLottery()) {
            addCompanyTab(account.getCompanyName(), account.getAccout());
        }
        ViewGroup tabStrip = (ViewGroup) companyTabLayout.getChildAt(0);
        for (int i = 0; i < companyTabLayout.getTabCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.weight = 1;
            tab.setLayoutParams(params);
        }
    }

    /**
     * Chooses the first lottery that has accounts, checked in this order: seven star, five digit,
     * seven minute, lucky five, four digit, Xinjiang, UK, bingo. When every list is empty,
     * lotteryType and lotterySubType are left unchanged.
     */
    private void pickDefaultLottery() {
        if (!sevenStarAccounts.isEmpty()) {
            lotteryType = 0;
            lotterySubType = -1;
            return;
        }
        if (!fiveDigitAccounts.isEmpty()) {
            lotteryType = 1;
            lotterySubType = -1;
        } else if (!sevenMinuteAccounts.isEmpty()) {
            lotteryType = 2;
            lotterySubType = 1;
        } else if (!luckyFiveAccounts.isEmpty()) {
            lotteryType = 2;
            lotterySubType = 2;
        } else if (!fourDigitAccounts.isEmpty()) {
            lotteryType = 10;
            lotterySubType = -1;
        } else if (!xinjiangAccounts.isEmpty()) {
            lotteryType = 2;
            lotterySubType = 3;
        } else if (!ukAccounts.isEmpty()) {
            lotteryType = 2;
            lotterySubType = 4;
        } else if (!bingoAccounts.isEmpty()) {
            lotteryType = 2;
            lotterySubType = 5;
        }
    }

    /**
     * Lists labels only for lotteries that have accounts, in the order added here. The selection
     * handler maps the chosen label back to a type and subtype, so each label must match between
     * the two places.
     */
    private void setupLotterySpinner() {
        final ArrayList<String> names = new ArrayList();
        if (!sevenStarAccounts.isEmpty()) {
            names.add("七星彩");
        }
        if (!fiveDigitAccounts.isEmpty()) {
            names.add("排列五");
        }
        if (!fourDigitAccounts.isEmpty()) {
            names.add("台湾四星彩");
        }
        if (!sevenMinuteAccounts.isEmpty()) {
            names.add("重庆7时彩");
        }
        if (!luckyFiveAccounts.isEmpty()) {
            names.add("幸运五星彩");
        }
        if (!xinjiangAccounts.isEmpty()) {
            names.add("新疆7时彩");
        }
        if (!ukAccounts.isEmpty()) {
            names.add("英国时时彩");
        }
        if (!bingoAccounts.isEmpty()) {
            names.add("台湾宾果彩");
        }
        pickDefaultLottery();
        lotterySpinner.setAdapter(new ArrayAdapter(getApplicationContext(), R.layout.item_action_spinner, names));
        lotterySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsLogger.logEvent("btn_Chage_Lottery");
                // Matching is by label text, so a renamed label must be changed both where it is
                // added and here.
                if (names.get(position).equals("七星彩")) {
                    AnalyticsLogger.logEventWithParam("btn_Chage_Lottery_qq", "event");
                    MainActivity.lotteryType = 0;
                    MainActivity.lotterySubType = -1;
                    MainActivity.lotteryName = "七星彩";
                } else if (names.get(position).equals("排列五")) {
                    AnalyticsLogger.logEventWithParam("btn_Chage_Lottery_pp", "event");
                    MainActivity.lotteryType = 1;
                    MainActivity.lotterySubType = -1;
                    MainActivity.lotteryName = "排列五";
                } else if (names.get(position).equals("重庆7时彩")) {
                    AnalyticsLogger.logEventWithParam("btn_Chage_Lottery_cp", "event");
                    MainActivity.lotteryType = 2;
                    MainActivity.lotterySubType = 1;
                    MainActivity.lotteryName = "重庆7时彩";
                } else if (names.get(position).equals("幸运五星彩")) {
                    AnalyticsLogger.logEventWithParam("btn_Chage_Lottery_ww", "event");
                    MainActivity.lotteryType = 2;
                    MainActivity.lotterySubType = 2;
                    MainActivity.lotteryName = "幸运五星彩";
                } else if (names.get(position).equals("台湾四星彩")) {
                    AnalyticsLogger.logEventWithParam("btn_Chage_Lottery_tw4", "event");
                    MainActivity.lotteryType = 10;
                    MainActivity.lotterySubType = -1;
                    MainActivity.lotteryName = "台湾四星彩";
                } else if (names.get(position).equals("新疆7时彩")) {
                    AnalyticsLogger.logEventWithParam("btn_Chage_TwentyMinuets_XJ", "event");
                    MainActivity.lotteryType = 2;
                    MainActivity.lotterySubType = 3;
                    MainActivity.lotteryName = "新疆7时彩";
                } else if (names.get(position).equals("英国时时彩")) {
                    AnalyticsLogger.logEventWithParam("btn_Chage_ThreeMinutes", "event");
                    MainActivity.lotteryType = 2;
                    MainActivity.lotterySubType = 4;
                    MainActivity.lotteryName = "英国时时彩";
                } else if (names.get(position).equals("台湾宾果彩")) {
                    AnalyticsLogger.logEventWithParam("btn_Chage_FiveMinutes_TWBGC", "event");
                    MainActivity.lotteryType = 2;
                    MainActivity.lotterySubType = 5;
                    MainActivity.lotteryName = "台湾宾果彩";
                }
                // allPeriodsNeedLoad and pendingReload are set, so the next overview refresh runs
                // a full round. The loading panel stays until both lotteryChanged and
                // pendingReload are cleared.
                pendingFilter = "";
                allPeriodsNeedLoad = true;
                lotteryChanged = true;
                pendingReload = true;

                // Rebuild the tabs for the new lottery's accounts, then apply its theme and push
                // the new type to every pager fragment.
                showLoading();
                refreshCompanyTabs();
                changeLotteryType(MainActivity.lotteryType);
                if (overviewMode) {
                    // Clears the repository and runs three loads in parallel. completed[] records
                    // which of them has reported.
                    BetRepository.getInstance().reset();
                    BetRepository.getInstance().enable();
                    // Flags for details, print data and serial numbers. The array form lets the
                    // anonymous callbacks write to them. Whichever callback sees all three set
                    // calls finishLotterySwitch.
                    final boolean[] completed = {false, false, false};
                    BetRepository.getInstance().loadDetails(MainActivity.this, 0, new LotteryServerApi.ResultCallback<ArrayList<DetailModel>>() {
                        public void onResult(ArrayList<DetailModel> result) {
                            super.onResult(result);
                            BetRepository.getInstance().details = result;
                            completed[0] = true;
                            // sortPrintItems runs once details and print data are both in. For
                            // example, if serial numbers arrive first, then print data, then
                            // details, the details callback sorts and finishes.
                            if (completed[1]) {
                                BetRepository.getInstance().sortPrintItems();
                                if (completed[2]) {
                                    finishLotterySwitch();
                                }
                            }
                        }
                    });
                    BetRepository.getInstance().loadAllPrintData(MainActivity.this, new LotteryServerApi.ResultCallback() {
                        public void onStart() {
                            super.onStart();
                            completed[1] = true;
                            if (completed[0]) {
                                BetRepository.getInstance().sortPrintItems();
                                if (completed[2]) {
                                    finishLotterySwitch();
                                }
                            }
                        }
                    });
                    BetRepository.getInstance().loadAllSerialNos(MainActivity.this, new LotteryServerApi.ResultCallback() {
                        public void onStart() {
                            super.onStart();
                            completed[2] = true;
                            if (completed[0] && completed[1]) {
                                finishLotterySwitch();
                            }
                        }
                    });
                    // Picked from the new lottery's list using whatever statuses are already
                    // stored by company name.
                    selectedAccount = findSelectableAccount();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Requests status for one company. The reply is discarded when the selected company has
     * changed since the request (compared by company id). Otherwise it re-bases the countdown when
     * a sync is pending, applies the same transition rules as the overview path and always posts
     * the reply to the header.
     */
    private void loadCompanyPeriodStatus(final NetAccountModel account, boolean needCancel) {
        AppLogger.log("MainActivity", "getPeriodStatusByCompany");

        LotteryServerApi.selectApi(account).getPeriodStatus(this, account, new LotteryServerApi.ResultCallback<PeriodStatusModel>() {

            public void onMessage(String message) {
                super.onMessage(message);
                SSApplication.getInstance().getCurrentActivity().finish();
                finish();
                ToastHelper.showShort(message, MainActivity.this);
            }

            public void onResult(PeriodStatusModel result) {
                super.onResult(result);
                // For example, a reply for company 7 arriving after the user moved to company 9's
                // tab is ignored, so it cannot overwrite the header.
                if (selectedAccount.getCompanyId() != account.getCompanyId()) {
                    return;
                }
                result.setNetAccountModel(account);
                periodNumber = result.getPeriodNumber();
                if (secondsSyncPending) {
                    remainingSeconds = Double.valueOf(result.getSeconds());
                    secondsSyncPending = false;
                }
                companyPeriodNumbers.put(account.getCompanyName(), result.getPeriodNumber());
                if (companyPeriodStatuses.get(account.getCompanyName()) != null) {
                    int lastStatus = companyPeriodStatuses.get(account.getCompanyName());
                    if (lastStatus != result.getPeriodStatus() && result.getPeriodStatus() == 1 && lastStatus != 1) {
                        BetRepository.getInstance().markNoCancel(account);
                        if (overviewMode) {
                            refreshCurrentFragment();
                        }
                    } else if (lastStatus != result.getPeriodStatus() && result.getPeriodStatus() == 0 && lastStatus != 0) {
                        BetRepository.getInstance().refreshCompany(MainActivity.this, account, new LotteryServerApi.ResultCallback() {
                            public void onStart() {
                                super.onStart();
                                if (overviewMode) {
                                    refreshCurrentFragment();
                                }
                            }
                        });
                    }
                }
                companyPeriodStatuses.put(account.getCompanyName(), result.getPeriodStatus());
                companyPeriodStatusModels.put(account.getCompanyName(), new PeriodStatusModel(result));
                AppLogger.log("MainActivity", "ALL_PERIOD_STATUS_MODEL.put");
                AppLogger.log("MainActivity", "ALL_PERIOD_STATUS_MODEL.size() = :" + companyPeriodStatusModels.size());
                Message message = Message.obtain();
                message.what = MESSAGE_UPDATE_PERIOD_STATE;
                message.obj = result;
                uiHandler.sendMessage(message);
            }
        });
    }

    /**
     * Stops the timer and sets it to null, so the next startCountdown creates and schedules a new
     * one.
     */
    private void stopCountdown()
    {
        if (refreshTimer != null)
        {
            refreshTimer.stop();
            refreshTimer = null;
        }
    }

    /**
     * A second tap dismisses the open popup. Each opening builds a new popup from the current
     * selectedAccount and mode, so it reflects the state at the time it opens.
     */
    private void toggleMenuPopup() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            menuPopup = null;
            return;
        }
        menuPopup = new MenuPopupWindow(this, AppUtils.dpToPx(this, 160), selectedAccount, overviewMode);
        menuPopup.showAsDropDown(menuButton, 0, 0);
    }

    /**
     * The theme depends on the lotteryType argument, but type 2 also reads the static
     * lotterySubType. Every branch sets the same group of views; an unmatched type leaves the
     * current colors as they are.
     */
    private void applyLotteryTheme(int lotteryType) {
        if (lotteryType == 0) {
            headerLayout.setBackgroundColor(getResources().getColor(R.color.QXtopBarColor));
            pageContainer.setBackgroundColor(getResources().getColor(R.color.QXperiodNumColor));
            indicatorView.setFullColor(getResources().getColor(R.color.QXseivceDivideColor));
            indicatorView.invalidate();
            mainTabLayout.setTabTextColors(
                    getResources().getColor(R.color.QXtabNomalTxtColor),
                    getResources().getColor(R.color.QXtabSelectTxtColor));
            titleText.setTextColor(getResources().getColor(R.color.QXseivceDivideColor));
            statusHintText.setTextColor(getResources().getColor(R.color.QXseivceDivideColor));
            statusText.setTextColor(getResources().getColor(R.color.QXseivceDivideColor));
            periodNumberText.setTextColor(getResources().getColor(R.color.QXperiodNumColor));
            countdownText.setTextColor(getResources().getColor(R.color.QXperiodNumColor));
            amountText.setTextColor(getResources().getColor(R.color.QXperiodNumColor));
            menuButton.setBackground(getResources().getDrawable(R.drawable.navigation_qx_selector));
            lotterySpinner.setBackground(getResources().getDrawable(R.drawable.navigation_qx_selector));
            lotterySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_qx_valid));
        } else if (lotteryType == 1) {
            headerLayout.setBackgroundColor(getResources().getColor(R.color.PLtopBarColor));
            pageContainer.setBackgroundColor(getResources().getColor(R.color.PLperiodNumColor));
            indicatorView.setFullColor(getResources().getColor(R.color.PLseivceDivideColor));
            indicatorView.invalidate();
            mainTabLayout.setTabTextColors(
                    getResources().getColor(R.color.PLtabNomalTxtColor),
                    getResources().getColor(R.color.PLtabSelectTxtColor));
            titleText.setTextColor(getResources().getColor(R.color.PLseivceDivideColor));
            statusHintText.setTextColor(getResources().getColor(R.color.PLseivceDivideColor));
            statusText.setTextColor(getResources().getColor(R.color.PLseivceDivideColor));
            periodNumberText.setTextColor(getResources().getColor(R.color.PLperiodNumColor));
            countdownText.setTextColor(getResources().getColor(R.color.PLperiodNumColor));
            amountText.setTextColor(getResources().getColor(R.color.PLperiodNumColor));
            menuButton.setBackground(getResources().getDrawable(R.drawable.navigation_pl_selector));
            lotterySpinner.setBackground(getResources().getDrawable(R.drawable.navigation_pl_selector));
            lotterySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_pl_valid));
        } else if (lotteryType == 2) {
            int subType = lotterySubType;
            if (subType == 2) {
                headerLayout.setBackgroundColor(getResources().getColor(R.color.WWperiodNumColor));
                pageContainer.setBackgroundColor(getResources().getColor(R.color.WWtopBarColor));
                indicatorView.setFullColor(getResources().getColor(R.color.WWseivceDivideColor));
                indicatorView.invalidate();
                mainTabLayout.setTabTextColors(
                        getResources().getColor(R.color.WWtabNomalTxtColor),
                        getResources().getColor(R.color.WWtabSelectTxtColor));
                titleText.setTextColor(getResources().getColor(R.color.WWseivceDivideColor));
                statusHintText.setTextColor(getResources().getColor(R.color.WWseivceDivideColor));
                statusText.setTextColor(getResources().getColor(R.color.WWseivceDivideColor));
                periodNumberText.setTextColor(getResources().getColor(R.color.WWtopBarColor));
                countdownText.setTextColor(getResources().getColor(R.color.WWtopBarColor));
                amountText.setTextColor(getResources().getColor(R.color.WWtopBarColor));
                menuButton.setBackground(getResources().getDrawable(R.drawable.navigation_ww_selector));
                lotterySpinner.setBackground(getResources().getDrawable(R.drawable.navigation_ww_selector));
                lotterySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_ww_valid));
            } else if (subType == 3) {
                headerLayout.setBackgroundColor(getResources().getColor(R.color.XJperiodNumColor));
                pageContainer.setBackgroundColor(getResources().getColor(R.color.XJtopBarColor));
                indicatorView.setFullColor(getResources().getColor(R.color.XJseivceDivideColor));
                indicatorView.invalidate();
                mainTabLayout.setTabTextColors(
                        getResources().getColor(R.color.XJtabNomalTxtColor),
                        getResources().getColor(R.color.XJtabSelectTxtColor));
                titleText.setTextColor(getResources().getColor(R.color.XJseivceDivideColor));
                statusHintText.setTextColor(getResources().getColor(R.color.XJseivceDivideColor));
                statusText.setTextColor(getResources().getColor(R.color.XJseivceDivideColor));
                periodNumberText.setTextColor(getResources().getColor(R.color.XJtabNomalTxtColor));
                countdownText.setTextColor(getResources().getColor(R.color.XJtabNomalTxtColor));
                amountText.setTextColor(getResources().getColor(R.color.XJtabNomalTxtColor));
                menuButton.setBackground(getResources().getDrawable(R.drawable.navigation_xj_selector));
                lotterySpinner.setBackground(getResources().getDrawable(R.drawable.navigation_xj_selector));
                lotterySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_xj_valid));
            } else if (subType == 4) {
                headerLayout.setBackgroundColor(getResources().getColor(R.color.UKperiodNumColor));
                pageContainer.setBackgroundColor(getResources().getColor(R.color.UKtopBarColor));
                indicatorView.setFullColor(getResources().getColor(R.color.UKseivceDivideColor));
                indicatorView.invalidate();
                mainTabLayout.setTabTextColors(
                        getResources().getColor(R.color.UKtabNomalTxtColor),
                        getResources().getColor(R.color.UKtabSelectTxtColor));
                titleText.setTextColor(getResources().getColor(R.color.UKseivceDivideColor));
                statusHintText.setTextColor(getResources().getColor(R.color.UKseivceDivideColor));
                statusText.setTextColor(getResources().getColor(R.color.UKseivceDivideColor));
                periodNumberText.setTextColor(getResources().getColor(R.color.UKtabNomalTxtColor));
                countdownText.setTextColor(getResources().getColor(R.color.UKtabNomalTxtColor));
                amountText.setTextColor(getResources().getColor(R.color.UKtabNomalTxtColor));
                menuButton.setBackground(getResources().getDrawable(R.drawable.navigation_qx_selector));
                lotterySpinner.setBackground(getResources().getDrawable(R.drawable.navigation_qx_selector));
                lotterySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_qx_valid));
            } else if ((subType == 5)||(subType == 22)) {
                headerLayout.setBackgroundColor(getResources().getColor(R.color.BGCperiodNumColor));
                pageContainer.setBackgroundColor(getResources().getColor(R.color.BGCtopBarColor));
                indicatorView.setFullColor(getResources().getColor(R.color.BGCseivceDivideColor));
                indicatorView.invalidate();
                mainTabLayout.setTabTextColors(
                        getResources().getColor(R.color.BGCtabNomalTxtColor),
                        getResources().getColor(R.color.BGCtabSelectTxtColor));
                titleText.setTextColor(getResources().getColor(R.color.BGCseivceDivideColor));
                statusHintText.setTextColor(getResources().getColor(R.color.BGCseivceDivideColor));
                statusText.setTextColor(getResources().getColor(R.color.BGCseivceDivideColor));
                periodNumberText.setTextColor(getResources().getColor(R.color.BGCtopBarColor));
                countdownText.setTextColor(getResources().getColor(R.color.BGCtopBarColor));
                amountText.setTextColor(getResources().getColor(R.color.BGCtabNomalTxtColor));
                menuButton.setBackground(getResources().getDrawable(R.drawable.navigation_cq_selector));
                lotterySpinner.setBackground(getResources().getDrawable(R.drawable.navigation_cq_selector));
                lotterySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_cq_valid));
            } else {
                headerLayout.setBackgroundColor(getResources().getColor(R.color.CQperiodNumColor));
                pageContainer.setBackgroundColor(getResources().getColor(R.color.CQtopBarColor));
                indicatorView.setFullColor(getResources().getColor(R.color.CQseivceDivideColor));
                indicatorView.invalidate();
                mainTabLayout.setTabTextColors(
                        getResources().getColor(R.color.CQtabNomalTxtColor),
                        getResources().getColor(R.color.CQtabSelectTxtColor));
                titleText.setTextColor(getResources().getColor(R.color.CQseivceDivideColor));
                statusHintText.setTextColor(getResources().getColor(R.color.CQseivceDivideColor));
                statusText.setTextColor(getResources().getColor(R.color.CQseivceDivideColor));
                periodNumberText.setTextColor(getResources().getColor(R.color.CQtopBarColor));
                countdownText.setTextColor(getResources().getColor(R.color.CQtopBarColor));
                amountText.setTextColor(getResources().getColor(R.color.CQtopBarColor));
                menuButton.setBackground(getResources().getDrawable(R.drawable.navigation_cq_selector));
                lotterySpinner.setBackground(getResources().getDrawable(R.drawable.navigation_cq_selector));
                lotterySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_cq_valid));
            }
        } else if (lotteryType == 10) {
            headerLayout.setBackgroundColor(getResources().getColor(R.color.TW4topBarColor));
            pageContainer.setBackgroundColor(getResources().getColor(R.color.TW4periodNumColor));
            indicatorView.setFullColor(getResources().getColor(R.color.TW4seivceDivideColor));
            indicatorView.invalidate();
            mainTabLayout.setTabTextColors(
                    getResources().getColor(R.color.TW4tabNomalTxtColor),
                    getResources().getColor(R.color.TW4tabSelectTxtColor));
            titleText.setTextColor(getResources().getColor(R.color.TW4seivceDivideColor));
            statusHintText.setTextColor(getResources().getColor(R.color.TW4seivceDivideColor));
            statusText.setTextColor(getResources().getColor(R.color.TW4seivceDivideColor));
            periodNumberText.setTextColor(getResources().getColor(R.color.TW4periodNumColor));
            countdownText.setTextColor(getResources().getColor(R.color.TW4periodNumColor));
            amountText.setTextColor(getResources().getColor(R.color.TW4periodNumColor));
            menuButton.setBackground(getResources().getDrawable(R.drawable.navigation_pl_selector));
            lotterySpinner.setBackground(getResources().getDrawable(R.drawable.spinner_tw4));
            lotterySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_tw4_valid));
        }
    }

    /**
     * Calls setUserVisibleHint(true) again only on a fragment that already reports itself visible,
     * so that fragment's own visibility handling runs again. Hidden fragments are left alone.
     */
    private void refreshCurrentFragment() {
        currentFragment = ((MainPagerAdapter) viewPager.getAdapter()).getCurrentFragment();
        if (currentFragment != null && currentFragment.getUserVisibleHint()) {
            currentFragment.setUserVisibleHint(true);
        }
    }

    /**
     * In overview mode this only starts a full round when the gate is open. In company mode it
     * requests the selected company's status directly, passing needCancel along.
     */
    public void refreshPeriodStatus(boolean needCancel) {
        if (overviewMode) {
            // In overview mode, polling is gated by allPeriodsNeedLoad. Calls that arrive while a
            // round is in progress only return.
            if (allPeriodsNeedLoad) {
                loadedCompanyCount = 0;
                allPeriodsNeedLoad = false;
                for (NetAccountModel account : getAccountsForCurrentLottery()) {
                    loadAllPeriodStatuses(account);
                }
            }
            return;
        }
        loadCompanyPeriodStatus(selectedAccount, needCancel);
    }

    /**
     * Type 2 shows compBalance and every other type shows balance, both formatted with the "#.#"
     * pattern by AppUtils.formatNumber.
     */
    public void showAmount(double balance, double compBalance) {
        if (lotteryType == 2) {
            amountText.setText(AppUtils.formatNumber(compBalance, "#.#"));
        } else {
            amountText.setText(AppUtils.formatNumber(balance, "#.#"));
        }
    }

    /**
     * Updates the header only when the account's company name matches the selected one, so balance
     * replies for other companies do not overwrite it.
     */
    public void showAmountForAccount(NetAccountModel account, double balance, double compBalance) {
        if (account.getCompanyName().equals(selectedAccount.getCompanyName())) {
            showAmount(balance, compBalance);
        }
    }

    /**
     * Header logic for type 2. Statuses 1 and 4 show the next period number with an opening
     * countdown. Status 0 shows a closing countdown. 99, -99 and -1 show a message and stop the
     * countdown, and any other value shows an empty hint. For example, 0 → 4 updates periodStatus,
     * refreshes the fragment and switches the number to the next period.
     */
    private void updateMultiTypeStatus(PeriodStatusModel periodStatusModel) {
        periodNumberText.setText(periodStatusModel.getPeriodNumber());
        if (periodStatusModel.getPeriodStatus() != 1 && periodStatusModel.getPeriodStatus() != 4) {
            if (periodStatusModel.getPeriodStatus() == 0) {
                if (periodStatus != periodStatusModel.getPeriodStatus()) {
                    periodStatus = periodStatusModel.getPeriodStatus();
                    refreshCurrentFragment();
                }
                startCountdown();
                statusHintText.setText("离封盘还有:");
                // Set after startCountdown so the next reply re-bases remainingSeconds instead of
                // this display call blocking the countdown start.
                secondsSyncPending = true;
            } else {
                String statusText = "";
                if (periodStatusModel.getPeriodStatus() == 99) {
                    statusText = "期号未初始化";
                } else if (periodStatusModel.getPeriodStatus() == -99) {
                    statusText = "已休市";
                } else if (periodStatusModel.getPeriodStatus() == -1) {
                    statusText = "获取期数出错";
                }
                statusHintText.setText(statusText);
                countdownText.setText("");
                stopCountdown();
            }
        } else {
            if (periodStatus != periodStatusModel.getPeriodStatus()) {
                periodStatus = periodStatusModel.getPeriodStatus();
                refreshCurrentFragment();
            }
            startCountdown();
            periodNumberText.setText(periodStatusModel.getNextPeriodNumber());
            statusHintText.setText("离开盘还有:");
            secondsSyncPending = true;
        }
    }

    /**
     * Header logic for the other types. -1 counts down to opening and 0 counts down to closing.
     * Status 1 keeps counting only while a base remains and shows the closed label otherwise. Any
     * other value stops the countdown, with a label only for -2. The fragment is refreshed only
     * when periodStatus actually changes.
     */
    private void updateSingleTypeStatus(PeriodStatusModel periodStatusModel) {
        periodNumberText.setText(periodStatusModel.getPeriodNumber());
        if (periodStatusModel.getPeriodStatus() == -1) {
            periodStatus = -1;
            startCountdown();
            statusHintText.setText("离开盘:");
            secondsSyncPending = true;
        } else if (periodStatusModel.getPeriodStatus() == 0) {
            if (periodStatus != 0) {
                periodStatus = 0;
                refreshCurrentFragment();
            }
            startCountdown();
            statusHintText.setText("离停盘:");
            secondsSyncPending = true;
        } else if (periodStatusModel.getPeriodStatus() == 1) {
            if (periodStatus != 1) {
                periodStatus = 1;
                refreshCurrentFragment();
            }
            // With no base left or a sync still pending, the countdown is stopped instead of
            // resumed.
            if (remainingSeconds <= 0 || secondsSyncPending) {
                stopCountdown();
                countdownText.setText("");
                statusHintText.setText("已封盘");
            } else {
                startCountdown();
                statusHintText.setText("离开盘:");
            }
            secondsSyncPending = true;
        } else {
            String statusText = "";
            if (periodStatusModel.getPeriodStatus() == -2) {
                statusText = "期号未初始化";
            }
            statusHintText.setText(statusText);
            countdownText.setText("");
            stopCountdown();
        }
    }

    /**
     * Every item from MainPagerAdapter.getItem is cast to BaseFragment, so every pager item must
     * extend it or the cast throws ClassCastException.
     */
    private void changeLotteryType(int lotteryType) {
        applyLotteryTheme(lotteryType);
        int tabCount = ((MainPagerAdapter) viewPager.getAdapter()).getCount();
        for (int i = 0; i < tabCount; i++) {
            ((BaseFragment) ((MainPagerAdapter) viewPager.getAdapter()).getItem(i)).setLotteryType(MainActivity.lotteryType);
        }
    }

    /**
     * Static filter string. It is cleared on a lottery change, when a page other than 0 is
     * selected and in onDestroy.
     */
    public static String pendingFilter = "";

    /**
     * Keeps only a weak reference, so queued messages do not keep a finished activity alive.
     * Messages that arrive after the activity is collected are dropped. The no-argument Handler
     * binds to the Looper of the thread that constructs the activity.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;
        public UiHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message message) {
            MainActivity activity = activityRef.get();
            if (activity == null) return;
            switch (message.what) {
                case MESSAGE_UPDATE_PERIOD_STATE: {
                    PeriodStatusModel periodStatusModel = (PeriodStatusModel) message.obj;
                    // The balance is shown only when both maps have entries for the reply's
                    // company. Both request paths call setNetAccountModel on the reply before
                    // posting, so getNetAccountModel is set here.
                    if (companyBalances.get(periodStatusModel.getNetAccountModel().getCompanyName()) != null && companyAmounts.get(periodStatusModel.getNetAccountModel().getCompanyName()) != null) {
                        activity.showAmount(companyBalances.get(periodStatusModel.getNetAccountModel().getCompanyName()), companyAmounts.get(periodStatusModel.getNetAccountModel().getCompanyName()));
                    }
                    // The updater is chosen by lottery type, and the status label is set to a
                    // fixed text for each case.
                    if (lotteryType == 2) {
                        activity.updateMultiTypeStatus(periodStatusModel);
                        activity.statusText.setText("可用");
                    } else {
                        activity.updateSingleTypeStatus(periodStatusModel);
                        activity.statusText.setText("已用");
                    }
                    // Hides the loading text once any status reply has been handled.
                    activity.loadingText.setVisibility(View.GONE);
                    return;
                }
                case MESSAGE_UPDATE_COUNTDOWN:
                    // Displays remainingSeconds minus the tick's Integer payload. For example, a
                    // base of 125 and a payload of 5 shows 120 seconds (0 days 0 hours 2 minutes 0
                    // seconds). A result of exactly 0 is still displayed; only a negative result
                    // falls to the refresh branch.
                    if (activity.remainingSeconds - (Integer) message.obj >= 0) {
                        activity.countdownText.setText(activity.formatSeconds(new Double(activity.remainingSeconds - ((Integer) message.obj)).intValue()));
                        activity.countdownText.setVisibility(View.VISIBLE);
                    } else if (activity.remainingSeconds - (Integer) message.obj <= 0) {
                        // The timer keeps ticking, so every tick past zero calls this again. In
                        // overview mode the allPeriodsNeedLoad gate skips calls while a round is
                        // in flight.
                        activity.refreshPeriodStatus(false);
                        AppLogger.log("MainActivity", "101 getPeriodState");
                        // Same steps as refreshCurrentFragment, done through the activity
                        // reference.
                        activity.currentFragment = ((MainPagerAdapter) activity.viewPager.getAdapter()).getCurrentFragment();
                        if (activity.currentFragment != null && activity.currentFragment.getUserVisibleHint()) {
                            activity.currentFragment.setUserVisibleHint(true);
                        }
                        activity.countdownText.setVisibility(View.GONE);
                    }
                    return;
                // Polling ticks pass true for needCancel; the other callers pass false.
                case MESSAGE_SCHEDULED_REFRESH:
                    activity.refreshPeriodStatus(true);
                    AppLogger.log("MainActivity", "102 getPeriodState");
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Each company tab uses a custom view that shows the company name above the account name.
     */
    private void addCompanyTab(String companyName, String accountName) {
        TabLayout.Tab tab = companyTabLayout.newTab();
        View customView = getLayoutInflater().inflate(R.layout.custom_tab_item_layout, null);
        tab.setCustomView(customView);
        TextView companyNameView = customView.findViewById(R.id.tabTextCompanyName);
        TextView accountNameView = customView.findViewById(R.id.tabTextAccountNum);
        companyNameView.setText(companyName);
        accountNameView.setText(accountName);
        companyTabLayout.addTab(tab);
    }

    public void showLoading() {
        loadingPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The panel hides only when both flags are clear, so after a lottery switch it needs both
     * finishLotterySwitch and a completed overview round.
     */
    public void hideLoading() {
        if (!lotteryChanged && !pendingReload) {
            loadingPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Called once all three repository loads of a lottery switch have reported. It clears
     * lotteryChanged, refreshes the visible fragment and tries to hide the panel.
     */
    private void finishLotterySwitch() {
        lotteryChanged = false;
        refreshCurrentFragment();
        hideLoading();
    }

    /**
     * Routing mirrors getAccountsForCurrentLottery. An account whose type is not 0, 1, 2 or 10
     * goes only into allAccounts. Duplicates are not checked, so adding the same account twice
     * lists it twice.
     */
    public static void addAccount(NetAccountModel account) {
        allAccounts.add(account);
        if (account.getLotteryType() == 0) {
            sevenStarAccounts.add(account);
        } else if (account.getLotteryType() == 1) {
            fiveDigitAccounts.add(account);
        } else if (account.getLotteryType() == 2) {
            if (account.getLotterySubType() == 2) {
                luckyFiveAccounts.add(account);
            } else if (account.getLotterySubType() == 3) {
                xinjiangAccounts.add(account);
            } else if (account.getLotterySubType() == 4) {
                ukAccounts.add(account);
            } else if (account.getLotterySubType() == 5 || account.getLotterySubType() == 22) {
                bingoAccounts.add(account);
            } else {
                sevenMinuteAccounts.add(account);
            }
        } else if (account.getLotteryType() == 10) {
            fourDigitAccounts.add(account);
        }
    }

    /**
     * Only the account lists are cleared; the per-company maps, selectedAccount and the lottery
     * type keep their values.
     */
    public static void clearAccounts() {
        allAccounts.clear();
        sevenStarAccounts.clear();
        fiveDigitAccounts.clear();
        sevenMinuteAccounts.clear();
        luckyFiveAccounts.clear();
        fourDigitAccounts.clear();
        xinjiangAccounts.clear();
        ukAccounts.clear();
        bingoAccounts.clear();
    }

    /**
     * Sorts every list ascending by company id. Collections.sort is stable, so accounts with equal
     * ids keep their insertion order. Tab order and getFirstCompanyId follow this order.
     */
    public void sortAccounts() {
        Collections.sort(allAccounts, new Comparator<NetAccountModel>() {
            public int compare(NetAccountModel lhs, NetAccountModel rhs) {
                return lhs.getCompanyId() - rhs.getCompanyId();
            }
        });
        Collections.sort(sevenStarAccounts, new Comparator<NetAccountModel>() {
            public int compare(NetAccountModel lhs, NetAccountModel rhs) {
                return lhs.getCompanyId() - rhs.getCompanyId();
            }
        });
        Collections.sort(fiveDigitAccounts, new Comparator<NetAccountModel>() {
            public int compare(NetAccountModel lhs, NetAccountModel rhs) {
                return lhs.getCompanyId() - rhs.getCompanyId();
            }
        });
        Collections.sort(sevenMinuteAccounts, new Comparator<NetAccountModel>() {
            public int compare(NetAccountModel lhs, NetAccountModel rhs) {
                return lhs.getCompanyId() - rhs.getCompanyId();
            }
        });
        Collections.sort(luckyFiveAccounts, new Comparator<NetAccountModel>() {
            public int compare(NetAccountModel lhs, NetAccountModel rhs) {
                return lhs.getCompanyId() - rhs.getCompanyId();
            }
        });
        Collections.sort(fourDigitAccounts, new Comparator<NetAccountModel>() {
            public int compare(NetAccountModel lhs, NetAccountModel rhs) {
                return lhs.getCompanyId() - rhs.getCompanyId();
            }
        });
        Collections.sort(xinjiangAccounts, new Comparator<NetAccountModel>() {
            public int compare(NetAccountModel lhs, NetAccountModel rhs) {
                return lhs.getCompanyId() - rhs.getCompanyId();
            }
        });
        Collections.sort(ukAccounts, new Comparator<NetAccountModel>() {
            public int compare(NetAccountModel lhs, NetAccountModel rhs) {
                return lhs.getCompanyId() - rhs.getCompanyId();
            }
        });
        Collections.sort(bingoAccounts, new Comparator<NetAccountModel>() {
            public int compare(NetAccountModel lhs, NetAccountModel rhs) {
                return lhs.getCompanyId() - rhs.getCompanyId();
            }
        });
    }

    /**
     * Switching to page 0 here keeps the filter, because the page listener clears it only when a
     * page other than 0 is selected.
     */
    public void setPendingFilter(String filter) {
        pendingFilter = filter;
        viewPager.setSlidingControlCurrentItem(0);
    }

    /**
     * tabIndex is the company tab index, where 0 is the overview. pageIndex is the pager page.
     */
    public void selectTab(int tabIndex, int pageIndex) {
        // Selecting a different tab runs the tab listener, which moves the pager to page 1. The
        // pageIndex set next overrides that. Selecting the tab that is already selected only
        // reaches onTabReselected, which does nothing.
        companyTabLayout.getTabAt(tabIndex).select();
        viewPager.setSlidingControlCurrentItem(pageIndex);
    }

    /**
     * The event name is built from the mode, then the company type of the selected account (0, 1
     * or any other value) and then the lottery. Type 2 events are further split by subType.
     */
    private void trackPageEvent() {
        if (overviewMode) {
            if (lotteryType == 0) {
                AnalyticsLogger.logEventWithParam("TYPE_OVERVIEW_qq", "event");
            } else if (lotteryType == 1) {
                AnalyticsLogger.logEventWithParam("TYPE_OVERVIEW_pp", "event");
            } else if (lotteryType == 2) {
                if (lotterySubType == 2) {
                    AnalyticsLogger.logEventWithParam("TYPE_OVERVIEW_ww", "event");
                } else if (lotterySubType == 3) {
                    AnalyticsLogger.logEventWithParam("TYPE_OVERVIEW_TwentyMinuets_XJ", "event");
                } else if (lotterySubType == 4) {
                    AnalyticsLogger.logEventWithParam("TYPE_OVERVIEW_ThreeMinutes", "event");
                } else if (lotterySubType == 5||lotterySubType==22) {
                    AnalyticsLogger.logEventWithParam("TYPE_OVERVIEW_FiveMinutes_TWBGC", "event");
                } else {
                    AnalyticsLogger.logEventWithParam("TYPE_OVERVIEW_cq", "event");
                }
            } else if (lotteryType == 10) {
                AnalyticsLogger.logEventWithParam("TYPE_OVERVIEW_tw4", "event");
            }
        } else if (selectedAccount.getCompanyType() == 0) {
            if (lotteryType == 0) {
                AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jw_qq", "event");
            } else if (lotteryType == 1) {
                AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jw_pp", "event");
            } else if (lotteryType == 2) {
                if (lotterySubType == 2) {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jw_ww", "event");
                } else if (lotterySubType == 3) {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jw_TwentyMinuets_XJ", "event");
                } else if (lotterySubType == 4) {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jw_ThreeMinutes", "event");
                } else if (lotterySubType == 5||lotterySubType==22) {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jw_FiveMinutes_TWBGC", "event");
                } else {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jw_cq", "event");
                }
            } else if (lotteryType == 10) {
                AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jw_tw4", "event");
            }
        } else if (selectedAccount.getCompanyType() == 1) {
            if (lotteryType == 0) {
                AnalyticsLogger.logEventWithParam("TYPE_COMPANY_js_qq", "event");
            } else if (lotteryType == 1) {
                AnalyticsLogger.logEventWithParam("TYPE_COMPANY_js_pp", "event");
            } else if (lotteryType == 2) {
                if (lotterySubType == 2) {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_js_ww", "event");
                } else if (lotterySubType == 3) {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_js_TwentyMinuets_XJ", "event");
                } else if (lotterySubType == 4) {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_js_ThreeMinutes", "event");
                } else if (lotterySubType == 5||lotterySubType==22) {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_js_FiveMinutes_TWBGC", "event");
                } else {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_js_cq", "event");
                }
            } else if (lotteryType == 10) {
                AnalyticsLogger.logEventWithParam("TYPE_COMPANY_js_tw4", "event");
            }
        } else {
            if (lotteryType == 0) {
                AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jc_qq", "event");
            } else if (lotteryType == 1) {
                AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jc_pp", "event");
            } else if (lotteryType == 2) {
                if (lotterySubType == 2) {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jc_ww", "event");
                } else if (lotterySubType == 3) {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jc_TwentyMinuets_XJ", "event");
                } else if (lotterySubType == 4) {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jc_ThreeMinutes", "event");
                } else if (lotterySubType == 5||lotterySubType==22) {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jc_FiveMinutes_TWBGC", "event");
                } else {
                    AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jc_cq", "event");
                }
            } else if (lotteryType == 10) {
                AnalyticsLogger.logEventWithParam("TYPE_COMPANY_jc_tw4", "event");
            }
        }
    }


    /**
     * Logs out one account. The success toast appears when the number of onStart callbacks counted
     * in logoutCount equals allAccounts' size. The toast uses the application context, so it does
     * not depend on this activity, which finishes right after the logouts are sent.
     */
    private void logoutAccount(final NetAccountModel account) {
            LotteryServerApi.selectApi(account).logout(this, account, new LotteryServerApi.ResultCallback() {

                public void onStart() {
                    super.onStart();
                    logoutCount++;
                    if (logoutCount == allAccounts.size()) {
                        ToastHelper.showShort("成功退出", getApplicationContext());
                    }
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with result code 101 returns the pager to page 1; other results
        // change nothing here.
        if (requestCode == 100 && resultCode == 101) {
            viewPager.setSlidingControlCurrentItem(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Without accounts the screen cannot build its tabs, so it shows a toast, finishes and
        // removes the WebView cookies before returning.
        if (allAccounts == null || allAccounts.size() == 0 || getAccountsForCurrentLottery() == null) {
            ToastHelper.showShort("系统资源不足，请重新操作!", this);
            finish();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            return;
        }
        AnalyticsLogger.logLoginEvent("MainActivity");
        // Sorting comes before the tabs are built, so the company tabs appear in company id order.
        // initViews must run before initPagerAndTabs, which uses the bound views.
        sortAccounts();
        initViews();
        initPagerAndTabs();
        deviceAddress = getPrefString("deviceAddress", "");
        if (!deviceAddress.isEmpty()) {
            deviceConnection = new BluetoothPrinter(this, deviceAddress);
        }
        confirmDialog = new ConfirmDialog(this);
        pendingQueue.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the repository and the shared filter, and releases the printer connection held by
        // BluetoothPrinter.
        BetRepository.getInstance().reset();
        pendingFilter = "";
        BluetoothPrinter.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back shows a confirm dialog. Confirming logs out every account, finishes the
            // activity and removes the WebView cookies; cancelling only dismisses the dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("温馨提示");
                alertDialog.setMessage("确定要退出吗");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        logoutCount = 0;
                        for (NetAccountModel account : allAccounts) {
                            logoutAccount(account);
                        }
                        finish();
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.removeSessionCookie();
                        cookieManager.removeAllCookie();
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
            return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the saved address so a printer chosen while the screen was stopped is picked
        // up. The old connection is released before the new one is opened.
        deviceAddress = getPrefString("deviceAddress", "");
        BluetoothPrinter.release();
        deviceConnection = null;
        if (!deviceAddress.isEmpty()) {
            deviceConnection = new BluetoothPrinter(this, deviceAddress);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests status at once, then starts polling only when no timer exists, which onStop
        // ensures after each stop.
        refreshPeriodStatus(false);
        AppLogger.log("MainActivity", "onStart getPeriodState");
        if (statusTimer == null) {
            statusTimer = new TaskTimer();
            startStatusPolling();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops both timers so no countdown or poll messages are posted while stopped. The
        // countdown timer is rebuilt by startCountdown when a later status reply allows it.
        if (refreshTimer != null) {
            refreshTimer.stop();
            refreshTimer = null;
        }
        if (statusTimer != null) {
            statusTimer.stop();
            statusTimer = null;
        }
    }

    /**
     * Initialized during construction, before onCreate. The message codes are compile-time
     * constants, so the switch in UiHandler can use them even though they are declared after it.
     */
    private final UiHandler uiHandler = new UiHandler(this);
    private static final int MESSAGE_UPDATE_PERIOD_STATE = 100;
    private static final int MESSAGE_UPDATE_COUNTDOWN = 101;
    private static final int MESSAGE_SCHEDULED_REFRESH = 102;

    /**
     * Forwards each tick's payload unchanged; the countdown handler casts it to Integer and
     * subtracts it from remainingSeconds.
     */
    private MessageCallback countdownCallback = new MessageCallback() {
        @Override
        public void onTick(Object result) {
            super.onTick(result);
            Message message = Message.obtain();
            message.what = MESSAGE_UPDATE_COUNTDOWN;
            message.obj = result;
            uiHandler.sendMessage(message);
        }
    };

    /**
     * The tick payload is not forwarded; the handler only needs the message code to call
     * refreshPeriodStatus(true).
     */
    private MessageCallback refreshCallback = new MessageCallback() {
        @Override
        public void onTick(Object result) {
            super.onTick(result);
            Message message = Message.obtain();
            message.what = MESSAGE_SCHEDULED_REFRESH;
            uiHandler.sendMessage(message);
        }
    };

}
