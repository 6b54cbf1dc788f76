/*
 * Logs in to the account's site in a WebView and hands back the session cookie. The constructor
 * sets the layout, builds the start URL, registers WebView cleanup on dismiss, and notifies the
 * activity on cancel. startLogin clears cookies and loads the URL with a JavaScript bridge. When
 * the first matching page finishes, it injects a script that fills in the stored credentials,
 * clicks login and forwards any alert text through the bridge; only then is the WebView added and
 * the dialog shown. A navigation to a URL containing action=sinfo or rule counts as success: its
 * cookie is stored on the account, the callback receives the account, and the dialog closes.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brasaren.newfiveseven.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.activity.NetAccountSettingActivity;

import app.bet.LotteryServerApi;
import app.media.AppUtils;
import app.media.CookieJar;
import app.toast.AnalyticsLogger;
import app.web.LoginJsBridge;

public class WebLoginDialog extends BaseDialog {

    /**
     * Name under which the bridge is exposed to page script; the injected script and the dismiss
     * cleanup both use this same name.
     */
    private final String bridgeName = "webandroid1688";
    private FrameLayout container;
    private WebView webView;
    private String url;
    private NetAccountModel account;
    private LoginJsBridge jsBridge;
    private Context context;
    private LotteryServerApi.ResultCallback<NetAccountModel> callback;

    public WebLoginDialog(
        Context context, NetAccountModel account, LotteryServerApi.ResultCallback<NetAccountModel> callback) {
        super(context);
        this.context = context;
        this.setContentView(R.layout.dialog_trans);
        this.account = account;
        this.callback = callback;
        // The account address also serves as the page filter in onPageFinished.
        this.url = AppUtils.ensureHttpPrefix(account.getCompanyAdress()) + "/?bmwid=1";

        setOnDismissListener(
            new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Null if startLogin never ran.
                    if (webView != null) {
                        webView.removeJavascriptInterface(bridgeName);
                        // The page is cleared and the WebView detached from the container before
                        // destroy, which comes last.
                        webView.loadUrl("about:blank");
                        container.removeView(webView);
                        webView.destroy();
                    }
                }
            });

        setOnCancelListener(
            new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ((NetAccountSettingActivity) context).onWebLoginCancelled();
                }
            });
    }

    // Escapes a value for use inside a single-quoted JavaScript string.
    private static String escapeJs(String value) {
        // String.valueOf turns null into the text "null". Backslashes are doubled first, so the
        // escapes added afterwards are not doubled again; for example, it's becomes it\'s.
        return String.valueOf(value)
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r");
    }

    public void startLogin() {
        AnalyticsLogger.logEventWithParam("verification_Code", "event");

        container = findViewById(R.id.dt_llContainer);
        // Clearing cookies first ensures that the cookie read on success comes from this login.
        CookieJar.getCookieManager().removeAllCookie();
        CookieJar.getCookieManager().removeSessionCookie();
        jsBridge = new LoginJsBridge(context, this, callback);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The bridge is added before loadUrl, so the page can reach it.
        webView.addJavascriptInterface(jsBridge, bridgeName);
        webView.loadUrl(url);
        webView.setWebViewClient(
            new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // The script reads the per-form suffix from the Hrand field to build the input
                    // ids, then fills in and submits the form. It then polls every 100 ms for an
                    // alert box and sends the alert's text to on1688ErrorMsg once, after which it
                    // stops polling.
                    String jsCode =
                        "javascript:"
                            + " {"
                            + "$('.bgdivmain').next().hide();"
                            + "$('.bgdiv').hide();"
                            + "$('.bgdivdx').attr('style', 'top: 0 !important;left: 0 !important;margin: 0 !important;padding: 0 !important;');"
                            + "var rd = $('#loginfrm input[name=Hrand]').val();"
                            + "var inputAccountId = \"#admin_username\" + rd;"
                            + "var inputPasswordId = \"#admin_password\" + rd;"
                            + "$(inputAccountId).val('"
                            + escapeJs(account.getAccout())
                            + "');"
                            + "$(inputPasswordId).val('"
                            + escapeJs(account.getPwd())
                            + "');"
                            + "$('#login_admin')[0].click();"
                            + "$('#loginx').hide();"
                            +
                            // 登录弹出验证码后的回调
                            "var timer = setInterval(function() {"
                            + "var dilog = $('#jq_alert_window_box');"
                            + "if (dilog.length > 0) {"
                            + "var errorMsg = $('.alert_content').text();"
                            + bridgeName
                            + ".on1688ErrorMsg(errorMsg);"
                            + "clearInterval(timer);"
                            + "}"
                            + "}, 100);"
                            + "};";

                    // Only the first page on the account's address gets the script; a later page
                    // (e.g. after the login post) finds the WebView already in the container. The
                    // dialog shows only after injection and only while the activity is not
                    // finishing, since showing a dialog for a finishing activity fails.
                    if (url.contains(account.getCompanyAdress()) && webView.getParent() == null) {
                        webView.loadUrl(jsCode);
                        container.addView(webView);
                        if(!((Activity) context).isFinishing()){
                            show();
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // For navigations routed here, returning true stops the WebView from loading
                    // them; only a matching URL completes the login.
                    if (url.contains("action=sinfo") || url.contains("rule")) {
                        // The cookie is read for the matched URL, after the login has set it.
                        String cookie = CookieJar.getCookie(url);
                        account.setCookie(cookie);
                        callback.onResult(account);
                        dismiss();
                    }
                    return true;
                }
            });
    }
}
