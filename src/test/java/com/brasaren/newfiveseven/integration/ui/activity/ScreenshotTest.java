/*
 * Checks the screen that captures the print list, saving a page as a PNG or fetching a PDF, both
 * stored through the content resolver. Native graphics mode makes Robolectric render real bitmaps,
 * so the saved bytes are a real PNG. setUp signs in and places one bet so the list has a row to
 * capture. The PDF test uses a MemberSite type-zero company and pauses the screen while the file
 * arrives, checking that the busy dialog is gone after the screen resumes.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import static com.brasaren.newfiveseven.integration.ui.activity.RecordsTest.bet;
import static com.brasaren.newfiveseven.integration.ui.activity.RecordsTest.signIn;
import static com.brasaren.newfiveseven.integration.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.InputStream;
import java.util.List;

import app.bet2.PagesTest;
import standin.MemberSite;
import standin.StandInSite;

/**
 * The print-list screenshot: the captured page is saved as a PNG through MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotTest {
    private StandInSite site;

    @Before
    public void setUp() throws Exception {
        site = StandInSite.start();
        NetAccountModel account = signIn(site);
        MainActivity.lotteryName = "七星彩";
        // The single bet is the one row the screenshot test waits for in the list.
        bet(account, "1234", "10");
    }

    @After
    public void tearDown() {
        site.close();
        MainActivity.clearAccounts();
    }

    @Test
    public void theScreenshotIsSaved() throws Exception {
        ScreenshotActivity activity = Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);

        View button = activity.findViewById(R.id.bt_screeshot);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ShadowContentResolver shadow = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // An insert into the content resolver marks that the image has been handed to MediaStore.
        waitFor(() -> !shadow.getInsertStatements().isEmpty());

        // Robolectric's media provider gives the first image row id 1; the saved PNG is read back there
        byte[] png = new byte[4];
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"))) {
            assertEquals(4, in.read(png));
        }
        // Any PNG file starts with these four signature bytes, so matching them shows real image
        // data was written, not an empty file.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, png);
        List<ShadowContentResolver.InsertStatement> inserts = shadow.getInsertStatements();
        // The name begins with the current period number, and the last insert is taken in case
        // earlier ones were recorded.
        assertEquals(site.current().no + "_0001_1_1.png",
                inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void aPdfThatArrivesWhileTheScreenIsAwayClosesItsBusyDialogOnReturn() throws Exception {
        MemberSite member = MemberSite.start(0);
        try {
            member.addMember("m1", "pw1", 10000);
            // A type-zero company from MemberSite replaces the StandInSite account from setUp for
            // this test.
            NetAccountModel company = PagesTest.typeZeroCompany(member);
            MainActivity.clearAccounts();
            MainActivity.addAccount(company);
            MainActivity.selectedAccount = company;

            ActivityController<ScreenshotActivity> controller = Robolectric.buildActivity(ScreenshotActivity.class).setup();
            ScreenshotActivity activity = controller.get();
            activity.findViewById(R.id.bt_pdf).performClick();
            // the user leaves the screen before the PDF arrives, and comes back once it is saved
            controller.pause().stop();
            ShadowContentResolver shadow = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
            waitFor(() -> !shadow.getInsertStatements().isEmpty());
            controller.start().resume();
            // Idling the main looper runs the work posted on return, which is where the busy
            // dialog gets closed.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("BusyFragment"));
            // The controller is taken to destroy so the activity ends before the member site
            // closes.
            controller.pause().stop().destroy();
        } finally {
            member.close();
        }
    }
}
