/*
 * Robolectric tests of the speed round in NetSpeedDetialActivity. setUp points every HTTP and
 * HTTPS proxy property at a closed port on localhost, while exempting localhost, so only the local
 * HttpServer answers. That server returns two company lines from /member/GetCompanyUrl and a
 * delayed lineReply for every other path. setUp also registers one type-0 account in
 * MainActivity's static state and subscribes an observer to NetSpeedNotifier that records each
 * reported row index. Each test waits until all four rows have reported, then reads the
 * RecyclerView cells. tearDown removes the observer, stops the server and puts the proxy
 * properties back.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import app.account.ui.NetSpeedDialog;
import app.bet.NetSpeedNotifier;

/**
 * A speed round (MainActivity menu → NetSpeedDetialActivity) for a member (type 0) company whose
 * lines are served on localhost. Every other host goes to a closed local proxy port, so the fixed
 * public test sites can't be reached and show 逾时, as they do when a site is down.
 */
@RunWith(RobolectricTestRunner.class)
public class NetSpeedDetialActivityTest {
    /**
     * Paired by index with the values in setUp and with savedProxy, so all three arrays must keep
     * the same order and length.
     */
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "http.nonProxyHosts"};
    /**
     * Holds the values the properties had before; null means the property was unset, and tearDown
     * clears it again.
     */
    private final String[] savedProxy = new String[PROXY_KEYS.length];
    private HttpServer server;
    private String address;
    /**
     * A set, so repeated samples of one row count once; a size of 4 means each of the four rows
     * has reported at least once.
     */
    private final Set<Integer> sampled = ConcurrentHashMap.newKeySet();
    /**
     * Volatile because the server's handler thread reads it while a test may replace it before
     * building the activity. The default body wraps JSON in cb(...) and carries the IP the first
     * test expects to see on screen.
     */
    private volatile String lineReply = "cb({\"site\":\"net_test\",\"ip\":\"10.1.2.3\"})";
    /**
     * Casts each notification to DelayHistory; an argument of another type would throw inside the
     * notifier.
     */
    private final Observer recorder = (o, arg) -> sampled.add(((NetSpeedDetialActivity.DelayHistory) arg).getIndex());

    @Before
    public void setUp() throws Exception {
        // Both proxies go to localhost port 1, where nothing listens, and nonProxyHosts exempts
        // localhost. Fixed public sites therefore time out, while the local server is reached
        // directly.
        String[] values = {"localhost", "1", "localhost", "1", "localhost"};
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            savedProxy[i] = System.getProperty(PROXY_KEYS[i]);
            System.setProperty(PROXY_KEYS[i], values[i]);
        }
        // Port 0 picks a free port, and a backlog of 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        address = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", ex -> {
            String body;
            if (ex.getRequestURI().getPath().equals("/member/GetCompanyUrl")) {
                // Two lines, the server root and ?line=2, which become rows 0 and 1 of the list.
                body = "{\"Status\":1,\"Data\":[\"" + address + "\",\"" + address + "/?line=2\"]}";
            } else {
                try {
                    // The 20 ms pause before every line reply is why each measured delay must be
                    // at least 20.
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
                body = lineReply;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();

        NetAccountModel a = new NetAccountModel();
        a.setCompanyId(0);
        a.setCompanyName("A");
        a.setCompanyAdress(address);
        a.setCompanyType(0);
        a.setLotteryType(0);
        // Resets the shared static state first, so accounts or a lottery type left by earlier
        // tests don't leak into this round.
        MainActivity.clearAccounts();
        MainActivity.lotteryType = 0;
        MainActivity.addAccount(a);
        MainActivity.selectedAccount = a;
        // Subscribed last, after the account and server are ready; tearDown removes it so later
        // tests don't keep feeding this set.
        NetSpeedNotifier.getInstance().addObserver(recorder);
    }

    @After
    public void tearDown() {
        NetSpeedNotifier.getInstance().deleteObserver(recorder);
        server.stop(0);
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            if (savedProxy[i] == null) System.clearProperty(PROXY_KEYS[i]);
            else System.setProperty(PROXY_KEYS[i], savedProxy[i]);
        }
    }

    /**
     * Polls every 20 ms for up to 15 seconds, idling the main looper each pass so posted UI
     * updates land. It fails with "timed out" instead of hanging.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static TextView cell(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so calling
        // this on such a row throws.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    @Test
    public void aRoundListsTheLinesWithTheirDelays() throws Exception {
        ActivityController<NetSpeedDetialActivity> controller = Robolectric.buildActivity(NetSpeedDetialActivity.class).setup();
        NetSpeedDetialActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.speedList);
        // Four rows: the two company lines plus the two fixed public sites.
        waitFor(() -> sampled.size() == 4);
        // One more idle so list updates posted after the last sample are drawn before the cells
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, list.getAdapter().getItemCount());
        String[] urls = {address, address + "/?line=2", "https://www.baidu.com", "https://www.hinet.net"};
        for (int row = 0; row < 4; row++) {
            assertEquals(urls[row], cell(list, row, R.id.speed_url).getText().toString());
        }
        for (int row = 0; row < 2; row++) {
            TextView delay = cell(list, row, R.id.speed_delay);
            long ms = Long.parseLong(delay.getText().toString());
            assertTrue("delay " + ms, ms >= 20);
            // Delay colour bands: 45 ms is blue, 150 ms green, and 250 ms or more red.
            int colour = ms < 100 ? R.color.delay_blue : ms < 200 ? R.color.delay_green : R.color.delay_red;
            assertEquals(activity.getColor(colour), delay.getCurrentTextColor());
        }
        // Both fixed sites go through the closed proxy, so they show 逾时 instead of a number.
        assertEquals("逾时", cell(list, 2, R.id.speed_delay).getText().toString());
        assertEquals("逾时", cell(list, 3, R.id.speed_delay).getText().toString());
        assertEquals("10.1.2.3", ((TextView) activity.findViewById(R.id.ipTextView)).getText().toString());

        // The detail link sits on the first fixed-site row and opens that row's live history.
        cell(list, 2, R.id.speed_detial).performClick();
        // The detail click opens a NetSpeedDialog, which is the latest dialog shown.
        NetSpeedDialog dialog = (NetSpeedDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://www.baidu.com", ((TextView) dialog.findViewById(R.id.cdm_tv_title)).getText().toString());
        assertTrue(((RecyclerView) dialog.findViewById(R.id.cmn_rv_speed)).getAdapter().getItemCount() > 0);
        dialog.dismiss();

        // Destroying the activity ends the round so it doesn't keep sampling into the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aLineReplyWithoutParenthesesKeepsTheRoundGoing() throws Exception {
        // A reply with no parentheses must not close the screen; the round still reaches all four
        // rows, but the IP is not set from it.
        lineReply = "<html>ok</html>";
        ActivityController<NetSpeedDetialActivity> controller = Robolectric.buildActivity(NetSpeedDetialActivity.class).setup();
        waitFor(() -> sampled.size() == 4);
        assertFalse(controller.get().isFinishing());
        assertFalse("10.1.2.3".equals(((TextView) controller.get().findViewById(R.id.ipTextView)).getText().toString()));
        controller.pause().stop().destroy();
    }

    @Test
    public void theCompanysOwnLineGoingDownShowsTimeout() throws Exception {
        ActivityController<NetSpeedDetialActivity> controller = Robolectric.buildActivity(NetSpeedDetialActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.speedList);
        waitFor(() -> sampled.size() == 4);
        // Stopping with a delay of 0 closes the port at once, so the next test of row 0 finds
        // nothing listening.
        server.stop(0);
        // the next retest of the company's own address finds nothing listening
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && cell(list, 0, R.id.speed_delay).getText().toString().equals("逾时"));
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
