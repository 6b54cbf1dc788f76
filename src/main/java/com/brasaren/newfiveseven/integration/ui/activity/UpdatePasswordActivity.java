/*
 * Changes the selected account's password on its lottery server. validateInputs checks the three
 * fields, and submitPasswordChange sends the trimmed values through the account's API. On success,
 * the locally stored account whose id came in the "compnayId" extra gets the new password, and the
 * user is sent to NetAccountSettingActivity to log in again. Button backgrounds follow
 * MainActivity.lotteryType the same way the other activities do.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.bet.LotteryServerApi;
import app.storage.AccountDao;
import app.toast.AnalyticsLogger;
import app.toast.ToastHelper;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;
import com.brasaren.newfiveseven.integration.ui.customeview.FloatingEditText;

/**
 * 修改账号密码
 */
public class UpdatePasswordActivity extends BaseActivity {

    private FloatingEditText oldPasswordInput;
    private FloatingEditText newPasswordInput;
    private FloatingEditText confirmPasswordInput;
    private Button cancelButton;
    private Button confirmButton;
    private AccountDao accountStore;
    /**
     * Company id from the launching intent, or −1 when the extra is absent; −1 makes
     * saveLocalPassword skip the local update.
     */
    private int accountIndex;

    private boolean validateInputs() {
        boolean isValid = true;
        // Only the first empty field is reported.
        if (oldPasswordInput.getText().toString().trim().equals("")) {
            ToastHelper.showShort("原密码不能为空!", this);
            isValid = false;
        }else if (newPasswordInput.getText().toString().trim().equals("")) {
            ToastHelper.showShort("新密码不能为空!", this);
            isValid = false;
        }else if (confirmPasswordInput.getText().toString().trim().equals("")) {
            ToastHelper.showShort("确认新密码不能为空!", this);
            isValid = false;
        }
        // The mismatch check is separate from the empty checks and skips an empty confirmation. So
        // an empty old password plus a differing confirmation gives two toasts, while an empty
        // confirmation gives only the empty-field toast.
        if (!confirmPasswordInput.getText().toString().trim().equals(newPasswordInput.getText().toString().trim()) && !confirmPasswordInput.getText().toString().trim().equals("")) {
            isValid = false;
            ToastHelper.showShort("两次输入密码不一致", this);
        }
        return isValid;
    }

    /**
     * 请求服务器修改密码
     */
    private void submitPasswordChange() {
        // All three values are trimmed before sending, matching how validateInputs compared them.
        LotteryServerApi.selectApi(MainActivity.selectedAccount).changePassword(this, oldPasswordInput.getText().toString().trim(), newPasswordInput.getText().toString().trim(),
                confirmPasswordInput.getText().toString().trim(), new LotteryServerApi.ResultCallback() {

                    @Override
                    public void onBegin() {
                        super.onBegin();
                        showProgress();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        super.onError(errorMessage);
                        ToastHelper.showShort(errorMessage, UpdatePasswordActivity.this);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // onBegin shows the progress indicator and onComplete hides it.
                        dismissProgressOnUi();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart is this API's success signal. The local copy is updated before
                        // navigating away, because finish() ends this screen and its input fields.
                        saveLocalPassword();
                        ToastHelper.showShort("修改成功！请重新登录。", UpdatePasswordActivity.this);
                        openActivity(NetAccountSettingActivity.class);
                        finish();
                    }

                });
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        oldPasswordInput = findViewById(R.id.pass1);
        newPasswordInput = findViewById(R.id.passnew);
        confirmPasswordInput = findViewById(R.id.pass_confirm);
        cancelButton = findViewById(R.id.back_btn);
        confirmButton = findViewById(R.id.countBtn);
    }

    /**
     * 保存新密码到数据库里面
     */
    private void saveLocalPassword() {
        if (accountIndex != -1) {
            NetAccountModel account = accountStore.findCompanyById(accountIndex);
            // Stores the confirmation value, which validateInputs required to equal the new
            // password after trimming.
            account.setPwd(confirmPasswordInput.getText().toString().trim());
            accountStore.saveCompany(account);
        }
    }

    private void setButtonBackground(int drawable) {
        cancelButton.setBackground(getResources().getDrawable(drawable));
        confirmButton.setBackground(getResources().getDrawable(drawable));
    }

    private void setupListeners() {
        ((TextView) findViewById(R.id.bet_info_account_name)).setText("修改密码");
        findViewById(R.id.bet_info_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    submitPasswordChange();
                }

            }
        });

    }

    /**
     * 控制背景
     */
    private void applyThemeBackground(int theme) {
        // lotteryType picks the drawable for both buttons. Type 2 further splits on
        // lotterySubType, with 5 and 22 sharing one style and others using the "4" style. Any
        // other type keeps the layout's backgrounds.
        if (theme == 0) {
            setButtonBackground(R.drawable.mc_button_selector);
        } else if (theme == 1) {
            setButtonBackground(R.drawable.gf_button_selector);
        } else if (theme == 2) {
            int subType = MainActivity.lotterySubType;
            if (subType == 2) {
                setButtonBackground(R.drawable.gf_button_selector2);
            } else if (subType == 3) {
                setButtonBackground(R.drawable.cz_button_selector);
            } else if (subType == 4) {
                setButtonBackground(R.drawable.ko_button_selector);
            } else if (subType == 5 || subType == 22) {
                setButtonBackground(R.drawable.al_button_selector);
            } else {
                setButtonBackground(R.drawable.gf_button_selector4);
            }
        } else if (theme == 10) {
            setButtonBackground(R.drawable.al_button_selector10);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        AnalyticsLogger.logLoginEvent("UpdatePasswordActivity");
        accountIndex = getIntent().getIntExtra("compnayId", -1);
        this.accountStore = new AccountDao(this);
        // Order matters: setupListeners and applyThemeBackground use the buttons found by
        // initViews, and accountStore must exist before a successful reply calls
        // saveLocalPassword.
        initViews();   //初始化控件
        setupListeners();//设置监听
        applyThemeBackground(MainActivity.lotteryType);//控制背景
    }

}
