/*
 * Tests the company-account screens against StandInSite member m1, storing companies through
 * AccountDao first. Each screen is reached the way the app reaches it: LoginActivity's button
 * opens NetAccountSettingActivity, whose buttons start CompanySettingActivity or the web login.
 * The RecordingWebView shadow captures the WebView that WebLoginDialog sets a client on, so the
 * tests can play the page's part by calling that client and its JavaScript bridge directly.
 * Helpers lay out the list to reach bound rows, follow started intents into the next activity and
 * search view trees for text. The login tests check that MainActivity receives the account with
 * the site's session cookie and that failures start nothing.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brasaren.newfiveseven.integration.Waits.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.account.ui.WebLoginDialog;
import app.storage.AccountDao;
import app.web.LoginJsBridge;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInSite;

/**
 * Company accounts: the list (NetAccountSettingActivity), adding/deleting a company
 * (CompanySettingActivity) and the type-2 login through WebLoginDialog, against the stand-in site.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountsTest.RecordingWebView.class)
public class AccountsTest {

    /** Remembers the WebView that last got a client (WebLoginDialog's), as the test plays its part. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static so the test can read it after the dialog has set its client. setUp resets it to
         * null so startLogin waits for this test's WebView, not one left from an earlier test.
         */
        static WebView last;
        @RealObject
        WebView real;

        @Implementation
        @Override
        protected void setWebViewClient(WebViewClient client) {
            // The inherited behaviour runs first, so getWebViewClient later returns the client the
            // test drives.
            super.setWebViewClient(client);
            last = real;
        }
    }

    private StandInSite site;
    private AccountDao dao;

    @Before
    public void setUp() throws Exception {
        // A new site for each test, closed in tearDown.
        site = StandInSite.start();
        site.addMember("m1", "pw1", 100000);
        dao = new AccountDao(RuntimeEnvironment.getApplication());
        // Ids 0 to 19 cover the 20 companies the tests can store, so each test starts with an
        // empty list.
        for (int i = 0; i < 20; i++) {
            dao.deleteCompanyById(i);
        }
        RecordingWebView.last = null;
    }

    @After
    public void tearDown() {
        site.close();
    }

    /**
     * Saves a company under the given id with the site's address, account m1 and lottery 重庆7时彩
     * (type 2, subtype 1). Only the name, companyType, enable flag and password vary between
     * tests, and a companyType of -1 leaves the type to be detected from the site.
     */
    private NetAccountModel store(int id, String name, int companyType, boolean enable, String pwd) {
        NetAccountModel a = new NetAccountModel();
        a.setCompanyId(id);
        a.setCompanyName(name);
        a.setCompanyAdress(site.url());
        a.setAccout("m1");
        a.setPwd(pwd);
        a.setLotteryName("重庆7时彩");
        a.setLotteryType(2);
        a.setLotterySubType(1);
        a.setCompanyType(companyType);
        a.setEnable(enable);
        dao.saveCompany(a);
        return a;
    }

    /** As the app goes: the password screen (no password stored) opens the accounts list. */
    private NetAccountSettingActivity openAccounts() {
        // The intent LoginActivity started, not a new one, builds the list, so any extras it adds
        // reach the list activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_login_btn).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(NetAccountSettingActivity.class, next).setup().get();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is measured and laid out at 1080 × 1920 so it binds view holders. Without a
        // layout, findViewHolderForAdapterPosition returns null and reading itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the target before building it, so a wrong screen fails here with its class name
        // rather than later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Searches the tree depth-first and matches any TextView whose text contains the given part,
     * so a longer message still matches.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theListDetectsTypesAndTogglesPersist() throws Exception {
        store(0, "甲", -1, false, "pw1");
        store(1, "乙", 2, false, "pw1");
        NetAccountSettingActivity activity = openAccounts();
        // type -1 is asked of the site: the stand-in answers as a type-2 site
        waitFor(() -> dao.findCompanyById(0).getCompanyType() == 2);

        // Row 0's toggle reads 启用 because company 0 was stored disabled. The click enables that
        // company only and leaves company 1 disabled.
        Button toggle = row(activity, 0).findViewById(R.id.toggle_button);
        assertEquals("启用", toggle.getText().toString());
        toggle.performClick();
        assertTrue(dao.findCompanyById(0).isEnable());
        assertFalse(dao.findCompanyById(1).isEnable());
        // The row is fetched again after the click, and its button now reads 停用.
        assertEquals("停用", ((Button) row(activity, 0).findViewById(R.id.toggle_button)).getText().toString());

        // activate_bnt enables every company, here turning company 1 on; desactivate_bnt then
        // turns both off.
        activity.findViewById(R.id.activate_bnt).performClick();
        assertTrue(dao.findCompanyById(1).isEnable());
        activity.findViewById(R.id.desactivate_bnt).performClick();
        assertFalse(dao.findCompanyById(0).isEnable());
        assertFalse(dao.findCompanyById(1).isEnable());
    }

    @Test
    public void addingACompanyDetectsType2AndSavesThePickedLottery() throws Exception {
        NetAccountSettingActivity list = openAccounts();
        list.findViewById(R.id.add_bnt).performClick();
        CompanySettingActivity form = next(list, CompanySettingActivity.class);
        type(form, R.id.et_company_name, "新");
        type(form, R.id.et_address, site.url());
        type(form, R.id.et_account, "m1");
        type(form, R.id.et_password, "pw1");
        Button confirm = form.findViewById(R.id.btn_confirm);
        confirm.performClick();

        // no lottery from the site: the spinner asks for one
        Spinner spinner = form.findViewById(R.id.lottery_spinner);
        // With no lottery from the site, the form shows the spinner, enables confirm again and
        // toasts 请选择彩种; the test waits for both view states.
        waitFor(() -> spinner.getVisibility() == View.VISIBLE && confirm.isEnabled());
        assertEquals("请选择彩种", ShadowToast.getTextOfLatestToast());
        spinner.setSelection(4);
        // Idling lets the spinner deliver its selection before confirm is pressed again.
        shadowOf(Looper.getMainLooper()).idle();
        confirm.performClick();
        waitFor(form::isFinishing);

        // The new company gets id 0, the first free one. Spinner item 4 is saved as 重庆7时彩, lottery
        // type 2, subtype 1, and companyType 2 is the detected type.
        NetAccountModel saved = dao.findCompanyById(0);
        assertEquals("新", saved.getCompanyName());
        assertEquals(site.url(), saved.getCompanyAdress());
        assertEquals(2, saved.getCompanyType());
        assertEquals("重庆7时彩", saved.getLotteryName());
        assertEquals(2, saved.getLotteryType());
        assertEquals(1, saved.getLotterySubType());
        assertTrue(saved.isEnable());
    }

    @Test
    public void addIsOffAtTwentyCompanies() {
        for (int i = 0; i < 20; i++) {
            store(i, "c" + i, 2, false, "pw1");
        }
        // With 20 companies stored, the add button is already off when the list opens.
        assertFalse(openAccounts().findViewById(R.id.add_bnt).isEnabled());
    }

    @Test
    public void renamingMovesTheStoreNameAndRegroups() throws Exception {
        store(0, "甲", 2, true, "pw1");
        NetAccountModel seven = store(1, "乙", 2, true, "pw1");
        seven.setLotteryName("七星彩");
        seven.setLotteryType(0);
        seven.setLotterySubType(-1);
        dao.saveCompany(seven);
        // SevenStar_Store maps a company name to a store name. commit writes at once, so the
        // mapping is in place before the activities run.
        SharedPreferences stores = RuntimeEnvironment.getApplication().getSharedPreferences("SevenStar_Store", Context.MODE_PRIVATE);
        stores.edit().putString("甲", "一号店").commit();

        NetAccountSettingActivity list = openAccounts();
        row(list, 0).findViewById(R.id.net_account_btn_setting).performClick();
        CompanySettingActivity form = next(list, CompanySettingActivity.class);
        // Runs queued main-looper work so the form has filled its fields before the name is typed
        // over.
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.et_company_name, "丙");
        form.findViewById(R.id.btn_confirm).performClick();
        waitFor(form::isFinishing);

        // The store name moves from key 甲 to key 丙, and the old key is gone.
        assertEquals("一号店", stores.getString("丙", null));
        assertFalse(stores.contains("甲"));
        // the 七星彩 group comes first, so the renamed 重庆7时彩 company is renumbered 1
        assertEquals("乙", dao.findCompanyById(0).getCompanyName());
        assertEquals("丙", dao.findCompanyById(1).getCompanyName());
        assertEquals("重庆7时彩", dao.findCompanyById(1).getLotteryName());
    }

    @Test
    public void aSecondCompanyOfTheSameNameIsRefused() {
        store(0, "甲", 2, true, "pw1");
        NetAccountSettingActivity list = openAccounts();
        list.findViewById(R.id.add_bnt).performClick();
        CompanySettingActivity form = next(list, CompanySettingActivity.class);
        type(form, R.id.et_company_name, "甲");
        type(form, R.id.et_address, site.url());
        type(form, R.id.et_account, "m2");
        type(form, R.id.et_password, "pw2");
        form.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The duplicate name is refused with a toast. Id 1 stays empty, which findCompanyById
        // shows as a model with a null name.
        assertEquals("已存在相同的公司名称!", ShadowToast.getTextOfLatestToast());
        assertNull(dao.findCompanyById(1).getCompanyName());
    }

    @Test
    public void cleanThenConfirmDeletesTheCompany() throws Exception {
        store(0, "甲", 2, true, "pw1");
        store(1, "乙", 2, true, "pw1");
        NetAccountSettingActivity list = openAccounts();
        row(list, 0).findViewById(R.id.net_account_btn_setting).performClick();
        CompanySettingActivity form = next(list, CompanySettingActivity.class);
        assertEquals("甲", ((EditText) form.findViewById(R.id.et_company_name)).getText().toString());
        // btn_clean followed by confirm on an existing company deletes it: the remaining 乙 moves
        // down to id 0 and id 1 is left empty.
        form.findViewById(R.id.btn_clean).performClick();
        form.findViewById(R.id.btn_confirm).performClick();
        assertTrue(form.isFinishing());
        assertEquals("乙", dao.findCompanyById(0).getCompanyName());
        assertNull(dao.findCompanyById(1).getCompanyName());

        // clean then confirm on a new entry deletes nothing
        list = openAccounts();
        list.findViewById(R.id.add_bnt).performClick();
        form = next(list, CompanySettingActivity.class);
        form.findViewById(R.id.btn_clean).performClick();
        form.findViewById(R.id.btn_confirm).performClick();
        // 乙 still holds id 0.
        assertEquals("乙", dao.findCompanyById(0).getCompanyName());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        NetAccountSettingActivity list = openAccounts();
        list.findViewById(R.id.add_bnt).performClick();
        CompanySettingActivity form = next(list, CompanySettingActivity.class);
        type(form, R.id.et_address, site.url());
        type(form, R.id.et_account, "m1");
        type(form, R.id.et_password, "pw1");
        form.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
        // The form stays usable, with confirm still enabled and the activity open. The empty
        // site.requests() shows the check ran before any request was sent.
        assertTrue(form.findViewById(R.id.btn_confirm).isEnabled());
        assertFalse(form.isFinishing());
        assertTrue(site.requests().isEmpty());
    }

    /** Logs in the enabled type-2 account up to the WebView's login page. */
    private WebView startLogin(NetAccountSettingActivity list) throws Exception {
        // login_btn starts the login of the enabled type-2 account. The dialog sets a client on
        // its WebView, which RecordingWebView records.
        list.findViewById(R.id.login_btn).performClick();
        waitFor(() -> RecordingWebView.last != null);
        WebView web = RecordingWebView.last;
        // The WebView is asked to load the site's root with bmwid=1.
        assertEquals(site.url() + "/?bmwid=1", shadowOf(web).getLastLoadedUrl());
        // the page finished loading: the dialog scripts it and shows
        shadowOf(web).getWebViewClient().onPageFinished(web, site.url() + "/?bmwid=1");
        // Once onPageFinished has run, the latest dialog must be the WebLoginDialog, and it must
        // be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebLoginDialog);
        assertTrue(dialog.isShowing());
        return web;
    }

    @Test
    public void loginOfAnEnabledType2AccountReachesMainActivity() throws Exception {
        store(0, "甲", 2, true, "pw1");
        NetAccountSettingActivity list = openAccounts();
        WebView web = startLogin(list);
        // the form posts and the next page on the address loads: it stays in the dialog, unscripted
        web.loadUrl(site.url() + "/applogin.php");
        shadowOf(web).getWebViewClient().onPageFinished(web, site.url() + "/applogin.php");
        // The last loaded URL is still applogin.php, so the client did not load anything else in
        // its place.
        assertEquals(site.url() + "/applogin.php", shadowOf(web).getLastLoadedUrl());

        // the page's script logged in: the site's session cookie is in the WebView, which goes on
        // to the member page
        String cookie = site.login("m1", "pw1");
        // site.login returns a session cookie, which is placed in CookieManager under the site's
        // URL, where the WebView's cookies are kept.
        CookieManager.getInstance().setCookie(site.url(), cookie);
        // Navigation to the member page ends the login. The test then waits until MainActivity's
        // static account list holds the account.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site.url() + "/appindex.php?action=sinfo");
        waitFor(() -> MainActivity.allAccounts.size() == 1);

        Intent main = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        NetAccountModel account = MainActivity.allAccounts.get(0);
        assertEquals("甲", account.getCompanyName());
        // The account's cookie contains the session cookie and may hold others, and the site
        // accepts it as logged in.
        assertTrue(account.getCookie().contains(cookie));
        assertTrue(site.isLoggedIn(account.getCookie()));
    }

    @Test
    public void aWrongPasswordShowsTheSitesMessage() throws Exception {
        // Stored with the password bad, which the site rejects.
        store(0, "甲", 2, true, "bad");
        NetAccountSettingActivity list = openAccounts();
        WebView web = startLogin(list);
        Dialog webLogin = ShadowDialog.getLatestDialog();

        // the page posts the form and shows the site's alert, which its script hands to the bridge
        try (Response reply = new OkHttpClient().newCall(new Request.Builder()
                .url(site.url() + "/applogin.php?appaction=login")
                .post(new FormBody.Builder().add("ajax", "1").add("admin_username", "m1").add("admin_password", "bad").build())
                .build()).execute()) {
            // The reply's JSON field m carries the site's message. The bridge is fetched by the
            // name webandroid1688 from the WebView's registered interfaces, so that name must
            // match what the dialog registers.
            String message = new JSONObject(reply.body().string()).getString("m");
            ((LoginJsBridge) shadowOf(web).getJavascriptInterface("webandroid1688")).on1688ErrorMsg(message);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(webLogin.isShowing());
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            // The message dialog replaces the web login and shows the company name, then a
            // newline, then the site's text.
            assertTrue(showsText(shown.getWindow().getDecorView(), "公司: 甲\n" + message));
        }
        // No activity starts and no account reaches MainActivity.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(MainActivity.allAccounts.isEmpty());
    }

    @Test
    public void cancellingTheWebLoginEndsTheRound() throws Exception {
        store(0, "甲", 2, true, "pw1");
        NetAccountSettingActivity list = openAccounts();
        startLogin(list);
        Dialog webLogin = ShadowDialog.getLatestDialog();
        // Cancelling must close every dialog shown during the round and start no activity.
        webLogin.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
