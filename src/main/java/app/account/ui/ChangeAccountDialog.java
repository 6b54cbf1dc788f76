/*
 * Lets the user set a custom account name and a new password for a company account by posting four
 * trimmed fields to the company's /Member/SetCustomAccount endpoint, passing the account to
 * postWithSigner. Views are bound in onCreate, so submit can only run once the dialog is shown. On
 * response code 1 the new values are written into the account and stored; on code 2 the server's
 * Data text is shown; both close the dialog.
 */
package app.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.customeview.FloatingEditText;

import org.json.JSONObject;

import app.bet.UrlManager;
import app.net.JsonCallback;
import app.net.RequestParams;
import app.net.SgHttpClient;
import app.storage.AccountDao;
import app.toast.ToastHelper;

public class ChangeAccountDialog extends BaseDialog {
    private Context context;

    private AccountDao accountStore;
    private NetAccountModel account;

    // inputs
    private FloatingEditText accountInput, oldPwdInput, newPwdInput, repeatPwdInput;

    private TextView companyView;


    public ChangeAccountDialog(Context context, NetAccountModel account) {
        super(context);
        this.context = context;
        this.accountStore = new AccountDao(context);
        this.account = account;
    }

    private void bindViews(){
        accountInput = findViewById(R.id.custom_account);
        oldPwdInput = findViewById(R.id.old_pwd);
        newPwdInput = findViewById(R.id.new_pwd);
        repeatPwdInput = findViewById(R.id.repeat_new_pwd);
        companyView = findViewById(R.id.company);
    }

    /**
     * Fields are sent as typed apart from trimming, with no local check that the new password and
     * its repeat match; each OK click sends another request.
     */
    private void submit() {
        SgHttpClient httpClient = new SgHttpClient();
        RequestParams requestParams = new RequestParams();

        requestParams.put("custom_account", accountInput.getText().toString().trim());
        requestParams.put("old_pwd", oldPwdInput.getText().toString().trim());
        requestParams.put("new_pwd", newPwdInput.getText().toString().trim());
        requestParams.put("repeat_new_pwd", repeatPwdInput.getText().toString().trim());

        String url = UrlManager.joinUrl(account.getCompanyAdress(), "/Member/SetCustomAccount");
        httpClient.postWithSigner(url, account, requestParams, new JsonCallback(context) {
            // Failures get only the base JsonCallback handling, and the dialog stays open so the
            // user can try again.
            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                super.onFailure(code, msg, throwable);
            }

            @Override
            public void onResponse(int code, JSONObject o) {
                super.onResponse(code, o);
                // Any code other than 1 or 2 leaves the dialog open with only the base handling.
                if (code == 1) {
                    ToastHelper.showShort("修改成功", context);
                    saveAccount();
                    dismiss();
                }
                else if (code == 2) {
                    ToastHelper.showShort(o.optString("Data"), context);
                    dismiss();
                }
            }
        });
    }

    /**
     * Inputs are read again here, when the response arrives, rather than taken from the values
     * that were sent.
     */
    private void saveAccount() {
        // The passed-in account is changed in place, so callers holding it see the new account
        // name and password.
        account.setAccout(accountInput.getText().toString().trim());
        account.setPwd(newPwdInput.getText().toString().trim());
        // Clears the IntgrationCompany flag before saving, so the stored account is no longer
        // marked with it.
        account.setIntgrationCompany(false);
        accountStore.saveCompany(account);
    }

    private void bindListeners() {

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_account_dialog);
        bindViews();
        bindListeners();

        // The company line appears only when an account was given; submit needs a non-null account
        // for the URL and the signed post.
        if (account != null) {
            companyView.setText("公司: " + account.getCompanyName());
            companyView.setVisibility(View.VISIBLE);
        }
    }
}
