package app.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import app.account.ui.WebLoginDialog;
import app.bet.LotteryServerApi;

import com.brasaren.newfiveseven.integration.model.NetAccountModel;

/**
 * Script interface of WebLoginDialog's login page ("webandroid1688"): the site's alert text ends
 * the login with an error.
 */
public class LoginJsBridge {
    private final Context context;
    private final WebLoginDialog dialog;
    private final LotteryServerApi.ResultCallback<NetAccountModel> callback;

    public LoginJsBridge(Context context, WebLoginDialog dialog, LotteryServerApi.ResultCallback<NetAccountModel> callback) {
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
    }

    /**
     * Called by the page's script on the WebView's bridge thread, so the work is posted to the
     * main thread.
     */
    @JavascriptInterface
    public void on1688ErrorMsg(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(msg);
                dialog.dismiss();
            }
        });
    }
}
