/*
 * Gate screen that compares the typed password with the stored "loginPwd" preference and opens
 * NetAccountSettingActivity on an exact match. The other buttons clear the field, open the
 * password-setting screen, or log an analytics event and open DemoActivity.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.toast.AnalyticsLogger;
import app.toast.ToastHelper;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

public class LoginActivity extends BaseActivity {

    private Button changePwdButton;
    private Button clearButton;
    private Button loginButton;

    private EditText passwordInput;

    private Button infoButton;

    private void checkPassword() {
        // Exact, case-sensitive string comparison with no trimming. A typed value with a trailing
        // space fails even if the rest matches.
        if (getPrefString("loginPwd", "").equals(passwordInput.getText().toString())) {
            AnalyticsLogger.logLoginEvent("Login");
            openActivity(NetAccountSettingActivity.class);
        } else {
            // On a mismatch only a short toast appears; the typed text stays in the field for
            // correction.
            ToastHelper.showShort("密码错误!", this);
        }
    }

    private void bindViews() {
        changePwdButton = findViewById(R.id.login_change_pwd_btn);
        clearButton = findViewById(R.id.login_clear_btn);
        loginButton = findViewById(R.id.login_login_btn);
        infoButton = findViewById(R.id.login_info_btn);
        passwordInput = findViewById(R.id.password);
    }

    private void setupListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                passwordInput.setText("");
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                checkPassword();
            }
        });
        changePwdButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openActivity(SettingPassWordActivity.class);
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AnalyticsLogger.logEvent("btn_home_Information");
                openActivity(DemoActivity.class);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("SevenStar");
        setContentView(R.layout.activity_login);
        AnalyticsLogger.logLoginEvent("LoginActivity");
        // Views are bound before listeners are attached because setupListeners dereferences the
        // button and input fields.
        bindViews();
        setupListeners();
    }
}
