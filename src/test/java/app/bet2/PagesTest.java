/*
 * Robolectric tests that open the main screen against local sites started by StandInSite or
 * MemberSite, and drive its 快打, 明细, 账单 and 资料 pages by clicks and keypad taps. Each test registers
 * companies through MainActivity's static account list, builds the activity, and then polls with
 * waitFor. waitFor runs the main looper so replies from background HTTP threads get delivered, and
 * the test then checks both the views and the state each site recorded. setUp and tearDown reset
 * MainActivity's static state and close every site, so tests do not leak into each other.
 */
package app.bet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.BetOddsAndBalanceModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;

import app.media.OddsSorter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.bet.LotteryServerApi;
import app.net.SgHttpClient;
import standin.MemberSite;
import standin.StandInSite;

/**
 * The main screen's 快打, 明细, 账单 and 资料 pages against stand-in sites (one per company),
 * driven as the user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Every site a test starts, in start order, so sites.get(0) is the first company's site and
     * tearDown can close them all.
     */
    private final List<StandInSite> sites = new ArrayList<>();
    /**
     * Set only by tests that use a type-0 company; betRequests and tearDown check it for null.
     */
    private MemberSite memberSite;
    private StandInSite site;
    private NetAccountModel account;
    /**
     * Null when no activity is open, or when a test has already destroyed it, so tearDown does not
     * destroy it twice.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Spinners tell their listener of a change on the next layout, as on a device (Robolectric's
        // default calls it at once from setSelection).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // MainActivity keeps accounts, credits, the pending 明细 filter and the period in static
        // fields, and these outlive one test's activity, so each test starts from empty.
        MainActivity.clearAccounts();
        MainActivity.companyAmounts.clear();
        MainActivity.pendingFilter = "";
        // the open period the sites report; a change would reset the keypad mid-entry
        MainActivity.periodStatus = 0;
    }

    /** A company (tab companyId + 1) whose account is a logged-in member of its own stand-in site. */
    private NetAccountModel company(int companyId, String member) throws Exception {
        // Each company gets its own site, so two companies never share members or bets.
        StandInSite companySite = StandInSite.start();
        sites.add(companySite);
        // Every member starts with 10000 credit; the tests' credit checks subtract from that
        // figure, for example 10000 - 10 = 9990.
        companySite.addMember(member, "pw", 10000);
        NetAccountModel company = new NetAccountModel();
        company.setCompanyId(companyId);
        company.setCompanyName("C" + companyId);
        company.setAccout(member);
        company.setCompanyType(2);
        company.setLotteryType(0);
        company.setLotteryName("七星彩");
        company.setEnable(true);
        company.setCompanyAdress(companySite.url());
        // Logging in first and storing the cookie lets the screen talk to the site as this member
        // without a login step of its own.
        company.setCookie(companySite.login(member, "pw"));
        MainActivity.addAccount(company);
        return company;
    }

    /** Opens the main screen on the given tab (0 = 总览) and page. */
    private void open(int tab, int page) throws InterruptedException {
        // setup() runs the activity through create, start and resume, so the fragments exist
        // before the wait below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // the screen opens on 总览 and loads every company first (it ends by refreshing the page)
        waitFor(() -> activity.findViewById(R.id.loadingPanel).getVisibility() != View.VISIBLE);
        activity.selectTab(tab, page);
    }

    /** One company, on its 快打 page once its credit is known. */
    private void openCompany() throws Exception {
        account = company(0, "m01");
        site = sites.get(0);
        open(1, 1);
        // Betting before the credit is known would race the first load, so the helper waits for
        // the site's 10000.
        waitFor(() -> MainActivity.getCompanyAmount(account) == 10000);
    }

    @After
    public void tearDown() {
        // Null when the test never opened the screen or has destroyed it itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        for (StandInSite s : sites) {
            s.close();
        }
        if (memberSite != null) {
            memberSite.close();
        }
    }

    /** Runs the main looper (replies come from okhttp threads) until done, at most ~10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass moves the main looper's clock 20 ms and then sleeps 10 ms of real time, so
        // that HTTP threads can post their replies; there are at most 500 passes.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // A condition still false after the last pass fails the test here, rather than letting
        // later asserts fail for a less clear reason.
        assertTrue(done.getAsBoolean());
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Returns the first attached fragment of that class; the page must already be shown by
        // selectTab, or this throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(View page, int listId, int position) {
        RecyclerView.LayoutManager rows = ((RecyclerView) page.findViewById(listId)).getLayoutManager();
        // findViewByPosition returns null until that row is laid out, so callers poll for non-null
        // with waitFor before reading it.
        return rows.findViewByPosition(position);
    }

    /** Types number and amount on the keypad: the whole number fetches its odds, confirm bets. */
    private void quickBet(String number, String amount) throws InterruptedException {
        View bet = page(BetFragment.class).getView();
        // The count is taken before typing, so the wait at the end needs exactly one new bet
        // request from this call.
        int placed = betRequests();
        for (char c : number.toCharArray()) {
            bet.findViewById(keyOf(c)).performClick();
        }
        // Odds appear only after the number is complete and the site has answered; typing the
        // amount earlier would mix both into one entry.
        waitFor(() -> !text(bet, R.id.text_my_odds).isEmpty());
        for (char c : amount.toCharArray()) {
            bet.findViewById(keyOf(c)).performClick();
        }
        bet.findViewById(R.id.cell_text_12).performClick();
        waitFor(() -> betRequests() == placed + 1);
    }

    /** Quick bets (soonsend) the sites have received. */
    private int betRequests() {
        // Sums quick-bet requests over both kinds of site: a StandInSite request is matched by its
        // action parameter, a MemberSite one by its POST path.
        int n = 0;
        for (StandInSite s : sites) {
            for (String request : s.requests()) {
                if (request.contains("action=soonsend")) {
                    n++;
                }
            }
        }
        if (memberSite != null) {
            for (String request : memberSite.requests()) {
                if (request.startsWith("POST /Member/PlaceBet")) {
                    n++;
                }
            }
        }
        return n;
    }

    private static int keyOf(char c) {
        // Index is the digit: '0' maps to cell_text_10 and '1' to '9' map to cell_text_1 to
        // cell_text_9, so a number typed as "1234" clicks cell_text_1, cell_text_2, cell_text_3,
        // cell_text_4.
        int[] keys = {R.id.cell_text_10, R.id.cell_text_1, R.id.cell_text_2, R.id.cell_text_3, R.id.cell_text_4,
                R.id.cell_text_5, R.id.cell_text_6, R.id.cell_text_7, R.id.cell_text_8, R.id.cell_text_9};
        // Any character other than a digit falls outside the array and throws.
        return keys[c - '0'];
    }

    @Test
    public void quickBetShowsInDetailsAndUsesCredit() throws Exception {
        openCompany();
        quickBet("1234", "10");
        View bet = page(BetFragment.class).getView();
        // One bet of 10 against 10000 credit leaves 9990.
        waitFor(() -> MainActivity.getCompanyAmount(account) == 9990);
        waitFor(() -> text(bet, R.id.text_bet_number1).equals("1234"));
        ListView slip = bet.findViewById(R.id.listview_one);
        waitFor(() -> slip.getCount() == 1);
        // 清除 starts a new slip at the site
        bet.findViewById(R.id.btn_bet_clear).performClick();
        // The slip empties only after the site answers the clear.
        waitFor(() -> slip.getCount() == 0);

        activity.selectTab(1, 0);
        View details = page(CancelBetFragment.class).getView();
        // Row 0 is the single bet and row 1 is the 合计 totals row, so the list needs two rows once
        // the bet is loaded.
        waitFor(() -> row(details, R.id.bet_details_recyclerView, 0) != null);
        View first = row(details, R.id.bet_details_recyclerView, 0);
        // rows are inflated with no parent and still span the list, under the header's columns
        assertEquals(details.findViewById(R.id.bet_details_recyclerView).getWidth(), first.getWidth());
        assertEquals("1234", text(first, R.id.tv_number));
        assertEquals("10", text(first, R.id.text_amount));
        assertEquals("成功", text(first, R.id.text_status));
        assertEquals("合计", text(row(details, R.id.bet_details_recyclerView, 1), R.id.tv_number));
    }

    /** Company 0 of type 0, member m1 (password pw1) of the site, logged in through its API. */
    public static NetAccountModel typeZeroCompany(MemberSite memberSite) throws Exception {
        // Unlike company(), this account logs in with hex-encrypted name and password through the
        // API the app chooses for its type, not with a stored cookie.
        NetAccountModel company = new NetAccountModel();
        company.setCompanyId(0);
        company.setCompanyName("C0");
        company.setCompanyType(0);
        company.setLotteryType(0);
        company.setLotteryName("七星彩");
        company.setEnable(true);
        company.setCompanyAdress(memberSite.url());
        company.setAccout("m1");
        company.setAccoutHex(memberSite.encryptHex("m1"));
        company.setPwdHex(memberSite.encryptHex("pw1"));
        AtomicReference<NetAccountModel> login = new AtomicReference<>();
        // The callback is delivered through the main looper, so the reply is only seen while
        // waitFor runs it; the company is returned once any result arrives.
        LotteryServerApi.selectApi(company).getAccountInfo(RuntimeEnvironment.getApplication(), company, new LotteryServerApi.ResultCallback<NetAccountModel>() {
            @Override
            public void onResult(NetAccountModel r) {
                login.set(r);
            }
        });
        waitFor(() -> login.get() != null);
        return company;
    }

    /** A type-0 company: both bets and the totals row in 明细, one cancelled there, a 账单 period opens 明细. */
    @Test
    public void typeZeroDetailsCancelAndBills() throws Exception {
        memberSite = MemberSite.start(0);
        memberSite.addMember("m1", "pw1", 10000);
        NetAccountModel company = typeZeroCompany(memberSite);
        MainActivity.addAccount(company);
        open(1, 1);
        waitFor(() -> MainActivity.getCompanyAmount(company) == 10000);
        quickBet("1234", "10");
        quickBet("5678", "20");
        // Bets of 10 and 20 against 10000 leave 9970.
        waitFor(() -> MainActivity.getCompanyAmount(company) == 9970);
        View bet = page(BetFragment.class).getView();
        waitFor(() -> text(bet, R.id.text_bet_number1).equals("1234") && text(bet, R.id.text_bet_number2).equals("5678"));

        activity.selectTab(1, 0);
        View details = page(CancelBetFragment.class).getView();
        waitFor(() -> row(details, R.id.bet_details_recyclerView, 2) != null);
        // 明细 lists the newest bet first: 5678 (placed second) at 0, 1234 at 1, then 合计 at 2.
        assertEquals("5678", text(row(details, R.id.bet_details_recyclerView, 0), R.id.tv_number));
        assertEquals("1234", text(row(details, R.id.bet_details_recyclerView, 1), R.id.tv_number));
        assertEquals("合计", text(row(details, R.id.bet_details_recyclerView, 2), R.id.tv_number));
        ((CheckBox) row(details, R.id.bet_details_recyclerView, 0).findViewById(R.id.checkbox)).setChecked(true);
        details.findViewById(R.id.button_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_confirm).performClick();
        // The cancelled row 0 is the 5678 bet, which is index 1 in the site's list kept in placing
        // order.
        waitFor(() -> memberSite.bets("m1").get(1).cancelled);
        activity.selectTab(1, 1);
        // Going back to 快打 reloads the credit: 9970 plus the 20 returned is 9990.
        waitFor(() -> MainActivity.getCompanyAmount(company) == 9990);

        activity.selectTab(1, 3);
        View bills = page(BillFragment.class).getView();
        // Read before opening 账单, because the first bill row is expected to carry the period the
        // bets went into.
        String period = memberSite.current().no;
        waitFor(() -> row(bills, R.id.bill_recyclerView, 0) != null && text(row(bills, R.id.bill_recyclerView, 0), R.id.text_period).equals(period));
        row(bills, R.id.bill_recyclerView, 0).findViewById(R.id.text_period).performClick();
        View reopened = page(CancelBetFragment.class).getView();
        waitFor(() -> row(reopened, R.id.bet_details_recyclerView, 1) != null);
        assertEquals("第" + period + "期 下注明细", text(reopened, R.id.period_title));
        // After the period opens 明细, row 0 is again the cancelled 5678 bet, now marked 已退.
        assertEquals("已退", text(row(reopened, R.id.bet_details_recyclerView, 0), R.id.text_status));
    }

    @Test
    public void quickBetRowsReloadedEmptyLeaveNothingToCancel() throws Exception {
        openCompany();
        quickBet("1234", "10");
        quickBet("5678", "20");
        View bet = page(BetFragment.class).getView();
        // The placeholder text an empty slip row shows; the second row stops showing it once both
        // bets are listed.
        String none = activity.getString(R.string.text_null);
        waitFor(() -> !text(bet, R.id.text_bet_number2).equals(none));
        ((CheckBox) bet.findViewById(R.id.btn_select_cancel_two)).setChecked(true);

        // the next period has no quick bets yet
        site.draw(1, 2, 3, 4, 0, 0, 0);
        activity.selectTab(1, 0);
        // Leaving 快打 and coming back makes the page reload its rows for the new, empty period.
        activity.selectTab(1, 1);
        waitFor(() -> text(bet, R.id.text_bet_number1).equals(none));
        bet.findViewById(R.id.btn_bet_cancel).performClick();
        // The checkbox ticked before the reload must not count any more: with no rows left, 退码
        // only shows the nothing-selected hint.
        assertEquals(activity.getString(R.string.hint_select_nothing), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
    }

    /** The odds round's timer, firing once the page has left its activity, still cancels the requests. */
    @Test
    public void oddsTimerAfterLeavingCancelsTheRequests() {
        // Records whether the request's cancel() was called, standing in for an HTTP call still in
        // flight.
        AtomicBoolean cancelled = new AtomicBoolean();
        ArrayList<SgHttpClient> requests = new ArrayList<>();
        requests.add(new SgHttpClient() {
            @Override
            public void cancel() {
                cancelled.set(true);
            }
        });
        ArrayList<BetOddsAndBalanceModel> offers = new ArrayList<>();
        offers.add(offer("9900", "100"));
        // The fragment is created but never attached, so the task runs as if its page had already
        // left the activity.
        new BetTimerTask(BetFragment.newInstance(1), new int[1], offers, requests).run();
        assertTrue(cancelled.get());
    }

    @Test
    public void shortfallIsListedAndSubmitted() throws Exception {
        openCompany();
        // With a limit of 6 on the site's class at index 5, the 10 bet below leaves a shortfall of
        // 10 - 6 = 4, which the row shows.
        site.member("m01").classes.get(5).itemLimit = 6;
        quickBet("1234", "10");
        View bet = page(BetFragment.class).getView();
        ListView lack = bet.findViewById(R.id.listview_two);
        waitFor(() -> lack.getChildCount() == 1);
        View row = lack.getChildAt(0);
        assertEquals("1234", text(row, R.id.text_number));
        assertEquals("4", text(row, R.id.text_bet_money));

        ((CheckBox) row.findViewById(R.id.select_box)).setChecked(true);
        bet.findViewById(R.id.btn_lack_submit).performClick();
        // Submitting the ticked shortfall asks for a confirm; the site then marks it deleted and
        // the list reloads empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_confirm).performClick();
        waitFor(() -> site.shortfalls("m01").get(0).deleted);
        waitFor(() -> lack.getCount() == 0);
    }

    /** 总览: shortfalls load again after a first round in which every company's request failed. */
    @Test
    public void overviewShortfallsLoadAfterAFailedFirstRound() throws Exception {
        account = company(0, "m01");
        // The port is kept so the site can come back at the same address the account already
        // holds.
        int port = URI.create(sites.get(0).url()).getPort();
        // the site is down while the screen opens on 总览, so its first shortfall request fails
        sites.remove(0).close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Fixed passes with no condition: the first round's requests to the closed port must all
        // fail before the site returns.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // the site is back; the company's own tab loads its credit, then 总览 again
        site = StandInSite.start(port);
        sites.add(site);
        site.addMember("m01", "pw", 10000);
        // The restarted site knows none of the old sessions, so the account needs a fresh cookie.
        account.setCookie(site.login("m01", "pw"));
        site.member("m01").classes.get(5).itemLimit = 6;
        activity.selectTab(1, 1);
        // Opening the company's own tab loads its credit, which 总览 then relies on before betting
        // there.
        waitFor(() -> MainActivity.getCompanyAmount(account) == 10000);
        activity.selectTab(0, 1);
        quickBet("1234", "10");
        ListView lack = page(BetFragment.class).getView().findViewById(R.id.listview_two);
        // The shortfall, 4 as in shortfallIsListedAndSubmitted, appears on 总览 only if the failed
        // first round did not stop later loads.
        waitFor(() -> lack.getChildCount() == 1);
    }

    @Test
    public void cancellingInDetailsGivesTheCreditBack() throws Exception {
        openCompany();
        quickBet("5678", "20");
        // 10000 - 20 = 9980.
        waitFor(() -> MainActivity.getCompanyAmount(account) == 9980);

        activity.selectTab(1, 0);
        View details = page(CancelBetFragment.class).getView();
        waitFor(() -> row(details, R.id.bet_details_recyclerView, 0) != null);
        ((CheckBox) row(details, R.id.bet_details_recyclerView, 0).findViewById(R.id.checkbox)).setChecked(true);
        details.findViewById(R.id.button_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_confirm).performClick();

        waitFor(() -> site.bets("m01").get(0).cancelled);
        // The row is reread on each poll because the list rebinds once the cancel's reply arrives.
        waitFor(() -> row(details, R.id.bet_details_recyclerView, 0) != null
                && text(row(details, R.id.bet_details_recyclerView, 0), R.id.text_status).equals("已退"));
        activity.selectTab(1, 1);
        // The returned 20 shows as credit only after 快打 reloads it: 9980 + 20 = 10000.
        waitFor(() -> MainActivity.getCompanyAmount(account) == 10000);
    }

    /** 总览's 明细: a refused 退码 whose reply comes once the user has left does no harm. */
    @Test
    public void cancelRefusedAfterLeavingOverviewDetails() throws Exception {
        account = company(0, "m01");
        site = sites.get(0);
        open(0, 1);
        waitFor(() -> MainActivity.getCompanyAmount(account) == 10000);
        quickBet("5678", "20");
        View bet = page(BetFragment.class).getView();
        // Waits until the bet is in the slip, so 明细 can list it.
        waitFor(() -> text(bet, R.id.text_bet_number1).equals("5678"));
        activity.selectTab(0, 0);
        View details = page(CancelBetFragment.class).getView();
        waitFor(() -> row(details, R.id.bet_details_recyclerView, 0) != null);
        ((CheckBox) row(details, R.id.bet_details_recyclerView, 0).findViewById(R.id.checkbox)).setChecked(true);
        // the bet's cancel time runs out, and the site answers only after the user has switched
        // 明细 to its other mode and left
        site.cancelSeconds = 0;
        // The click, confirm, mode switch and destroy run together while the test holds the site
        // object's lock.
        synchronized (site) {
            details.findViewById(R.id.button_cancel).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_confirm).performClick();
            details.findViewById(R.id.detail_mode).performClick();
            controller.pause().stop().destroy();
            // Nulled so tearDown does not destroy the activity a second time.
            controller = null;
        }
        // The 退码 request must reach the site, or the test would pass without its reply ever
        // arriving.
        waitFor(() -> site.requests().stream().anyMatch(r -> r.contains("action=ordertuima")));
        // Fixed passes with no condition, so the refused reply is delivered to the destroyed page;
        // the test fails if that throws.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The site refused the cancel, since its cancel time was set to zero, so the bet stays in
        // force.
        assertFalse(site.bets("m01").get(0).cancelled);
    }

    @Test
    public void billPeriodOpensItsDetails() throws Exception {
        openCompany();
        quickBet("1234", "10");
        // Taken before the draw, which moves the site to the next period, while the bill and the
        // filter must name this one.
        String period = site.current().no;
        site.draw(1, 2, 3, 4, 0, 0, 0);

        activity.selectTab(1, 3);
        View bills = page(BillFragment.class).getView();
        waitFor(() -> row(bills, R.id.bill_recyclerView, 0) != null);
        TextView periodText = row(bills, R.id.bill_recyclerView, 0).findViewById(R.id.text_period);
        assertEquals(period, periodText.getText().toString());
        periodText.performClick();

        // Clicking the period hands it to 明细 through this static field before that page loads.
        assertEquals(period, MainActivity.pendingFilter);
        View details = page(CancelBetFragment.class).getView();
        waitFor(() -> row(details, R.id.bet_details_recyclerView, 0) != null);
        assertEquals("第" + period + "期 下注明细", text(details, R.id.period_title));
        assertEquals("1234", text(row(details, R.id.bet_details_recyclerView, 0), R.id.tv_number));
    }

    /** The 资料 row of that number type. */
    private static View settingsRow(LinearLayout rows, String name) {
        // Children without a no_type_text view are skipped rather than failing the search.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView type = rows.getChildAt(i).findViewById(R.id.no_type_text);
            if (type != null && type.getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String selected(View row, int spinnerId) {
        // String.valueOf turns an empty spinner's null selection into "null", so a compare fails
        // with a readable value.
        return String.valueOf(((Spinner) row.findViewById(spinnerId)).getSelectedItem());
    }

    @Test
    public void savedSettingsAreReadBack() throws Exception {
        openCompany();
        activity.selectTab(1, 4);
        View settings = page(BetSettingsFragment.class).getView();
        LinearLayout rows = settings.findViewById(R.id.item_container);
        waitFor(() -> rows.getChildCount() > 1);
        // With real spinner selection on, each spinner's listener runs only on a later layout, so
        // the looper is run on before reading the selections.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View fourFixed = settingsRow(rows, "四字定");
        assertEquals("8.991", selected(fourFixed, R.id.return_water_spinner));
        assertEquals("9900", selected(fourFixed, R.id.odds_spinner));

        // a middle entry of 四字定 alone
        ((Spinner) fourFixed.findViewById(R.id.return_water_spinner)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("9300", selected(fourFixed, R.id.odds_spinner));
        ((EditText) settings.findViewById(R.id.store_name_edit)).setText("一号店");
        settings.findViewById(R.id.odds_check_1).performClick();
        settings.findViewById(R.id.commit_button).performClick();

        // Polls because the save finishes only after the site's reply; the store name is stored
        // under the company's name, C0.
        waitFor(() -> "一号店".equals(activity.getSharedPreferences("SevenStar_Store", Context.MODE_PRIVATE).getString("C0", "")));
        // Ticking odds_check_1 sets the member's oddsType to 1.
        assertEquals(1, site.member("m01").oddsType);
        // bets go in at the odds the page showed
        assertEquals(9300, site.member("m01").classes.get(5).odds(), 0);
        // The site's class at index 97 is left at its shown odds of 99, as its row was not
        // changed.
        assertEquals(99, site.member("m01").classes.get(97).odds(), 0);

        activity.selectTab(1, 1);
        // Leaving 资料 and coming back rebuilds the page, so the values below come from the site
        // again and not from the old views.
        activity.selectTab(1, 4);
        View reread = page(BetSettingsFragment.class).getView();
        LinearLayout rereadRows = reread.findViewById(R.id.item_container);
        waitFor(() -> rereadRows.getChildCount() > 1 && "8.997".equals(selected(settingsRow(rereadRows, "四字定"), R.id.return_water_spinner)));
        assertEquals("9300", selected(settingsRow(rereadRows, "四字定"), R.id.odds_spinner));
        // Child 1 is checked as a row the test did not touch; it must keep its first values.
        View untouched = rereadRows.getChildAt(1);
        assertEquals("8.991", selected(untouched, R.id.return_water_spinner));
        assertEquals("99", selected(untouched, R.id.odds_spinner));
        assertTrue(((CheckBox) reread.findViewById(R.id.odds_check_1)).isChecked());
        assertEquals("一号店", ((EditText) reread.findViewById(R.id.store_name_edit)).getText().toString());
    }

    /** 资料 whose info could not be loaded: 送出 sends nothing. */
    @Test
    public void commitWithoutInfoSendsNothing() throws Exception {
        company(0, "m01");
        // The only site is closed before the screen opens, so loading 资料 fails.
        sites.remove(0).close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.selectTab(1, 4);
        // Fixed passes with no condition, so the failed load has finished before the click.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        page(BetSettingsFragment.class).getView().findViewById(R.id.commit_button).performClick();
        // Passing means the click and what it posts throw nothing, even though the page never got
        // its info.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allTurnsBetsEveryArrangement() throws Exception {
        openCompany();
        // btn_half is clicked before typing the number, so the one quick bet covers every ordering
        // of its digits.
        page(BetFragment.class).getView().findViewById(R.id.btn_half).performClick();
        quickBet("1123", "1");
        // "1123" has 4!/2! = 12 distinct orderings, because its two 1s repeat.
        waitFor(() -> site.bets("m01").size() == 12);
        HashSet<String> numbers = new HashSet<>();
        for (StandInSite.Bet b : site.bets("m01")) {
            numbers.add(b.number);
        }
        assertEquals(12, numbers.size());
        // 3211 is one ordering that moves the repeated 1s to the end.
        assertTrue(numbers.contains("3211"));
    }

    @Test
    public void overviewBetGoesToTheCompanyOfTheOfferShown() throws Exception {
        NetAccountModel first = company(0, "m01");
        NetAccountModel second = company(1, "m02");
        // Only the first company's rebate changes, so the two companies' offers differ.
        sites.get(0).member("m01").classes.get(5).rebate = 8.995;
        open(0, 1);
        waitFor(() -> MainActivity.getCompanyAmount(first) == 10000 && MainActivity.getCompanyAmount(second) == 10000);

        quickBet("1234", "10");
        // every open company is asked; the bet goes to the account of the offer picked
        waitFor(() -> sites.get(0).bets("m01").size() + sites.get(1).bets("m02").size() == 1);
        StandInSite.Bet bet = sites.get(0).bets("m01").isEmpty() ? sites.get(1).bets("m02").get(0) : sites.get(0).bets("m01").get(0);
        assertEquals("1234", bet.number);
        // If the second company took the bet its odds are 9900; if the first did, its changed
        // rebate gives 9500.
        assertEquals(sites.get(0).bets("m01").isEmpty() ? 9900 : 9500, bet.odds, 0);
    }

    @Test
    public void offersAreSortedByOddsThenBalance() {
        ArrayList<BetOddsAndBalanceModel> offers = new ArrayList<>();
        offers.add(offer("9400", "5000"));
        offers.add(offer("9900", "100"));
        offers.add(offer("9900", "800"));
        // Higher odds come first and equal odds go by the larger balance: 9900/800, then 9900/100,
        // then 9400/5000.
        OddsSorter.sort(offers);
        assertEquals("800", offers.get(0).getBalance());
        assertEquals("100", offers.get(1).getBalance());
        assertEquals("9400", offers.get(2).getOdds());
    }

    private static BetOddsAndBalanceModel offer(String odds, String balance) {
        // Only odds and balance are set, the two fields the sort and the timer test read.
        BetOddsAndBalanceModel offer = new BetOddsAndBalanceModel();
        offer.setOdds(odds);
        offer.setBalance(balance);
        return offer;
    }
}
