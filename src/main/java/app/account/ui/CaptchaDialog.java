/*
 * Loads a site's /captcha/ page in a WebView and reports the outcome through the integer callback.
 * The constructor only inflates the layout and wires the cancel path, so showCaptcha must be
 * called afterwards: it binds the close button, copies cookies into the jar, starts the load and
 * installs the WebViewClient. The forbidden field is reset by showCaptcha and set by
 * onPageFinished, which then waits for the captcha URL to finish before reporting success.
 */
package app.account.ui;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import java.net.URL;

import app.callback.MessageCallback;
import app.log.DebugLog;
import app.media.AppUtils;
import app.media.CookieJar;
import app.net.SgHttpClient;

/**
 * Shows the captcha page in a WebView. Reports -1 to the callback on cancel (the close button or
 * the back key), and 1 once a finished
 * page URL containing "forbidden_rate" has been seen and the captcha URL then finishes loading.
 */
public class CaptchaDialog extends BaseDialog {

    private final BaseActivity activity;
    private final MessageCallback<Integer> callback;
    private final String url;
    private final NetAccountModel account;
    public static boolean captchaPassed=false;

    /**
     * Stays true for the rest of a showCaptcha run once any finished URL contains
     * "forbidden_rate", so success needs that page first and the captcha URL finishing afterwards.
     */
    boolean forbidden=false;

    public CaptchaDialog(BaseActivity activity, String url, NetAccountModel account, MessageCallback<Integer> callback) {
        super(activity);
        setContentView(R.layout.captcha);
        this.activity = activity;
        this.callback = callback;
        this.url = url;
        this.account = account;
        // Fires on the back key or cancel(); dismiss() alone, as in onCancelClick, does not fire
        // it, so the close button reports -1 itself.
        setOnCancelListener(dialog -> callback.onResult(-1));
    }

    private String parentDomainCookie(String url) {
        String parent = AppUtils.getParentDomain(url);
        return CookieJar.getCookie(parent);
    }

    private void onCancelClick(View view) {
        callback.onResult(-1);
        dismiss();
    }

    public void showCaptcha() {
        final WebView webView = findViewById(R.id.webView);
        final View cancelButton = findViewById(R.id.close);
        cancelButton.setOnClickListener(this::onCancelClick);
        webView.getSettings().setJavaScriptEnabled(true);
        forbidden=false;
        // A non-null, non-empty account cookie overrides the parent-domain cookie.
        String cookie = parentDomainCookie(url);
        if (account != null && account.getCookie() != null && !account.getCookie().isEmpty()) {
            cookie = account.getCookie();
        }
        URL url = null;
        try {
            url = new URL(this.url);
        }
        catch (Throwable ex) {
            DebugLog.tag("SecurImageDialog").error(ex, "parse url failed");
        }
        // An unparsable URL ends here silently: nothing loads and the callback is never called.
        if (url == null) return;

        String baseUrl = "http://" + url.getHost() + (url.getPort() == -1 ? "" : (":" + url.getPort()));
        String urlWithDomain = SgHttpClient.encodeUrl(baseUrl, account);

        if (cookie != null && !cookie.isEmpty()) {
            // copy the cookies into the web view, except the robot5 one
            for (String str : cookie.split(";")) {
                // Pieces keep any leading space left by the split, and a piece is skipped if
                // "robot5" appears anywhere in its name or value.
                if (!str.contains("robot5")) {
                    CookieJar.setCookie(baseUrl, str);
                }
            }
        }
        final String captchaUrl = urlWithDomain + "/captcha/";
        webView.loadUrl(captchaUrl);
        webView.setWebViewClient(new WebViewClient() {
            private void closeDialog() {
                dismiss();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                cancelButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                    if(url.contains("forbidden_rate"))
                        forbidden=true;
                    if(forbidden)
                    {
                        if(url.equals(captchaUrl))
                        {
                            // The account cookie is refreshed from the jar only when the account
                            // already held one.
                            if (account != null  && account.getCookie()!=null && !account.getCookie().isEmpty()) {
                                account.setCookie(parentDomainCookie(CaptchaDialog.this.url));
                            }
                            callback.onResult(1);
                            webView.stopLoading();
                            // Closing waits until the activity is resumed, so the dialog is not
                            // dismissed while the activity is in the background.
                            activity.runWhenResumed(()->closeDialog());
                        }
                    }

            }
        });
    }
}
