/*
 * Robolectric tests of LoginActivity's password screen. Before each test, the password 2468 is
 * written to the SevenStar preferences under loginPwd and a fresh activity is built. The tests
 * then type into the password field and click the screen's buttons. unlockWith returns whatever
 * activity the click started, or null when none was started.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brasaren.newfiveseven.integration.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void storePassword() {
        // commit writes synchronously, so the stored password is in place before the activity is
        // created on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("SevenStar", Context.MODE_PRIVATE)
                .edit().putString("loginPwd", "2468").commit();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Types the password, clicks login and idles the main looper so work posted by the click runs.
     * It returns the queued intent, or null if nothing was started.
     */
    private Intent unlockWith(String password) {
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theStoredPasswordOpensTheAccounts() {
        Intent next = unlockWith("2468");
        assertEquals(NetAccountSettingActivity.class.getName(), next.getComponent().getClassName());
        // Building the target from the returned intent checks that the accounts screen actually
        // starts with what the login passed it.
        Robolectric.buildActivity(NetAccountSettingActivity.class, next).setup();
    }

    @Test
    public void aWrongPasswordStaysWithAToast() {
        // A null intent means the wrong password started no screen.
        assertNull(unlockWith("1357"));
        assertEquals("密码错误!", ShadowToast.getTextOfLatestToast());
        // The activity is not finishing, so the login screen stays open for another try.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void clearEmptiesTheInputAndInfoOpensTheDemo() {
        EditText input = activity.findViewById(R.id.password);
        input.setText("99");
        activity.findViewById(R.id.login_clear_btn).performClick();
        assertTrue(input.getText().toString().isEmpty());
        activity.findViewById(R.id.login_info_btn).performClick();
        assertEquals(DemoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
