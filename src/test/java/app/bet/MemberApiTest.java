/*
 * Drives the member-site paths end to end under Robolectric against a MemberSite server, started
 * per test with company type 0 or 1 and member m1. setUp removes stored accounts from AccountDao
 * and MainActivity so each login starts from an empty list, and tearDown closes whichever site was
 * started. Login tests click through LoginActivity and NetAccountSettingActivity. Where the app
 * hands RSA work to a WebView page, the test calls the activity's JavaScript callbacks itself with
 * values the site encrypts. Other tests log in through getAccountInfo, then bet, read details,
 * cancel, lose the session, pass a captcha, and feed JSON straight to the parsers.
 */
package app.bet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brasaren.newfiveseven.integration.Waits.waitFor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.BaseResponse;
import com.brasaren.newfiveseven.integration.model.BetDetailModel;
import com.brasaren.newfiveseven.integration.model.CancelBetItem;
import com.brasaren.newfiveseven.integration.model.DetailModel;
import com.brasaren.newfiveseven.integration.model.InfoItemModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.PeriodStatusModel;
import com.brasaren.newfiveseven.integration.model.UpdateVersionModel;
import com.brasaren.newfiveseven.integration.ui.activity.LoginActivity;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;
import com.brasaren.newfiveseven.integration.ui.activity.NetAccountSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.account.ui.CaptchaDialog;
import app.account.ui.VersionDialog;
import app.storage.AccountDao;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.MemberSite;

/**
 * The member sites (company types 0 and 1) against the stand-in: detection, the type-0 login
 * from the accounts screen (the test plays rsa.html's part with the site's key), the version check
 * before it, a type-1 login, a bet with its details and its cancel by serial number, and the
 * parser branches those rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberApiTest {
    private MemberSite site;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AccountDao dao = new AccountDao(context);
        // Deletes company ids 0 to 19, which includes id 0 used by store. Accounts saved by
        // earlier tests therefore never join the login list.
        for (int i = 0; i < 20; i++) {
            dao.deleteCompanyById(i);
        }
        // MainActivity keeps accounts in static fields that outlive a test. Clearing them keeps
        // checks such as allAccounts.size() == 1 exact.
        MainActivity.clearAccounts();
    }

    @After
    public void tearDown() {
        // site is still null if a test fails before calling start, hence the check.
        if (site != null) {
            site.close();
        }
    }

    private MemberSite start(int companyType) throws Exception {
        site = MemberSite.start(companyType);
        // Member m1 with password pw1 and 100000 is the login every helper below uses.
        site.addMember("m1", "pw1", 100000);
        return site;
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Returns what the callback stored once waitFor sees the reference set.
        waitFor(() -> ref.get() != null);
        return ref.get();
    }

    private String[] detect() throws Exception {
        AtomicReference<String[]> result = new AtomicReference<>();
        LotteryServerApi.queryLotteryType(context, site.url(), new LotteryServerApi.ResultCallback<String[]>() {
            @Override
            public void onResult(String[] r) {
                result.set(r);
            }
        });
        return await(result);
    }

    @Test
    public void detectsTypeZeroByItsLotteryAndTypeOneByItsChallenge() throws Exception {
        // For type 0, detection reports the lottery name and lottery type the site gives, followed
        // by company type 0.
        start(0).lotteryType = 1;
        site.lotteryName = "排列五";
        assertArrayEquals(new String[]{"排列五", "1", "0", "-1"}, detect());
        site.close();

        // A type-1 site gives no lottery name or type and is recognised through its challenge
        // endpoint. That challenge GET must be the last request made.
        start(1);
        assertArrayEquals(new String[]{"", "", "1", "-1"}, detect());
        assertTrue(site.requests().get(site.requests().size() - 1).startsWith("GET /challenge?o=pub&t="));
    }

    private NetAccountModel store(int companyType, int lotteryType) {
        NetAccountModel a = new NetAccountModel();
        // Id 0 lies in the range setUp deletes, so the stored account is gone before the next
        // test.
        a.setCompanyId(0);
        a.setCompanyName("甲");
        a.setCompanyAdress(site.url());
        a.setAccout("m1");
        a.setPwd("pw1");
        a.setLotteryName("七星彩");
        a.setLotteryType(lotteryType);
        a.setCompanyType(companyType);
        a.setEnable(true);
        // The account is only saved here; clickLogin then relies on the screens to find it and log
        // it in.
        new AccountDao(context).saveCompany(a);
        return a;
    }

    private NetAccountSettingActivity clickLogin() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // performClick.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_login_btn).performClick();
        // The accounts screen is built from the intent LoginActivity started, so it receives
        // whatever LoginActivity put in that intent.
        NetAccountSettingActivity list = Robolectric.buildActivity(NetAccountSettingActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.login_btn).performClick();
        return list;
    }

    @Test
    public void typeZeroLoginSendsTheCredentialsEncryptedWithTheSitesKey() throws Exception {
        start(0);
        store(0, 0);
        NetAccountSettingActivity list = clickLogin();

        // version check, lines, then the key; the hidden page gets the key and the credentials
        WebView page = list.findViewById(R.id.webview);
        // The app hands the page the password and the site's modulus and exponent in hex by
        // loading a javascript: URL. The test waits until that URL is the last one loaded.
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:javacalljswith2("));
        assertEquals("javascript:javacalljswith2('pw1','" + site.modulusHex() + "','" + site.exponentHex() + "')", shadowOf(page).getLastLoadedUrl());
        // rsa.html's part (Robolectric runs no JavaScript): encrypt with that key, call back
        list.jsCallAndroidArgs(site.encryptHex("m1"));
        // The encrypted account and then the encrypted password come back through the two
        // callbacks, as the page itself would send them.
        list.jsCallAndroidArgs2(site.encryptHex("pw1"));
        // Login is complete once MainActivity's static list holds the one account.
        waitFor(() -> MainActivity.allAccounts.size() == 1);

        Intent main = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        NetAccountModel account = MainActivity.allAccounts.get(0);
        // The stored cookie contains the site's session cookie by name, which later requests send.
        assertTrue(account.getCookie().contains(MemberSite.COOKIE + "="));
        // Logging in also accepts the site's agreement, which shows as a POST in the request log.
        assertTrue(site.requests().stream().anyMatch(r -> r.startsWith("POST /Member/AcceptAgreement")));
        // the session works for the next job
        assertEquals(site.current().no, periodStatus(account).getPeriodNumber());
    }

    @Test
    public void aForcedUpdateBlocksTheLogin() throws Exception {
        // Version 1.10.0 with force 1 is a forced update, which must stop the login at the version
        // dialog.
        start(0).version = "1.10.0";
        site.force = "1";
        store(0, 0);
        NetAccountSettingActivity list = clickLogin();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With a forced update, dvBTN_update is hidden, leaving no button that continues the
        // login.
        assertEquals(View.GONE, dialog.findViewById(R.id.dvBTN_update).getVisibility());
        // Sleeping and idling give any pending login work time to run. The missing line and login
        // requests then show the login was stopped, not merely slow.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(site.requests().stream().anyMatch(r -> r.contains("/member/GetCompanyUrl") || r.contains("MobileLogin")));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionIsOfferedAndLoginGoesOnWithoutIt() throws Exception {
        // Version 1.5.8 without force shows the dialog with dvBTN_update visible. Clicking it
        // continues the login.
        start(0).version = "1.5.8";
        store(0, 0);
        NetAccountSettingActivity list = clickLogin();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View later = dialog.findViewById(R.id.dvBTN_update);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        WebView page = list.findViewById(R.id.webview);
        // Reaching the javascript: key call proves the login went on past the dialog.
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:javacalljswith2("));
    }

    /** Logs in through the API as the login screen would, with the key the site hands out. */
    private NetAccountModel loggedIn(int companyType) throws Exception {
        start(companyType);
        NetAccountModel account = new NetAccountModel();
        account.setCompanyName("乙");
        account.setCompanyType(companyType);
        account.setCompanyAdress(site.url());
        account.setAccout("m1");
        account.setPwd("pw1");
        // The hex fields hold m1 and pw1 encrypted with the site's key, the values the WebView
        // page would otherwise produce.
        account.setAccoutHex(site.encryptHex("m1"));
        account.setPwdHex(site.encryptHex("pw1"));
        AtomicReference<Object> result = new AtomicReference<>();
        LotteryServerApi.selectApi(account).getAccountInfo(context, account, new LotteryServerApi.ResultCallback<NetAccountModel>() {
            @Override
            public void onResult(NetAccountModel r) {
                result.set(r);
            }

            @Override
            public void onError(String errorMsg) {
                result.set(errorMsg);
            }
        });
        Object r = await(result);
        // If getAccountInfo answered through onError, the assertion fails with that error text as
        // its message.
        assertTrue(String.valueOf(r), r instanceof NetAccountModel);
        // Records a balance for company 乙 before any bet is placed with this account.
        MainActivity.companyAmounts.put("乙", 100000.0);
        return (NetAccountModel) r;
    }

    private PeriodStatusModel periodStatus(NetAccountModel account) throws Exception {
        AtomicReference<PeriodStatusModel> result = new AtomicReference<>();
        LotteryServerApi.selectApi(account).getPeriodStatus(context, account, new LotteryServerApi.ResultCallback<PeriodStatusModel>() {
            @Override
            public void onResult(PeriodStatusModel r) {
                result.set(r);
            }
        });
        return await(result);
    }

    @Test
    public void typeOneLogsInWithTheChallengeKeyItEncryptsItself() throws Exception {
        // Type 1 needs no WebView step: the click alone completes the login with the key from the
        // challenge.
        start(1);
        store(1, 0);
        NetAccountSettingActivity list = clickLogin();
        waitFor(() -> MainActivity.allAccounts.size() == 1);

        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        NetAccountModel account = MainActivity.allAccounts.get(0);
        assertTrue(LotteryServerApi.selectApi(account) instanceof LotteryWebApi);
        assertTrue(site.requests().stream().anyMatch(r -> r.startsWith("GET /challenge?o=pub")));
        // A type-1 login never requests the update check or the RSA public key.
        assertFalse(site.requests().stream().anyMatch(r -> r.contains("CheckUpdate") || r.contains("RsaPublicKey")));
        PeriodStatusModel status = periodStatus(account);
        // The session from the click works for a later request, which returns the site's current
        // period.
        assertEquals(site.current().no, status.getPeriodNumber());
        assertEquals(0, status.getPeriodStatus());
    }

    @Test
    public void anIntegrationAccountLogsInToEachOfItsLotteries() throws Exception {
        start(0);
        // A second site serves the line behind the first. The first site lists one integration
        // line of lottery type 2 at the second site's URL, and the stored account uses lottery
        // type 99.
        MemberSite second = MemberSite.start(0);
        try {
            second.addMember("m1", "pw1", 5000);
            site.addIntegrationLine(2, 0, second.url());
            store(0, 99);
            NetAccountSettingActivity list = clickLogin();
            WebView page = list.findViewById(R.id.webview);
            // lottery type 2 takes the _hf key (base64 DER) of the line's site
            waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:javacalljswith2_hf("));
            // The _hf callbacks take base64 values encrypted with the second site's key, not the
            // first site's hex values.
            list.jsCallAndroidArgs_hf(second.encryptBase64("m1"));
            list.jsCallAndroidArgs2_hf(second.encryptBase64("pw1"));
            waitFor(() -> MainActivity.allAccounts.size() == 1);

            // The account in the list is the one for the line: lottery type 2, the second site's
            // address, and the integration flag set.
            NetAccountModel sub = MainActivity.allAccounts.get(0);
            assertEquals(2, sub.getLotteryType());
            assertEquals(second.url(), sub.getCompanyAdress());
            assertTrue(sub.isIntgrationCompany());
            // The agreement was accepted on the second site, so the line's login went there.
            assertTrue(second.requests().stream().anyMatch(r -> r.startsWith("POST /Member/AcceptAgreement")));
        } finally {
            second.close();
        }
    }

    @Test
    public void aBetShowsInTheDetailsAndCancelsBySerialNumber() throws Exception {
        NetAccountModel account = loggedIn(0);
        MainActivity.selectedAccount = account;
        AtomicReference<Integer> count = new AtomicReference<>();
        // With the second flag true, 1234 is expanded into its orderings. Four distinct digits
        // give 4 × 3 × 2 × 1 = 24 bets of 10 each.
        LotteryServerApi.selectApi(account).placeBet(context, account, "1234", "10", false, true, new LotteryServerApi.ResultCallback<Integer>() {
            @Override
            public void onResult(Integer r) {
                count.set(r);
            }
        });
        assertEquals(24, (int) await(count)); // 全转: every arrangement of 1234

        AtomicReference<BetDetailModel> details = new AtomicReference<>();
        LotteryServerApi.selectApi(account).getBetDetail(context, account, 0, false, 1000, 1, new LotteryServerApi.ResultCallback<BetDetailModel>() {
            @Override
            public void onResult(BetDetailModel r) {
                details.set(r);
            }
        });
        ArrayList<DetailModel> rows = await(details).getRows();
        // The 24 bet rows are followed by one totals row, whose 240 is 24 bets × 10.
        assertEquals(25, rows.size());
        DetailModel last = rows.get(rows.size() - 1);
        assertTrue(last.getIsCount());
        assertEquals("240", last.getAmount());
        // The first row carries the serial number the site gave the first bet, so cancelling by it
        // reaches that bet.
        assertEquals(site.serialOf(site.bets("m1").get(0)), rows.get(0).serialNo);

        AtomicReference<Integer> serialCount = new AtomicReference<>();
        MemberApi.fetchBetCountBySerialNo(rows.get(0).serialNo, new LotteryServerApi.ResultCallback<Integer>() {
            @Override
            public void onResult(Integer r) {
                serialCount.set(r);
            }
        });
        // All 24 bets share that serial number, so one serial covers the whole expanded bet.
        assertEquals(24, (int) await(serialCount));
        CancelBetItem item = new CancelBetItem();
        item.serialNo = rows.get(0).serialNo;
        // cancelBySerialNo sends the cancel for the serial rather than for this row alone, and the
        // reply names all 24 numbers.
        item.cancelBySerialNo = true;
        ArrayList<CancelBetItem> items = new ArrayList<>();
        items.add(item);
        AtomicReference<String> cancelled = new AtomicReference<>();
        LotteryServerApi.selectApi(account).cancelBets(context, account, items, new LotteryServerApi.ResultCallback<String>() {
            @Override
            public void onResult(String r) {
                cancelled.set(r);
            }
        });
        assertEquals("全部号码（24个）退码成功！", await(cancelled));
        // Every bet on the site is marked cancelled, not only the first.
        assertTrue(site.bets("m1").stream().allMatch(b -> b.cancelled));
    }

    @Test
    public void aLostSessionIsAMessageAndAnErrorStatusItsText() throws Exception {
        NetAccountModel account = loggedIn(0);
        AtomicReference<String> answer = new AtomicReference<>();
        LotteryServerApi.ResultCallback<Integer> callback = new LotteryServerApi.ResultCallback<Integer>() {
            @Override
            public void onError(String errorMsg) {
                answer.set("error " + errorMsg);
            }

            @Override
            public void onMessage(String msg) {
                answer.set("message " + msg);
            }
        };
        // With betting closed, the site answers with a failure status, which arrives through
        // onError with the site's text.
        site.closeBetting();
        LotteryServerApi.selectApi(account).placeBet(context, account, "1234", "10", false, false, callback);
        assertEquals("error 已封盘，不能下注!", await(answer));

        // Clearing the reference makes await wait for the new answer instead of returning the
        // previous one.
        answer.set(null);
        account.setCookie("");
        LotteryServerApi.selectApi(account).placeBet(context, account, "1234", "10", false, false, callback);
        // With the cookie cleared, the same call is reported through onMessage as an expired
        // login, so the two cases reach different callback methods.
        assertEquals("message 登录已失效，请重新登录", await(answer));
    }

    @Test
    public void aCaptchaReplyOpensTheCaptchaDialogAndRetriesOncePassed() throws Exception {
        NetAccountModel account = loggedIn(0);
        // An accounts screen is passed as the Context, giving the captcha dialog an activity to
        // show in.
        NetAccountSettingActivity screen = Robolectric.buildActivity(NetAccountSettingActivity.class).setup().get();
        // From here on, the site answers requests with a captcha demand.
        site.captcha = true;
        AtomicReference<PeriodStatusModel> result = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        LotteryServerApi.ResultCallback<PeriodStatusModel> callback = new LotteryServerApi.ResultCallback<PeriodStatusModel>() {
            @Override
            public void onResult(PeriodStatusModel r) {
                result.set(r);
            }

            @Override
            public void onError(String message) {
                error.set(message);
            }
        };
        // closed with the back key, the captcha fails the request
        LotteryServerApi.selectApi(account).getPeriodStatus(screen, account, callback);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDialog);
        Dialog closed = ShadowDialog.getLatestDialog();
        // Backing out of the dialog fails the pending request through onError.
        closed.onBackPressed();
        assertEquals("验证码未通过", await(error));

        LotteryServerApi.selectApi(account).getPeriodStatus(screen, account, callback);
        // Waits for a new dialog rather than the one already dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != closed);
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        String captchaUrl = site.url() + "/captcha/";
        // The new dialog's WebView loads the site's captcha page.
        assertEquals(captchaUrl, shadowOf(web).getLastLoadedUrl());

        // the member answers the captcha: the page goes to forbidden_rate, then back to the captcha page
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(site.url() + "/captcha/forbidden_rate?code=1").build()).execute()) {
            // The test sends the member's answer to the site itself, because Robolectric's WebView
            // fetches no pages.
            assertEquals(200, r.code());
        }
        // The two page-finished events are replayed by hand in the order the page would report
        // them. The return to the captcha page is what lets the dialog retry the request.
        shadowOf(web).getWebViewClient().onPageFinished(web, site.url() + "/captcha/forbidden_rate?code=1");
        shadowOf(web).getWebViewClient().onPageFinished(web, captchaUrl);
        // The retried request now succeeds and returns the current period, and the dialog is no
        // longer showing.
        assertEquals(site.current().no, await(result).getPeriodNumber());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void parserBranches() throws Exception {
        // details: "0" winnings show as "--", the lottery "-1" row is the totals row
        JSONArray rows = new JSONArray("[{\"lottery\":\"0\",\"bet_no\":\"12XX\",\"win_money\":\"0\",\"bet_id\":\"9\",\"bet_datetime\":\"05-17 14:03:22\"},"
                + "{\"lottery\":\"-1\",\"bet_money\":\"30\",\"win_money\":\"5\"}]");
        // parseDetails works on the JSON rows directly, with no network involved.
        ArrayList<DetailModel> details = MemberResponseParser.parseDetails(rows);
        assertEquals("--", details.get(0).getWin());
        assertFalse(details.get(0).getIsCount());
        assertEquals("合计", details.get(1).getNumber());
        assertTrue(details.get(1).getIsCount());

        // kuaida: only the last two bets
        JSONObject kuaida = new JSONObject("{\"Data\":{\"List\":[{\"bet_no\":\"1\"},{\"bet_no\":\"2\"},{\"bet_no\":\"3\"}]}}");
        // Of three list entries only the last two are kept, in order, so the first one kept has
        // bet_no 2.
        assertEquals("2", MemberResponseParser.parseKuaidaItems(kuaida).get(0).getBetNo());
        assertEquals(2, MemberResponseParser.parseKuaidaItems(kuaida).size());

        // info: the odds limit and the odds maximum are two values
        JSONObject info = new JSONObject("{\"Data\":{\"Member\":[{\"store_name\":\"S\"}],"
                + "\"Setting\":[{\"odds_max_limit1\":9950,\"odds_max1\":9900}]}}");
        InfoItemModel item = MemberResponseParser.parseInfo(context, info).getItemModels().get(0);
        // 9950 and 9900 land in separate fields, and the delta of 0 demands exact values.
        assertEquals(9950, item.getOddsMaxLimit1(), 0);
        assertEquals(9900, item.getOddsMax1(), 0);

        // BaseResponse (checkUpdate's reader): a failure names its status, success hands the data on
        BaseResponse<UpdateVersionModel> failed = ResponseParser.INSTANCE.parse("{\"Status\":0,\"Message\":\"停用\"}", UpdateVersionModel.class);
        AtomicReference<String> message = new AtomicReference<>();
        // The expected status is 1 and the reply's status is 0, so failed calls back. The message
        // is the status in brackets followed by the text.
        failed.failed(1, message::set);
        assertEquals("(0) 停用", message.get());
        BaseResponse<UpdateVersionModel> ok = ResponseParser.INSTANCE.parse(
                "{\"Status\":1,\"Data\":{\"Version\":\"1.5.8\",\"Force\":\"1\",\"Url\":\"u\",\"Message\":\"m\"}}", UpdateVersionModel.class);
        AtomicReference<UpdateVersionModel> model = new AtomicReference<>();
        // runIf calls back only because the status matches 1, handing on the parsed Data object.
        ok.runIf(1, model::set);
        assertEquals("1.5.8", model.get().getVersion());
    }
}
