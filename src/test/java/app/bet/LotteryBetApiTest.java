/*
 * Runs the betting data layer under Robolectric against a StandInSite server. The server is
 * started fresh for each test with one member, and a type-2 account holds a cookie from a real
 * login. Each test calls a LotteryServerApi method with an anonymous callback that writes into an
 * AtomicReference. await then polls that reference while idling the main looper, where answers are
 * delivered. The tests cover site-type detection, stake checks, a bet the site refuses, and the
 * session cookie's role.
 */
package app.bet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brasaren.newfiveseven.integration.model.KuaidaItemModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInSite;

/**
 * The data layer against the stand-in type-2 site: site-type detection, the stake checks before a
 * bet, and the session cookie (a request without it is answered as logged out).
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryBetApiTest {
    private StandInSite site;
    private Context context;
    private NetAccountModel account;

    @Before
    public void setUp() throws Exception {
        site = StandInSite.start();
        site.addMember("member01", "pw", 100000);
        context = RuntimeEnvironment.getApplication();
        account = new NetAccountModel();
        account.setCompanyName("A");
        account.setCompanyType(2);
        // The company address is the server's URL, so every request the API makes for this account
        // goes to the local server.
        account.setCompanyAdress(site.url());
        // The cookie comes from a real login on the server, so requests made with this account
        // count as logged in.
        account.setCookie(site.login("member01", "pw"));
    }

    @After
    public void tearDown() {
        site.close();
    }

    /** Waits for an answer, running the main looper where SgHttpClient delivers. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds. If no answer arrives, it returns
        // null and the caller's assertion fails.
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            // Idling runs whatever has been posted to the main looper. Without it, answers queued
            // there would never reach the callback.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    @Test
    public void detectsATypeTwoSite() throws Exception {
        AtomicReference<String[]> result = new AtomicReference<>();
        AtomicReference<Boolean> onMainThread = new AtomicReference<>();
        LotteryServerApi.queryLotteryType(context, site.url(), new LotteryServerApi.ResultCallback<String[]>() {
            @Override
            public void onResult(String[] r) {
                onMainThread.set(Looper.myLooper() == Looper.getMainLooper());
                result.set(r);
            }
        });
        // Array order is lottery name, lottery type, company type, then -1. A type-2 site leaves
        // the first two empty.
        assertArrayEquals(new String[]{"", "", "2", "-1"}, await(result));
        // The screen shows the answer in its views, so it must come on the main thread.
        assertTrue(onMainThread.get());
        assertTrue(site.requests().get(0).startsWith("POST /Member/MobileSettingVerify"));
    }

    private String stakeCheck(String money) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // selectApi picks the implementation from the account's company type. Number 1234 and both
        // false flags stay fixed, so only the stake varies between calls.
        LotteryServerApi.selectApi(account).placeBet(context, account, "1234", money, false, false, new LotteryServerApi.ResultCallback<Integer>() {
            @Override
            public void onResult(Integer count) {
                answer.set("bets " + count);
            }

            @Override
            public void onError(String errorMsg) {
                answer.set(errorMsg);
            }
        });
        return await(answer);
    }

    @Test
    public void checksTheStakeAgainstTheClassLimits() throws Exception {
        // Four bad stakes are each answered through onError with their own text: below the minimum
        // of 1, above the single-bet maximum of 5000, with a decimal point, and not a number.
        assertEquals("下注金额不能低于1!", stakeCheck("0.5"));
        assertEquals("不能超出单注上限5000!", stakeCheck("6000"));
        assertEquals("金额不能带小数点!", stakeCheck("1.5"));
        assertEquals("下注金額錯誤!", stakeCheck("abc"));

        // A minimum written with a point allows decimal stakes; the bet then goes out.
        site.member("member01").classes.get(5).min = "0.5";
        // Records a balance for company A in MainActivity's static map before the bets that are
        // meant to go through. The rejected stakes above needed no balance.
        MainActivity.companyAmounts.put("A", 100000.0);
        assertEquals("bets 1", stakeCheck("1.5"));
        // The server stored the stake as 1.5, so the decimal amount was sent unchanged.
        assertEquals(1.5, site.bets("member01").get(0).stake, 0);
    }

    @Test
    public void aBetTheSiteRefusesIsAnError() throws Exception {
        MainActivity.companyAmounts.put("A", 100000.0);
        site.closeBetting();
        // Closing betting makes the server refuse the bet. Its refusal text reaches onError, and
        // no bet is stored for the member.
        assertEquals("已封盘，不能下注!", stakeCheck("10"));
        assertTrue(site.bets("member01").isEmpty());
    }

    private String kuaida(NetAccountModel acct) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        LotteryServerApi.selectApi(acct).getKuaidaItems(context, acct, new LotteryServerApi.ResultCallback<ArrayList<KuaidaItemModel>>() {
            @Override
            public void onResult(ArrayList<KuaidaItemModel> items) {
                // onResult and onMessage write different prefixes, so the assertion can tell a
                // list from a logged-out report.
                answer.set("items " + items.size());
            }

            @Override
            public void onMessage(String msg) {
                answer.set("logged out: " + msg);
            }
        });
        return await(answer);
    }

    @Test
    public void sendsTheSessionCookieAndReportsALoggedOutSession() throws Exception {
        // With the login cookie the request is accepted, and the member has no quick-bet items, so
        // the list is empty.
        assertEquals("items 0", kuaida(account));

        // The copy keeps the shared account's cookie intact. Its empty cookie makes the server
        // answer as logged out, which arrives through onMessage rather than onError.
        NetAccountModel noCookie = new NetAccountModel(account);
        noCookie.setCookie("");
        assertEquals("logged out: 登录已失效，请重新登录", kuaida(noCookie));
    }
}
