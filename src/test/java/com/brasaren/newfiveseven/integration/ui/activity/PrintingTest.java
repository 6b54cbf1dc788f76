/*
 * Drives the print view and the Bluetooth printer picker end to end under Robolectric, with a
 * StandInSite account signed in and one bet placed before each print test. setUp grants the
 * Bluetooth permissions and feature, then signs in through RecordsTest.signIn, which leaves the
 * account in MainActivity's static state; tearDown closes the site and resets that state so the
 * next test starts empty. The print test stores a device address, opens the view, clicks print and
 * reads back the bytes the socket received, checking the row layout in GB2312 byte widths. The
 * picker tests cover the redirect when no printer is stored and the storing of a chosen bonded
 * device.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import static com.brasaren.newfiveseven.integration.ui.activity.RecordsTest.bet;
import static com.brasaren.newfiveseven.integration.ui.activity.RecordsTest.signIn;
import static com.brasaren.newfiveseven.integration.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.BondDeviceModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import app.storage.AccountDao;
import standin.StandInSite;

/**
 * The print view's Bluetooth print (Robolectric's Bluetooth shadows stand in for the printer) and
 * the printer picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {
    /**
     * The one device address shared by the stored preference, the socket and the bonded printer,
     * so the activity and the assertions agree on which device is meant.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Each Chinese character takes two bytes in GB2312 and each ASCII character one, which is the
     * unit the printed rows are padded in.
     */
    private static final Charset GB = Charset.forName("GB2312");
    private StandInSite site;
    private NetAccountModel account;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without these grants and the BLE feature flag the Bluetooth calls the screens make could
        // be refused under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        site = StandInSite.start();
        account = signIn(site);
        // The print title line is checked against this name, so it must be set before any print
        // view is built.
        MainActivity.lotteryName = "七星彩";
    }

    @After
    public void tearDown() {
        site.close();
        // MainActivity's accounts and overviewMode are static and outlive the test, so they are
        // reset here rather than left for the next test.
        MainActivity.clearAccounts();
        MainActivity.overviewMode = false;
    }

    private PrintViewActivity openPrintView() throws InterruptedException {
        PrintViewActivity activity = Robolectric.buildActivity(PrintViewActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.pv_list);
        // One row is expected because each test that opens the print view places exactly one bet
        // first; the wait covers the asynchronous load from the site.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return activity;
    }

    /** The width the print layout measures in: GB2312 bytes. */
    private static int width(String s) {
        return s.getBytes(GB).length;
    }

    @Test
    public void theBetIsPrintedOnTheChosenPrinterInGbk() throws Exception {
        bet(account, "1234", "10");
        // A stored deviceAddress under "SevenStar" is what lets the print click go to a printer
        // instead of opening the picker, as withoutAPrinterThePickerOpens shows.
        app.getSharedPreferences("SevenStar", 0).edit().putString("deviceAddress", MAC).commit();
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        PrintViewActivity activity = openPrintView();
        // Printing is only clicked once this socket reports connected, so the click writes into an
        // open connection.
        waitFor(socket::isConnected);

        activity.findViewById(R.id.pv_preview_btn).performClick();
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // available() can report the first bytes before the whole page is written; the short sleep
        // after gives the rest time to arrive so the single read takes the full page.
        waitFor(() -> available(sink) > 0);
        Thread.sleep(100);
        byte[] bytes = new byte[available(sink)];
        assertEquals(bytes.length, sink.read(bytes));
        String text = new String(bytes, Charset.forName("GBK"));

        String[] lines = text.split("\n");
        // The title is the lottery name with eleven spaces on each side.
        assertEquals("           七星彩           ", lines[0]);
        String row = null;
        // The last line starting with the bet number is kept; row stays null if none matches,
        // which then fails the comparison below.
        for (String line : lines) {
            if (line.startsWith("1234")) {
                row = line;
            }
        }
        // the row rule: the number padded to 14 bytes, then the odds, the amount right-aligned
        // so the row is 31 bytes wide
        String odds = new BigDecimal(String.valueOf(site.bets("member01").get(0).odds)).stripTrailingZeros().toPlainString();
        // The number fills 14 bytes, and the odds plus their padding take 17 bytes before the
        // two-byte amount; for odds "9.5" the pad is 17 - 3 - 2 = 12, giving 14 + 3 + 12 + 2 = 31
        // bytes whatever the odds length.
        assertEquals("1234" + spaces(10) + odds + spaces(17 - odds.length() - 2) + "10", row);
        assertEquals(31, width(row));
        assertTrue(text.contains(String.format(activity.getString(R.string.print_period), site.current().no)));

        // a printed page asks before it is printed again
        activity.findViewById(R.id.pv_preview_btn).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("该订单已打印过，是否再次打印?", message.getText().toString());
    }

    private static String spaces(int n) {
        return new String(new char[n]).replace('\0', ' ');
    }

    /**
     * Returns 0 when available() throws, so a polling predicate keeps waiting instead of failing
     * the wait.
     */
    private static int available(InputStream in) {
        try {
            return in.available();
        } catch (Exception e) {
            return 0;
        }
    }

    @Test
    public void anOverviewWithOneCompanyDownStillShowsTheOthers() throws Exception {
        bet(account, "1234", "10");
        // A second company whose address on port 1 is expected to refuse connections, so its part
        // of the overview load fails while company A's succeeds.
        NetAccountModel down = new NetAccountModel();
        down.setCompanyId(1);
        down.setCompanyName("B");
        down.setCompanyType(2);
        down.setLotteryType(0);
        down.setCompanyAdress("http://localhost:1");
        MainActivity.addAccount(down);
        MainActivity.overviewMode = true;

        PrintViewActivity activity = openPrintView();
        // Reaching one row and a hidden loading view shows the failed company neither blocks the
        // list nor leaves the spinner up.
        assertEquals(View.GONE, activity.findViewById(R.id.pv_loading).getVisibility());
    }

    @Test
    public void withoutAPrinterThePickerOpens() throws Exception {
        bet(account, "1234", "10");
        // No deviceAddress is stored in this test, which is the case that routes the print click
        // to the picker.
        PrintViewActivity activity = openPrintView();

        activity.findViewById(R.id.pv_preview_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.text_need_bind_device), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothDeviceListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pickingABondedDeviceStoresIt() throws Exception {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(printer).setName("Printer-58");
        // The printer is only bonded, not connected, which is what the picker's found list shows.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));

        BluetoothDeviceListActivity activity = Robolectric.buildActivity(BluetoothDeviceListActivity.class).setup().get();
        ListView found = activity.findViewById(R.id.ls_unpair);
        assertEquals(1, found.getAdapter().getCount());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("Printer-58", ((TextView) row.findViewById(R.id.tv_found_device_name)).getText().toString());

        // The click both saves the device through AccountDao with isSelect 1 and writes
        // deviceAddress, the key the print view reads.
        found.performItemClick(row, 0, 0);

        ArrayList<BondDeviceModel> stored = new AccountDao(app).listDevices();
        assertEquals(1, stored.size());
        assertEquals(MAC, stored.get(0).getAddress());
        assertEquals(1, stored.get(0).isSelect());
        assertEquals(MAC, app.getSharedPreferences("SevenStar", 0).getString("deviceAddress", ""));
        ListView saved = activity.findViewById(R.id.ls_pair);
        View savedRow = saved.getAdapter().getView(0, null, saved);
        // The saved list marks the chosen device with the selected state text.
        assertEquals("已选中", ((TextView) savedRow.findViewById(R.id.tv_device_state)).getText().toString());
    }
}
