/*
 * Lets the user change a local login password kept in preferences under "loginPwd". The old
 * password must match the stored value, the new one must be at least 4 characters and both
 * new-password fields must agree; only then is the new value stored and the screen closed.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.toast.AnalyticsLogger;
import app.toast.ToastHelper;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

/**
 * @Description:修改密码
 */
public class SettingPassWordActivity extends BaseActivity {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    /**
     * Checks run in a fixed order (length of the given string, then new and confirm equality, then
     * old password against the stored one), and only the first failure is toasted. The last two
     * checks read the fields directly, whatever string is passed.
     */
    private boolean validatePassword(String password) {
        if (password.length() < 4) {
            ToastHelper.showShort("新密码至少4位!", this);
            return false;
        } else if (!this.newPasswordInput.getText().toString().equals(this.confirmPasswordInput.getText().toString())) {
            ToastHelper.showShort("新密码两次输入不一致!", this);
            return false;
        } else if (!this.getPrefString("loginPwd", "").equals(this.oldPasswordInput.getText().toString())) {
            ToastHelper.showShort("原密码输入错误!", this);
            return false;
        } else {
            return true;
        }
    }

    private void initViews() {
        oldPasswordInput = findViewById(R.id.pass1);
        newPasswordInput = findViewById(R.id.passnew);
        confirmPasswordInput = findViewById(R.id.pass2);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPassWordActivity.this.finish();
            }
        });
        findViewById(R.id.to_man_pw_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPassWordActivity.this.savePassword();
            }
        });

    }

    private void refreshOldPasswordVisibility() {
        // With no stored password the old-password row is hidden.
        if (this.getPrefString("loginPwd", "").equals("")) {
            findViewById(R.id.f1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.f1).setVisibility(View.VISIBLE);
        }
    }

    private void savePassword() {
        // Both the new and confirm values go through the same checks, and && stops after the first
        // failure, so at most one toast appears.
        if (validatePassword(this.newPasswordInput.getText().toString()) && validatePassword(this.confirmPasswordInput.getText().toString())) {
            ToastHelper.showShort("保存成功!", this);
            this.putPrefString("loginPwd", this.newPasswordInput.getText().toString());
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        AnalyticsLogger.logLoginEvent("SettingPassWordActivity");
        initViews();
        refreshOldPasswordVisibility();
    }
}
