package com.brasaren.newfiveseven.integration.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInSite;

/**
 * The main screen against the stand-in type-2 site, with two logged-in accounts added the way
 * NetAccountSettingActivity adds them (MainActivity.addAccount).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private StandInSite site;
    private NetAccountModel first;
    private NetAccountModel second;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        site = StandInSite.start();
        site.addMember("member01", "pw", 100000);
        site.addMember("member02", "pw", 50000);
        MainActivity.clearAccounts();
        MainActivity.overviewMode = false;
        MainActivity.selectedAccount = null;
        MainActivity.periodStatus = 0;
        MainActivity.companyPeriodStatuses.clear();
        first = account(0, "A", "member01", site.login("member01", "pw"));
        second = account(1, "B", "member02", site.login("member02", "pw"));
        MainActivity.addAccount(second);
        MainActivity.addAccount(first);
    }

    @After
    public void tearDown() {
        // onDestroy clears the shared bet repository, as leaving the screen does in the app.
        controller.pause().stop().destroy();
        site.close();
    }

    private NetAccountModel account(int id, String name, String user, String cookie) {
        NetAccountModel a = new NetAccountModel();
        a.setCompanyId(id);
        a.setCompanyName(name);
        a.setAccout(user);
        a.setPwd("pw");
        a.setCompanyType(2);
        a.setLotteryType(2);
        a.setLotterySubType(1); // 重庆7时彩, as picked when the site names no lottery
        a.setCompanyAdress(site.url());
        a.setCookie(cookie);
        a.setEnable(true);
        return a;
    }

    /** Runs the main looper (where replies and timer ticks land) until the condition holds. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBothCompaniesAndThePeriodCountdownFromTheSite() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        TabLayout companies = activity.findViewById(R.id.tablayout);
        assertEquals(3, companies.getTabCount());
        assertEquals("总览", companies.getTabAt(0).getText().toString());
        // Sorted by company id: A (id 0) before B (id 1).
        assertEquals("A", ((TextView) companies.getTabAt(1).getCustomView().findViewById(R.id.tabTextCompanyName)).getText().toString());
        assertEquals("member02", ((TextView) companies.getTabAt(2).getCustomView().findViewById(R.id.tabTextAccountNum)).getText().toString());
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.mainTabLayout)).getTabCount());

        String period = site.current().no;
        assertTrue(waitFor(() -> period.equals(text(activity, R.id.timerTextView))
                && text(activity, R.id.tipTextView).endsWith("秒")));
        assertEquals("离封盘还有:", text(activity, R.id.pribodTextView));
        assertTrue(text(activity, R.id.tipTextView).contains("小时"));
        // The lottery picker holds the one lottery these accounts play, and its colours are applied.
        assertEquals("重庆7时彩", MainActivity.lotteryName);
        assertEquals(activity.getColor(R.color.CQperiodNumColor),
                ((ColorDrawable) activity.findViewById(R.id.header).getBackground()).getColor());

        // A company tab shows that account's credit left (type 2: 可用) and adds the 资料 page.
        companies.getTabAt(1).select();
        assertFalse(MainActivity.overviewMode);
        assertEquals("A", MainActivity.selectedAccount.getCompanyName());
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.mainTabLayout)).getTabCount());
        assertTrue(waitFor(() -> "100000".equals(text(activity, R.id.amountTextView))));
        assertEquals("可用", text(activity, R.id.statusTextView));
    }

    @Test
    public void aBingoOverviewWithSubtypes5And22CompletesItsRound() throws Exception {
        // 台湾宾果彩 accounts come as subtype 5 or 22; both belong to the one bingo list
        MainActivity.clearAccounts();
        first.setLotterySubType(5);
        second.setLotterySubType(22);
        MainActivity.addAccount(second);
        MainActivity.addAccount(first);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        String period = site.current().no;
        // the period is shown once every account of the round has answered, and the loads of
        // the lottery close the loading panel
        assertTrue(waitFor(() -> period.equals(text(activity, R.id.timerTextView))
                && activity.findViewById(R.id.loadingPanel).getVisibility() == View.GONE));
    }

    @Test
    public void menuOpensScreensAndExitLogsOutEveryAccount() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(site.isLoggedIn(first.getCookie()) && site.isLoggedIn(second.getCookie()));

        // A menu entry opens its screen: 规则说明 shows this lottery's rule page.
        activity.findViewById(R.id.menuButton).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_rules).performClick();
        assertFalse(menu.isShowing());
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreWebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("file:///android_asset/rule_frequent.html", rules.getStringExtra("url"));

        activity.findViewById(R.id.menuButton).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Overview mode: the per-company log and password entries are hidden.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.tv_update_password).getVisibility());
        menu.getContentView().findViewById(R.id.tv_exit).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(waitFor(() -> !site.isLoggedIn(first.getCookie()) && !site.isLoggedIn(second.getCookie())));
        assertTrue(waitFor(() -> "成功退出".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aSessionTheSiteEndedClosesTheScreenWithItsMessage() throws Exception {
        first.setCookie(StandInSite.COOKIE + "=expired");
        second.setCookie(StandInSite.COOKIE + "=expired");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // The period-status reply is 9998: the screen closes and shows the site's message.
        assertTrue(waitFor(activity::isFinishing));
        assertTrue(waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
    }
}
