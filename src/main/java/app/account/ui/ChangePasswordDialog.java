/*
 * Posts the old, new and repeated passwords, trimmed, to the company's /Member/ChangePassword
 * endpoint, passing the given account to postWithSigner. Views are bound in onCreate, so submit
 * only works after the dialog is shown. Response code 1 stores the new password on the account and
 * persists it; code 2 shows the server's Data text; both close the dialog, while other codes and
 * failures leave it open.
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

public class ChangePasswordDialog extends BaseDialog {
    private Context context;

    private AccountDao accountStore;
    private NetAccountModel account;

    // inputs
    private FloatingEditText oldPwdInput, newPwdInput, repeatPwdInput;

    private TextView companyView;


    public ChangePasswordDialog(Context context, NetAccountModel account) {
        super(context);
        this.context = context;
        this.accountStore = new AccountDao(context);
        this.account = account;
    }

    private void bindViews(){
        oldPwdInput = findViewById(R.id.old_pwd);
        newPwdInput = findViewById(R.id.new_pwd);
        repeatPwdInput = findViewById(R.id.repeat_new_pwd);
        this.companyView = findViewById(R.id.company);
    }

    /**
     * There is no local check that the two new-password fields match, and each OK click posts
     * again.
     */
    private void submit() {
        SgHttpClient httpClient = new SgHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("old_pwd", oldPwdInput.getText().toString().trim());
        requestParams.put("new_pwd", newPwdInput.getText().toString().trim());
        requestParams.put("repeat_new_pwd", repeatPwdInput.getText().toString().trim());

        String url = UrlManager.joinUrl(account.getCompanyAdress(), "/Member/ChangePassword");
        httpClient.postWithSigner(url, account, requestParams, new JsonCallback(context) {
            @Override
            public void onResponse(int code, JSONObject o) {
                super.onResponse(code, o);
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
     * Only the password changes on the passed-in account object; the account name and other fields
     * are saved as they were.
     */
    private void saveAccount() {
        account.setPwd(newPwdInput.getText().toString().trim());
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
        setContentView(R.layout.change_password_dialog);
        bindViews();
        bindListeners();

        // Without an account the company line stays as the layout defines it; submit needs a
        // non-null account for the URL and the signed post.
        if (account != null) {
            companyView.setText("公司: " + account.getCompanyName());
            companyView.setVisibility(View.VISIBLE);
        }
    }
}
