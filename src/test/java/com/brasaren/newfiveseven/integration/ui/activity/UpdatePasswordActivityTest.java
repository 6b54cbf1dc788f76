package com.brasaren.newfiveseven.integration.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brasaren.newfiveseven.integration.Waits.waitFor;

import android.content.Intent;
import android.widget.EditText;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.storage.AccountDao;
import standin.StandInSite;

/**
 * Changing a company's site password (MainActivity menu → UpdatePasswordActivity, extra compnayId)
 * against the stand-in site.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {
    private StandInSite site;
    private AccountDao dao;

    @Before
    public void setUp() throws Exception {
        site = StandInSite.start();
        site.addMember("m1", "oldpw1", 1000);
        dao = new AccountDao(RuntimeEnvironment.getApplication());
        NetAccountModel a = new NetAccountModel();
        a.setCompanyId(3);
        a.setCompanyName("A");
        a.setCompanyAdress(site.url());
        a.setAccout("m1");
        a.setPwd("oldpw1");
        a.setCompanyType(2);
        a.setLotteryType(2);
        a.setLotterySubType(1);
        dao.saveCompany(a);
        a.setCookie(site.login("m1", "oldpw1"));
        MainActivity.selectedAccount = a;
    }

    @After
    public void tearDown() {
        site.close();
    }

    private UpdatePasswordActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePasswordActivity.class);
        intent.putExtra("compnayId", 3);
        return Robolectric.buildActivity(UpdatePasswordActivity.class, intent).setup().get();
    }

    private static void submit(UpdatePasswordActivity activity, String old, String next, String confirm) {
        ((EditText) activity.findViewById(R.id.pass1)).setText(old);
        ((EditText) activity.findViewById(R.id.passnew)).setText(next);
        ((EditText) activity.findViewById(R.id.pass_confirm)).setText(confirm);
        activity.findViewById(R.id.countBtn).performClick();
    }

    private static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesThePasswordAtTheSiteAndInTheStore() throws Exception {
        UpdatePasswordActivity activity = open();
        submit(activity, "oldpw1", "newpw2", "newpw2");
        waitFor(() -> toastIs("修改成功！请重新登录。"));

        assertEquals("newpw2", site.member("m1").password);
        assertEquals("newpw2", dao.findCompanyById(3).getPwd());
        assertEquals(NetAccountSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusalOfTheSiteIsShownAndNothingIsStored() throws Exception {
        UpdatePasswordActivity activity = open();
        submit(activity, "wrong1", "newpw2", "newpw2");
        waitFor(() -> toastIs("原密码错误"));

        assertEquals("oldpw1", site.member("m1").password);
        assertEquals("oldpw1", dao.findCompanyById(3).getPwd());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
        UpdatePasswordActivity activity = open();
        submit(activity, "", "newpw2", "newpw2");
        waitFor(() -> toastIs("原密码不能为空!"));
        submit(activity, "oldpw1", "", "");
        waitFor(() -> toastIs("新密码不能为空!"));
        submit(activity, "oldpw1", "newpw2", "");
        waitFor(() -> toastIs("确认新密码不能为空!"));
        submit(activity, "oldpw1", "newpw2", "newpw3");
        waitFor(() -> toastIs("两次输入密码不一致"));

        assertTrue(site.requests().stream().noneMatch(r -> r.contains("action=pass")));
        assertEquals("oldpw1", site.member("m1").password);
    }
}
