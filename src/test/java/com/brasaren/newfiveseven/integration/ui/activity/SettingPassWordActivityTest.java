package com.brasaren.newfiveseven.integration.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.brasaren.newfiveseven.integration.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingPassWordActivityTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("SevenStar", Context.MODE_PRIVATE);

    private SettingPassWordActivity fill(String old, String fresh, String confirm) {
        SettingPassWordActivity activity = Robolectric.buildActivity(SettingPassWordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.pass1)).setText(old);
        ((EditText) activity.findViewById(R.id.passnew)).setText(fresh);
        ((EditText) activity.findViewById(R.id.pass2)).setText(confirm);
        activity.findViewById(R.id.to_man_pw_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aFirstPasswordIsSavedAndUnlocks() {
        SettingPassWordActivity activity = fill("", "8642", "8642");
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("8642", prefs.getString("loginPwd", null));
    }

    @Test
    public void theRulesRefuseAndKeepTheOldPassword() {
        prefs.edit().putString("loginPwd", "1111").commit();
        assertFalse(fill("1111", "123", "123").isFinishing());
        assertEquals("新密码至少4位!", ShadowToast.getTextOfLatestToast());
        fill("1111", "12345", "12346");
        assertEquals("新密码两次输入不一致!", ShadowToast.getTextOfLatestToast());
        fill("2222", "12345", "12345");
        assertEquals("原密码输入错误!", ShadowToast.getTextOfLatestToast());
        assertEquals("1111", prefs.getString("loginPwd", null));
    }
}
