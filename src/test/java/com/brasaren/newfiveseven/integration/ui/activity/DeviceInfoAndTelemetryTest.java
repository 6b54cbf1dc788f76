/*
 * Robolectric tests that seed accounts through AccountDao, open NetAccountSettingActivity and
 * click one of its views, then check what comes out. One test follows the info button into
 * InfoActivity and reads its text, which must list only enabled accounts. The other binds a local
 * UDP socket, passes its port in the syslog.port system property, clicks login and waits for one
 * datagram carrying the login event.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import app.storage.AccountDao;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoAndTelemetryTest {

    /**
     * Saves one account with a fixed password, lottery and company type; only the id, name,
     * account and enabled flag vary. The address is always localhost port 1, which the info test
     * expects to see next to the account name.
     */
    private static void saveCompany(int id, String name, String account, boolean enable) {
        NetAccountModel model = new NetAccountModel();
        model.setCompanyId(id);
        model.setCompanyName(name);
        model.setCompanyAdress("http://localhost:1");
        model.setAccout(account);
        model.setPwd("pw");
        model.setLotteryName("重庆7时彩");
        model.setLotteryType(2);
        model.setLotterySubType(1);
        model.setCompanyType(2);
        model.setEnable(enable);
        new AccountDao(RuntimeEnvironment.getApplication()).saveCompany(model);
    }

    @Test
    public void theInfoPageListsTheEnabledAccounts() {
        saveCompany(0, "甲", "alpha01", true);
        saveCompany(1, "乙", "beta02", false);
        NetAccountSettingActivity accounts = Robolectric.buildActivity(NetAccountSettingActivity.class).setup().get();
        accounts.findViewById(R.id.img_info).performClick();
        // The click only queues the intent, and getNextStartedActivity hands it back; InfoActivity
        // is then built from that same intent so any extras it carries reach the page.
        Intent next = shadowOf(accounts).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
        String text = ((TextView) info.findViewById(R.id.info_text)).getText().toString();
        // One enabled and one disabled account were saved, so the count must be 1. The full text
        // is the failure message, so a mismatch shows what the page held.
        assertTrue(text, text.contains("Account Count: 1"));
        assertTrue(text, text.contains("alpha01: http://localhost:1"));
        assertFalse(text, text.contains("beta02"));
    }

    @Test
    public void aLoginSendsItsEventLineToTheSyslogHost() throws Exception {
        // Port 0 lets the system pick a free port on localhost, and try-with-resources closes the
        // socket even when an assertion fails.
        try (DatagramSocket syslog = new DatagramSocket(0, InetAddress.getByName("localhost"))) {
            // Without a timeout, receive would block forever if no line were sent; after 10
            // seconds it throws and the test fails instead.
            syslog.setSoTimeout(10_000);
            // Set before the activity is built and before the click, so the port is already in
            // place when the login runs.
            System.setProperty("syslog.port", String.valueOf(syslog.getLocalPort()));
            saveCompany(0, "甲", "alpha01", true);
            NetAccountSettingActivity accounts = Robolectric.buildActivity(NetAccountSettingActivity.class).setup().get();
            accounts.findViewById(R.id.login_btn).performClick();
            // Runs the tasks the click posted to the main looper before the test starts waiting on
            // the socket.
            shadowOf(Looper.getMainLooper()).idle();

            // A 4096-byte buffer; getLength below trims the string to the bytes actually received.
            DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            syslog.receive(packet);
            String line = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            assertTrue(line, line.contains("eventName=login"));
            assertTrue(line, line.contains("loginCount=1"));
        }
    }
}
