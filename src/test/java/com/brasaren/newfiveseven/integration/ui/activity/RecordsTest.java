/*
 * Checks the log, draw-number and shortfall screens against a StandInSite member, and holds the
 * helpers the other activity tests share. signIn registers member01, logs in for a cookie and
 * makes that account the only and selected 七星彩 company in MainActivity's static fields; bet then
 * places a stake through the app's own LotteryServerApi, so the site has a real record before a
 * screen is opened. cell binds one adapter position into a fresh view holder and reads a TextView,
 * letting rows be checked without scrolling. The malformed-row test swaps the site for a JDK
 * HttpServer serving fixed JSON so each period status can be shown.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brasaren.newfiveseven.integration.Waits.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import app.bet.LotteryServerApi;
import standin.StandInSite;

/**
 * Logs, draw numbers and the shortfall list against the stand-in type-2 site.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private StandInSite site;
    private NetAccountModel account;

    @Before
    public void setUp() throws Exception {
        site = StandInSite.start();
        account = signIn(site);
    }

    @After
    public void tearDown() {
        site.close();
        // clearAccounts is needed because signIn's accounts stay in static fields across tests.
        MainActivity.clearAccounts();
    }

    /** member01 at the stand-in, logged in and selected as the one 七星彩 company. */
    static NetAccountModel signIn(StandInSite site) {
        // 100000 is the member's credit at the site, matching the credit bet writes into
        // companyAmounts.
        site.addMember("member01", "pw", 100000);
        NetAccountModel account = new NetAccountModel();
        account.setCompanyId(0);
        account.setCompanyName("A");
        account.setCompanyType(2);
        account.setLotteryType(0);
        account.setCompanyAdress(site.url());
        account.setAccout("member01");
        // The cookie from a real login is what authenticates the app's later requests as member01.
        account.setCookie(site.login("member01", "pw"));
        // Clearing first makes this account the only company, so screens that load every company
        // see just one.
        MainActivity.clearAccounts();
        MainActivity.addAccount(account);
        MainActivity.selectedAccount = account;
        MainActivity.lotteryType = 0;
        MainActivity.lotterySubType = 0;
        MainActivity.overviewMode = false;
        return account;
    }

    /** A bet through the app's own API, as the bet page places it. */
    static void bet(NetAccountModel account, String number, String money) throws InterruptedException {
        // the credit the app has read from the site (the bet page checks the stake against it)
        MainActivity.companyAmounts.put(account.getCompanyName(), 100000.0);
        // Holds an Integer count on success or the String message on error, so one non-null check
        // ends the wait either way.
        AtomicReference<Object> placed = new AtomicReference<>();
        LotteryServerApi.selectApi(account).placeBet(RuntimeEnvironment.getApplication(), account, number, money,
                false, false, new LotteryServerApi.ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer count) {
                        placed.set(count);
                    }

                    @Override
                    public void onError(String message) {
                        placed.set(message);
                    }
                });
        waitFor(() -> placed.get() != null);
        // Passes only when exactly one bet was accepted; an error message fails here with that
        // message in the report.
        assertEquals(1, placed.get());
    }

    /** The text a RecyclerView row shows in one cell, bound through the screen's adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String cell(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder built for this position's view type and bound directly reads any row's text,
        // even one not yet laid out on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theLogListsTheRecordedBet() throws Exception {
        bet(account, "1234", "10");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogActivity.class)
                .putExtra("title", "日志");
        LogActivity activity = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.log_recycler_view);
        waitFor(() -> list.getAdapter() != null);

        assertEquals("日志", ((TextView) activity.findViewById(R.id.toolbar_caption)).getText().toString());
        // the header, the bet, then the login (newest first)
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("操作内容", cell(list, 0, R.id.log_bet_content));
        assertTrue(cell(list, 1, R.id.log_bet_content).contains("1234"));
        assertEquals("1", cell(list, 1, R.id.log_bet_count));
        // One page of one, since three items fit on a single page.
        assertEquals("1 / 1", ((TextView) activity.findViewById(R.id.page_indicator)).getText().toString());
        // the login row spans the list like the header and the bet rows
        waitFor(() -> list.getLayoutManager().findViewByPosition(2) != null);
        assertEquals(list.getWidth(), list.getLayoutManager().findViewByPosition(2).getWidth());
    }

    @Test
    public void theDrawTableShowsThePeriods() throws Exception {
        // The account and MainActivity.lotteryType both move to type 2 so the draw screen requests
        // that lottery's table.
        account.setLotteryType(2);
        MainActivity.clearAccounts();
        MainActivity.addAccount(account);
        MainActivity.lotteryType = 2;
        // drawn is the period about to be drawn; after site.draw the current period is the next,
        // still open one.
        String drawn = site.current().no;
        site.draw(1, 2, 3, 4, 5, 6, 7);
        String open = site.current().no;

        LotteryNumberActivity activity = Robolectric.buildActivity(LotteryNumberActivity.class).setup().get();
        RecyclerView table = activity.findViewById(R.id.lottery_number_json_recycler_view);
        waitFor(() -> table.getAdapter() != null);

        // the header, then the four drawn periods and the open one
        assertEquals(6, table.getAdapter().getItemCount());
        assertEquals("期号", cell(table, 0, R.id.text_period));
        // newest first: the open period has no numbers yet, the drawn one shows its five balls
        assertEquals(open, cell(table, 1, R.id.text_period));
        // The open period has no numbers, so its first ball cell is empty.
        assertEquals("", cell(table, 1, R.id.tv_thousand));
        assertEquals(drawn, cell(table, 2, R.id.text_period));
        assertEquals("1", cell(table, 2, R.id.tv_thousand));
        assertEquals("5", cell(table, 2, R.id.tv_ball5));
        // Confirms the table came from the site's draw endpoint and not from data left by another
        // screen.
        assertTrue(site.requests().stream().anyMatch(r -> r.startsWith("POST /DrawNo/GetDrawNoTable")));
    }

    @Test
    public void drawRowsMarkDeletedVoidAndClosedPeriods() throws Exception {
        // Row 101 is deleted with no draw time; 102 and 103 carry enable_status 2 and 3; 104 has
        // all-zero balls with period_status 3.
        String rows = "[{\"period_no\":\"101\",\"is_deleted\":1,\"enable_status\":1,\"thousand_no\":\"1\",\"hundred_no\":\"2\",\"ten_no\":\"3\",\"one_no\":\"4\",\"ball5\":\"5\",\"period_status\":3},"
                + "{\"period_no\":\"102\",\"is_deleted\":0,\"enable_status\":2,\"draw_datetime\":\"x\",\"period_status\":1},"
                + "{\"period_no\":\"103\",\"is_deleted\":0,\"enable_status\":3,\"draw_datetime\":\"x\",\"period_status\":1},"
                + "{\"period_no\":\"104\",\"is_deleted\":0,\"enable_status\":1,\"draw_datetime\":\"2026-01-01 20:00\",\"thousand_no\":\"0\",\"hundred_no\":\"0\",\"ten_no\":\"0\",\"one_no\":\"0\",\"ball5\":\"0\",\"period_status\":3}]";
        // PageCount and PageIndex of 2 are what the page indicator must echo as "2 / 2".
        byte[] body = ("{\"Status\":1,\"Data\":{\"PageCount\":2,\"PageIndex\":2,\"Rows\":" + rows + "}}")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back through getAddress for the account
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/DrawNo/GetDrawNoTable", exchange -> {
            // The exact body length is sent as the content length, so the client reads a complete
            // body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            account.setLotteryType(2);
            account.setCompanyAdress("http://localhost:" + server.getAddress().getPort());
            MainActivity.clearAccounts();
            MainActivity.addAccount(account);
            MainActivity.lotteryType = 2;
            LotteryNumberActivity activity = Robolectric.buildActivity(LotteryNumberActivity.class).setup().get();
            RecyclerView table = activity.findViewById(R.id.lottery_number_json_recycler_view);
            waitFor(() -> table.getAdapter() != null);

            assertEquals("101（已删）", cell(table, 1, R.id.text_period));
            // Row 101 has no draw_datetime, which shows as a dash placeholder.
            assertEquals("- -", cell(table, 1, R.id.tv_date));
            assertEquals("1", cell(table, 1, R.id.tv_thousand));
            assertEquals("102（已废置）", cell(table, 2, R.id.text_period));
            // A void period shows its label suffix and no balls.
            assertEquals("", cell(table, 2, R.id.tv_thousand));
            assertEquals("103（休市）", cell(table, 3, R.id.text_period));
            // drawn zeros show when the period is settled (status 3)
            assertEquals("104", cell(table, 4, R.id.text_period));
            assertEquals("0", cell(table, 4, R.id.tv_ball5));
            assertEquals("2 / 2", ((TextView) activity.findViewById(R.id.page_indicator)).getText().toString());
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
    }

    @Test
    public void deletingAShortfallRowRemovesIt() throws Exception {
        for (StandInSite.ClassSetting c : site.member("member01").classes.values()) {
            // A limit of 4 per item on every class makes a stake of 10 leave 10 - 4 = 6 unplaced,
            // recorded as one shortfall.
            c.itemLimit = 4;
        }
        bet(account, "1234", "10");
        assertEquals(1, site.shortfalls("member01").size());

        BetLackActivity activity = Robolectric.buildActivity(BetLackActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.betListView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // One row totalling 6, the amount above the item limit.
        assertEquals("共1笔 合计6", ((TextView) activity.findViewById(R.id.totalLackText)).getText().toString());

        // nothing selected: a message instead of a delete
        activity.findViewById(R.id.cancelBetsButton).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.betlack_no_selected),
                ((TextView) notice.findViewById(R.id.message)).getText().toString());
        // The notice is dismissed so the next getLatestDialog returns the confirm dialog, not this
        // one.
        notice.dismiss();

        ((CheckBox) activity.findViewById(R.id.selectAllCheckBox)).setChecked(true);
        activity.findViewById(R.id.cancelBetsButton).performClick();
        // The delete only runs after the confirm button in the dialog the cancel click opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_confirm).performClick();

        waitFor(() -> rows.getAdapter().getCount() == 0);
        // The site marks the shortfall deleted rather than dropping it, and the screen moves the
        // row to its deleted list.
        assertTrue(site.shortfalls("member01").get(0).deleted);
        ListView deleted = activity.findViewById(R.id.delBetListView);
        assertEquals(1, deleted.getAdapter().getCount());
    }
}
