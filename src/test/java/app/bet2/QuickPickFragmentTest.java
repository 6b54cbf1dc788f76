/*
 * Drives the 快选 flow end to end against a StandInSite member. Conditions typed into
 * QuickPickFragment's form produce numbers, and the bet button starts BetNumberListActivity with
 * them. That activity places the numbers at the site, and its result is then fed back to
 * MainActivity before CancelBetFragment's list is checked. setUp builds one enabled account whose
 * cookie comes from logging in at the site, and waitFor pumps the main looper between checks. page
 * and field find views by fragment type and by row title rather than by id, so they depend on how
 * the form is nested.
 */
package app.bet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.activity.BetNumberListActivity;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.StandInSite;

/** 快选: conditions → generated numbers → the generated-numbers screen bets them at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuickPickFragmentTest {
    private StandInSite site;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // A new site for each test; tearDown closes it, so no bets or logs carry over from one
        // test to the next.
        site = StandInSite.start();
        site.addMember("m01", "pw", 10000);
        NetAccountModel account = new NetAccountModel();
        account.setCompanyId(0);
        account.setCompanyName("A");
        account.setAccout("m01");
        account.setCompanyType(2);
        account.setLotteryType(0);
        account.setLotteryName("七星彩");
        account.setEnable(true);
        account.setCompanyAdress(site.url());
        account.setCookie(site.login("m01", "pw"));
        // MainActivity keeps its accounts, amounts and filter in static fields. They are reset
        // before the activity is built, so it starts with this one account only and with nothing
        // left from an earlier test.
        MainActivity.clearAccounts();
        MainActivity.companyAmounts.clear();
        MainActivity.pendingFilter = "";
        MainActivity.addAccount(account);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test later reads QuickPickFragment's view through page(), so this tab has to have
        // created that fragment.
        activity.selectTab(1, 2);
        // setUp blocks until MainActivity reports the 10000 given to addMember, so the test starts
        // from a loaded account.
        waitFor(() -> MainActivity.getCompanyAmount(account) == 10000);
    }

    @After
    public void tearDown() {
        site.close();
    }

    /** Runs the main looper (replies come from okhttp threads) until done, at most ~10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass advances the main looper's clock by 20 ms, which runs posted and delayed work,
        // then sleeps 10 ms of real time so other threads can progress. The condition is checked
        // once more after the loop, so a success on the last pass still counts.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private View page(Class<? extends Fragment> type) {
        // Only fragments held by the activity's own manager are searched, and the first instance
        // of the type wins. Its view is null if that fragment has no view yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The index-th field of the form row titled title. */
    private static EditText field(View page, String title, int index) {
        ViewGroup form = page.findViewById(R.id.quick_pick_form);
        // Child 0 of the form is never examined. Each later child must wrap its row as its own
        // first child, and each row holds the title TextView at 0 with the fields after it, so
        // index 0 is child 1 and index 1 is child 2. A row of another shape fails with a
        // ClassCastException.
        for (int i = 1; i < form.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) ((ViewGroup) form.getChildAt(i)).getChildAt(0);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(title)) {
                return (EditText) row.getChildAt(1 + index);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void generatedNumbersAreBetAtTheSiteAndThePagerReturnsToKuaida() throws Exception {
        View page = page(QuickPickFragment.class);
        // 二字定 (the first type) with 千 1 or 2 and 百 3 or 4.
        field(page, "定位", 0).setText("12");
        field(page, "定位", 1).setText("34");
        // Until numbers are generated the bet button stays off.
        assertFalse(page.findViewById(R.id.quick_pick_bet).isEnabled());
        page.findViewById(R.id.quick_pick_generate).performClick();
        // 千 offers two digits and 百 offers two, so 2 × 2 = 4 numbers are expected.
        waitFor(() -> text(page, R.id.quick_pick_count).equals("共4注"));
        page.findViewById(R.id.quick_pick_bet).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 100 marks this launch; the list activity answers it with result code 101
        // below.
        assertEquals(100, started.requestCode);
        Intent intent = started.intent;
        assertEquals(BetNumberListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("13XX", "14XX", "23XX", "24XX"), intent.getStringArrayListExtra("numbers"));
        // The betLog extra is compared as it stands and later appears in the site's log after the
        // 选号下注 prefix.
        assertEquals("1N1N0N12N34NN", intent.getStringExtra("betLog"));

        BetNumberListActivity list = Robolectric.buildActivity(BetNumberListActivity.class, intent).setup().get();
        assertEquals("4", text(list.getWindow().getDecorView(), R.id.count_text));
        EditText amount = list.findViewById(R.id.amount_input);
        // A pasted stake with two decimals takes no more digits.
        amount.setText("2.25");
        amount.append("5");
        assertEquals("2.25", amount.getText().toString());
        amount.getText().clear();
        // A zero stake is refused before anything is sent.
        amount.setText("0");
        list.findViewById(R.id.confirm_bet_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The site has recorded no bet and the screen is still open, so the zero stake was stopped
        // on the device.
        assertTrue(site.bets("m01").isEmpty());
        assertFalse(list.isFinishing());

        amount.setText("10");
        // The total is stake times count: 10 × 4 = 40.
        assertEquals("40", text(list.getWindow().getDecorView(), R.id.total_amount_text));
        list.findViewById(R.id.confirm_bet_btn).performClick();
        waitFor(list::isFinishing);
        // 101 is the result code that is handed back to MainActivity further down.
        assertEquals(101, shadowOf(list).getResultCode());

        ArrayList<String> placed = new ArrayList<>();
        for (StandInSite.Bet bet : site.bets("m01")) {
            placed.add(bet.number);
            // With a delta of 0, every bet must carry exactly 10.
            assertEquals(10, bet.stake, 0);
        }
        // The site holds the bets in the order the numbers were generated.
        assertEquals(Arrays.asList("13XX", "14XX", "23XX", "24XX"), placed);
        // The site keeps the conditions sent with the batch in its log.
        StandInSite.LogEntry last = site.logs("m01").get(site.logs("m01").size() - 1);
        assertEquals("选号下注 1N1N0N12N34NN", last.text);
        assertEquals(4, last.count);

        // Delivers result 101 to MainActivity, matched by the intent to the request-code-100
        // launch, as a returning BetNumberListActivity would. Afterwards the pager must stand on
        // page 1.
        shadowOf(activity).receiveResult(intent, 101, null);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());

        // 明细 lists the batch.
        activity.selectTab(1, 0);
        View details = page(CancelBetFragment.class);
        RecyclerView rows = details.findViewById(R.id.bet_details_recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 5); // the four bets and 合计
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Scrolling and then idling lets the RecyclerView lay out row i; without that,
            // findViewByPosition can return null.
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            shown.add(text(rows.getLayoutManager().findViewByPosition(i), R.id.tv_number));
        }
        // The list's own order is not checked. Once sorted, its numbers must equal the placed
        // ones, which are already in ascending order.
        Collections.sort(shown);
        assertEquals(placed, shown);
    }
}
