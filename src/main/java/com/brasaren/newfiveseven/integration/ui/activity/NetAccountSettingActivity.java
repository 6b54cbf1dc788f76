/*
 * Lists up to 20 stored company accounts, lets the user enable or disable them, and logs the
 * enabled ones in one after another before opening MainActivity. The login button leads through a
 * storage permission request and a version check to loginEnabledAccounts, which fills loginQueue
 * and expands type-99 accounts into their sub-accounts. loginNext refreshes one queued account at
 * a time, and its next step depends on company type. Company type 0 accounts have their name and
 * password encrypted by a hidden WebView page, whose JavaScript calls back into this activity
 * before saveAndLogin runs. Every other account goes straight to saveAndLogin. saveAndLogin counts
 * successes until they reach totalCount, and loginTime marks the current round so that callbacks
 * from an ended round are dropped.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import adapter.NetAccountAdapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bet.LotteryServerApi;
import app.bet.MemberApi;
import app.config.AppSettings;
import app.event.LoginEvent;
import app.event.VersionFailedEvent;
import app.storage.AccountDao;
import app.toast.AnalyticsLogger;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.RsaPublicKeyModel;
import com.brasaren.newfiveseven.integration.model.RsaPublicKeyModel_hf;
import com.brasaren.newfiveseven.integration.model.UpdateVersionModel;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.collections.CollectionsKt;

import app.media.AppUtils;
import app.media.CookieJar;

public class NetAccountSettingActivity extends BaseActivity {
    /**
     * Rebuilt from storage by loadAccounts on each call, so any references taken before a reload
     * point at the old list.
     */
    private ArrayList<NetAccountModel> accounts;
    /**
     * Consumed in order by loginNext through loginIndex and cleared at the start of each round.
     */
    private ArrayList<NetAccountModel> loginQueue;
    private RecyclerView recyclerView;
    private Button backButton, loginButton, enableButton, disableButton, addButton;
    private ImageView infoImage;
    private NetAccountAdapter adapter;
    private ProgressDialog requestDialog;
    /**
     * successCount counts finished logins, totalCount counts queued logins, and MainActivity opens
     * when they become equal; loginIndex is the next queue position to take.
     */
    private int successCount = 0, totalCount = 0, loginIndex = 0;
    private long lastClickTime;
    private final int clickIntervalMs = 1000;
    private WebView webView;
    /**
     * Account whose credentials the WebView is encrypting; set when a public key arrives and read
     * by the JavaScript callbacks.
     */
    private NetAccountModel pendingAccount;
    // Marks the current login round; callbacks from an older round are ignored
    private long loginTime = 0;
    private RsaPublicKeyModel_hf rsaPublicKeyHf;
    private RsaPublicKeyModel rsaPublicKey;
    private AccountDao accountDao;

    /**
     * Returns an empty source instead of an error, so one account's failed check does not end the
     * merged stream. The message is kept for the error dialog.
     */
    private static ObservableSource<UpdateVersionModel> recordVersionFailure(NetAccountModel account, ConcurrentLinkedQueue<String> messages, Throwable throwable) {
        new VersionFailedEvent(account, throwable.getMessage()).send(true);
        messages.add(throwable.getMessage());
        return Observable.empty();
    }

    /**
     * Runs one account's update check, turning a failure into a recorded message plus no item.
     */
    private static ObservableSource<UpdateVersionModel> checkVersion(ConcurrentLinkedQueue<String> messages, NetAccountModel account) {
        return LotteryServerApi.selectApi(account).checkUpdate(account)
                .onErrorResumeNext((Throwable throwable) -> recordVersionFailure(account, messages, throwable));
    }

    /**
     * Deferred through runWhenResumed, so the dialog is not dismissed while the activity is not
     * resumed.
     */
    private void dismissDialog(ProgressDialog progressDialog) {
        runWhenResumed(progressDialog::dismiss);
    }

    /**
     * A download URL is stored only when it is well-formed; versionCheck receives
     * loginEnabledAccounts as the way to go on to logging in.
     */
    private void onVersionChecked(UpdateVersionModel updateVersionModel) {
        if (URLUtil.isValidUrl(updateVersionModel.getDownloadUrl())) {
            AppSettings.Holder.INSTANCE.setDownloadUrl(updateVersionModel.getDownloadUrl());
        }
        updateVersionModel.versionCheck(this, () -> NetAccountSettingActivity.this.loginEnabledAccounts());
    }

    /**
     * The OK button needs no action beyond the dialog closing.
     */
    private static void onVersionDialogOk(DialogInterface dialogInterface, int id) {
    }

    /**
     * The HashSet drops duplicate messages, so three accounts failing with the same text show one
     * line; their order is not kept.
     */
    private void showVersionError(ConcurrentLinkedQueue<String> messages, Throwable throwable) {
        new AlertDialog.Builder(this).setTitle("版本检测失败")
                .setIcon(R.mipmap.msg)
                .setMessage(String.join("\n", new HashSet(messages)))
                .setPositiveButton(R.string.action_ok, NetAccountSettingActivity::onVersionDialogOk).show();
    }

    /**
     * Cancelling the progress dialog disposes the version check, so no login follows from it.
     */
    private static void disposeOnDismiss(Disposable disposable, DialogInterface dialogInterface) {
        disposable.dispose();
    }

    private void openInfo(View view) {
        startActivity(new Intent(this, InfoActivity.class));
    }

    /**
     * Starts the login of the next queued account. Each success path returns here through
     * saveAndLogin until the queue is used up.
     */
    private void loginNext() {
        if (hasBeenDestroyed() || isFinishing()) {
            return;
        }

        // The queue is used up; for example, size 3 and loginIndex 3 gives 3 > 2.
        if (loginIndex > loginQueue.size() - 1) {
            return;
        }

        final NetAccountModel account = loginQueue.get(loginIndex);
        // Stamps the account with this round's id so saveAndLogin can ignore it if the round has
        // since ended.
        account.setLoginTime(loginTime);
        // The index advances before the request, so the next call takes the following account.
        loginIndex++;
        requestDialog.setTitle("正在登录" + account.getCompanyName());
        LotteryServerApi.ResultCallback<NetAccountModel> resultCallback = new LotteryServerApi.ResultCallback<NetAccountModel>() {
            @Override
            public void onError(String error) {
                // Showing and then dismissing requestDialog fires its dismiss listener, which
                // renews loginTime and so ends the round.
                super.onError(error);

                if (isFinishing()) {
                    return;
                }
                String message = "公司: " + account.getCompanyName() + "\n" + error;
                requestDialog.show();
                showMessageDialog(message);
                dismissLoading();
            }

            @Override
            public void onResult(NetAccountModel result) {
                // Company type 0 needs RSA-encrypted credentials first, with lottery type 2 using
                // the _hf key format. Other types go straight to saveAndLogin.
                if (result.getCompanyType() == 0) {
                    if (account.getLotteryType() == 2) {
                        loginRsaHf(result);
                    } else {
                        loginRsa(result);
                    }
                } else {
                    saveAndLogin(result);
                }
            }
        };
        LotteryServerApi.selectApi(account).refreshAccount(this, account, resultCallback);
    }

    /**
     * Starts a new login round: reloads accounts, resets counters and the queue, and takes a new
     * loginTime.
     */
    private void loginEnabledAccounts() {
        AnalyticsLogger.logEvent("LoginCompany");
        loadAccounts();
        MainActivity.clearAccounts();
        loginQueue.clear();
        successCount = 0;
        totalCount = 0;
        loginIndex = 0;
        loginTime = System.currentTimeMillis();
        // [0]: integration accounts being expanded, [1]: expansions finished
        int[] expansions = new int[2];
        // Cookies are cleared so that saveAndLogin reads only cookies set during this round.
        CookieJar.getCookieManager().removeSessionCookie();
        CookieJar.getCookieManager().removeAllCookie();
        new LoginEvent().setAccounts(CollectionsKt.filter(accounts, NetAccountModel::isEnable)).send(false);

        for (final NetAccountModel account : accounts) {
            if (account.isEnable()) {
                // Integration accounts are not queued themselves. Their sub-accounts are fetched
                // asynchronously and counted in expansions[0] before the request starts.
                if (account.getLotteryType() == 99) {
                    expansions[0] = expansions[0] + 1;
                    LotteryServerApi.ResultCallback<List<NetAccountModel>> resultCallback = new LotteryServerApi.ResultCallback<List<NetAccountModel>>() {
                        @Override
                        public void onError(String error) {
                            super.onError(error);

                            String message = "公司: " + account.getCompanyName() + "\n" + error;
                            requestDialog.show();
                            showMessageDialog(message);
                            dismissLoading();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            expansions[1] = expansions[1] + 1;
                            // Start the chain only after every integration account has delivered
                            // its sub-accounts. Example: two type-99 accounts give expansions =
                            // {2, 0}, so only the second onComplete (expansions[1] == 2) calls
                            // loginNext.
                            if (expansions[0] == expansions[1] && !loginQueue.isEmpty()) {
                                requestDialog.setTitle("请稍后");
                                requestDialog.show();
                                loginNext();
                            }
                        }

                        @Override
                        public void onResult(List<NetAccountModel> result) {
                            super.onResult(result);

                            // Each sub-account adds one to totalCount. Nested type-99 items go to
                            // the head of the queue so loginNext takes them before the others.
                            for (NetAccountModel item : result) {
                                totalCount++;

                                if (item.getLotteryType() == 99) {
                                    loginQueue.add(0, item);
                                } else {
                                    loginQueue.add(item);
                                }
                            }
                        }
                    };
                    // loginAndFetch refreshes the integration account, then delivers its
                    // sub-accounts to this callback.
                    loginAndFetch(this, account, resultCallback);
                } else {
                    // A plain enabled account counts as one login.
                    totalCount++;
                    loginQueue.add(account);
                }
            }
        }
        // The chain starts here only when no expansion is pending; otherwise the last expansion's
        // onComplete starts it.
        if (!isFinishing() && !loginQueue.isEmpty() && expansions[0] == 0) {
            requestDialog.setTitle("请稍后");
            requestDialog.show();
            loginNext();
        }
    }

    private void initWebView() {
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/rsa.html");
        webView.addJavascriptInterface(this, "android");
    }

    /**
     * lastClickTime is updated even when a click is rejected, so steady tapping keeps being
     * refused. With taps at 0, 600 and 1200 ms, and none in the second before 0, only the first
     * passes, because 1200 is only 600 ms after the previous tap.
     */
    private boolean canClick() {
        long current = System.currentTimeMillis();
        boolean result = current - lastClickTime >= clickIntervalMs;
        lastClickTime = current;
        return result;
    }

    /**
     * Only these accounts take part in the version check; type-99 integration accounts are left
     * out.
     */
    private static Boolean isLoginEligible(NetAccountModel account) {
        return account.isEnable()
                && account.isWang()
                && account.getLotteryType() != 99;
    }

    private void checkVersionThenLogin() {
        List<NetAccountModel> eligibleAccounts = CollectionsKt.filter(accounts, NetAccountSettingActivity::isLoginEligible);
        // With nothing to check, the login round starts at once.
        if (eligibleAccounts.isEmpty()) {
            loginEnabledAccounts();
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("版本更新");
        progressDialog.setMessage("新版本检测中...");
        progressDialog.show();
        // Failures are recorded before observeOn moves delivery to the main thread, so they may
        // arrive on other threads.
        ConcurrentLinkedQueue<String> messages = new ConcurrentLinkedQueue<>();
        // flatMap runs every account's check, and firstOrError keeps the first update result and
        // disposes the rest. If every check fails, the stream is empty and the error handler shows
        // the collected messages.
        Disposable subscription = Observable.fromIterable(eligibleAccounts)
                .flatMap(account -> checkVersion(messages, account))
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> NetAccountSettingActivity.this.dismissDialog(progressDialog))
                .subscribe(result -> NetAccountSettingActivity.this.onVersionChecked(result),
                        throwable -> NetAccountSettingActivity.this.showVersionError(messages, throwable));

        // The listener is set after subscribing because it needs the Disposable. doFinally's
        // dismissal after a result also passes through it.
        progressDialog.setOnDismissListener(dialogInterface -> disposeOnDismiss(subscription, dialogInterface));
        getDisposables().add(subscription);
    }

    /**
     * Fetches account info, merges the session cookie into the result, and hands the result to
     * MainActivity. It then either finishes the round or calls loginNext.
     */
    private void saveAndLogin(final NetAccountModel account) {
        final LotteryServerApi.ResultCallback<NetAccountModel> resultCallback = new LotteryServerApi.ResultCallback<NetAccountModel>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(String error) {
                super.onError(error);

                // A different loginTime means the round ended, for example when requestDialog was
                // dismissed, so this late reply is dropped.
                if (loginTime != account.getLoginTime()) {
                    return;
                }
                // For integration companies, a "this account has been disabled" or "has been
                // deactivated" error counts as done and the chain goes on. Any other error ends
                // the round with a message.
                if (!account.isIntgrationCompany() || (!error.contains("此帐号已被禁用") && !error.contains("已被停用"))) {
                    String message = "公司: " + account.getCompanyName() + "\n" + error;
                    dismissLoading();
                    showMessageDialog(message);
                    return;
                }
                successCount++;
                if (successCount == totalCount) {
                    dismissLoading();
                    Intent intent = new Intent(NetAccountSettingActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    loginNext();
                }
            }

            @Override
            public void onResult(final NetAccountModel result) {
                if (loginTime != account.getLoginTime()) {
                    return;
                }
                // The cookie for the company address's parent domain is combined with the one
                // returned by the server. For example, a jar value of "a=1" and a result of "b=2"
                // give "a=1; b=2", and an empty jar gives just "b=2".
                String cookie = CookieJar.getCookie(AppUtils.getParentDomain(AppUtils.ensureHttpPrefix(account.getCompanyAdress())));
                if (TextUtils.isEmpty(cookie)) {
                    cookie = "";
                }

                if (!TextUtils.isEmpty(result.getCookie())) {
                    if (TextUtils.isEmpty(cookie)) {
                        cookie = result.getCookie();
                    } else {
                        cookie += "; " + result.getCookie();
                    }
                }

                result.setCookie(cookie);
                result.setCompanyAdress(result.getCompanyAdress());
                // The jar is cleared after the cookie is captured, so the next account's login
                // starts without it.
                CookieJar.getCookieManager().removeSessionCookie();
                CookieJar.getCookieManager().removeAllCookie();
                MainActivity.addAccount(result);
                successCount++;

                // For example, with totalCount 3, the third success opens MainActivity, and the
                // first two call loginNext.
                if (successCount == totalCount) {
                    NetAccountSettingActivity.this.dismissLoading();
                    Intent intent = new Intent(NetAccountSettingActivity.this, MainActivity.class);
                    NetAccountSettingActivity.this.startActivity(intent);
                } else {
                    NetAccountSettingActivity.this.loginNext();
                }
            }
        };
        LotteryServerApi.selectApi(account).getAccountInfo(this, account, resultCallback);
    }

    /**
     * Two steps: refresh the integration account, then fetch its integration URLs, passing their
     * result and completion on to resultCallback. A failure at either step shows the company's
     * error and ends the round.
     */
    private void loginAndFetch(final Context context, final NetAccountModel intagrationModel, final LotteryServerApi.ResultCallback<List<NetAccountModel>> resultCallback) {
        LotteryServerApi.ResultCallback<NetAccountModel> callback = new LotteryServerApi.ResultCallback<NetAccountModel>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                String message = "公司: " + intagrationModel.getCompanyName() + "\n" + error;
                requestDialog.show();
                showMessageDialog(message);
                dismissLoading();
            }

            @Override
            public void onResult(NetAccountModel result) {
                MemberApi.fetchIntegrationUrls(context,
                        intagrationModel,
                        new LotteryServerApi.ResultCallback<ArrayList<NetAccountModel>>() {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                resultCallback.onComplete();
                            }

                            @Override
                            public void onError(String error) {
                                super.onError(error);

                                String message = "公司: " + intagrationModel.getCompanyName() + "\n" + error;
                                requestDialog.show();
                                showMessageDialog(message);
                                dismissLoading();
                            }

                            @Override
                            public void onResult(ArrayList<NetAccountModel> result) {
                                super.onResult(result);
                                resultCallback.onResult(result);
                            }
                        });
            }
        };

        LotteryServerApi.selectApi(intagrationModel).refreshAccount(this, intagrationModel, callback);
    }

    /**
     * Binds the views and click handlers. accountDao is created here because loadAccounts, called
     * from onStart, needs it.
     */
    private void initViews() {
        accountDao = new AccountDao(this);
        recyclerView = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.backbtn);
        loginButton = findViewById(R.id.login_btn);
        enableButton = findViewById(R.id.activate_bnt);
        disableButton = findViewById(R.id.desactivate_bnt);
        addButton = findViewById(R.id.add_bnt);
        infoImage = findViewById(R.id.img_info);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        enableButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only accounts with the setting flag are changed and saved, and loadAccounts sets
                // that flag on each account it loads. The adapter is then rebuilt to show the
                // change.
                for (NetAccountModel account : accounts) {
                    if (account.isSetting()) {
                        account.setEnable(true);
                        accountDao.saveCompany(account);
                    }
                }
                adapter = new NetAccountAdapter(accounts, getApplicationContext());
                recyclerView.setAdapter(adapter);
            }
        });
        disableButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                for (NetAccountModel account : accounts) {
                    if (account.isSetting()) {
                        account.setEnable(false);
                        accountDao.saveCompany(account);
                    }
                }
                adapter = new NetAccountAdapter(accounts, getApplicationContext());
                recyclerView.setAdapter(adapter);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(NetAccountSettingActivity.this, CompanySettingActivity.class);
                Bundle bundle = new Bundle();
                // CompanySettingActivity receives the whole list and the next free slot index as a
                // string.
                bundle.putSerializable("accounts", accounts);
                intent.putExtras(bundle);
                intent.putExtra("companyIndex", String.valueOf(accounts.size()));
                startActivity(intent);
            }

        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignores taps with no accounts or within a second of the last tap.
                if (accounts.isEmpty() || !NetAccountSettingActivity.this.canClick()) {
                    return;
                }
                NetAccountSettingActivity.this.requestStoragePermission(() -> {
                    NetAccountSettingActivity.this.checkVersionThenLogin();
                    return null;
                });
            }
        });
        infoImage.setOnClickListener(view -> openInfo(view));
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal of a javascript:
    // URL, which the WebView percent-decodes before running it (so "%" is sent as "%25").
    private static String quoteJs(String value) {
        if (value == null) {
            return "null";
        }
        // Backslashes are escaped first so the escapes added afterward are not doubled. For
        // example, a'b%c becomes a\'b%25c. A null value yields the text null, which lands inside
        // the quotes as that string.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25");
    }

    /**
     * Fetches the company's RSA key, then asks the page to encrypt the account name and the
     * password. The page answers through jsCallAndroidArgs and jsCallAndroidArgs2, and
     * saveAndLogin starts from the second answer, which is expected to come after the first.
     */
    private void loginRsa(final NetAccountModel account) {
        LotteryServerApi.ResultCallback<RsaPublicKeyModel> resultCallback = new LotteryServerApi.ResultCallback<RsaPublicKeyModel>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(String error) {
                super.onError(error);

                String message = "公司: " + account.getCompanyName() + "\n" + error;
                dismissLoading();
                showMessageDialog(message);
            }

            @Override
            public void onResult(final RsaPublicKeyModel result) {
                // Stored in fields because the JavaScript callbacks get only the encrypted hex
                // string.
                rsaPublicKey = result;
                pendingAccount = account;
                webView.loadUrl("javascript:javacalljswith('" + quoteJs(account.getAccout()) + "','" + quoteJs(result.getData().getRsaPublickKeyHex()) + "','" + quoteJs(result.getData().getRsaExponentHex()) + "')");
                webView.loadUrl("javascript:javacalljswith2('" + quoteJs(account.getPwd()) + "','" + quoteJs(result.getData().getRsaPublickKeyHex()) + "','" + quoteJs(result.getData().getRsaExponentHex()) + "')");
            }
        };

        LotteryServerApi.selectApi(account).fetchPublicKey(this, account, resultCallback);
    }

    @JavascriptInterface
    public void jsCallAndroidArgs(String accoutHex) {
        pendingAccount.setRsaPublickKeyHex(rsaPublicKey.getData().getRsaPublickKeyHex());
        pendingAccount.setRsaExponentHex(rsaPublicKey.getData().getRsaExponentHex());
        pendingAccount.setAccoutHex(accoutHex);
    }

    @JavascriptInterface
    public void jsCallAndroidArgs2(String pwdHex) {
        pendingAccount.setRsaPublickKeyHex(rsaPublicKey.getData().getRsaPublickKeyHex());
        pendingAccount.setRsaExponentHex(rsaPublicKey.getData().getRsaExponentHex());
        pendingAccount.setPwdHex(pwdHex);
        runOnUiThread(new Runnable() {
            public void run() {
                saveAndLogin(pendingAccount);
            }
        });
    }

    @JavascriptInterface
    public void jsCallAndroidArgs_hf(String accoutHex) {
        pendingAccount.setRsaPublickKeyHex(rsaPublicKeyHf.getData().getAccount());
        pendingAccount.setAccoutHex(accoutHex);
    }

    @JavascriptInterface
    public void jsCallAndroidArgs2_hf(String pwdHex) {
        pendingAccount.setRsaPublickKeyHex(rsaPublicKeyHf.getData().getAccount());
        pendingAccount.setPwdHex(pwdHex);
        runOnUiThread(new Runnable() {
            public void run() {
                saveAndLogin(pendingAccount);
            }
        });
    }

    /**
     * Same flow as loginRsa, but it uses the _hf key request and the page's _hf functions, which
     * answer through the _hf callbacks.
     */
    private void loginRsaHf(final NetAccountModel account) {
        LotteryServerApi.ResultCallback<RsaPublicKeyModel_hf> resultCallback = new LotteryServerApi.ResultCallback<RsaPublicKeyModel_hf>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(String error) {
                super.onError(error);

                String message = "公司: " + account.getCompanyName() + "\n" + error;
                dismissLoading();
                showMessageDialog(message);
            }

            @Override
            public void onResult(final RsaPublicKeyModel_hf result) {
                rsaPublicKeyHf = result;
                pendingAccount = account;
                webView.loadUrl("javascript:javacalljswith_hf('" + quoteJs(account.getAccout()) + "','" + quoteJs(result.getData().getAccount()) + "')");
                webView.loadUrl("javascript:javacalljswith2_hf('" + quoteJs(account.getPwd()) + "','" + quoteJs(result.getData().getAccount()) + "')");
            }
        };

        LotteryServerApi.selectApi(account).fetchPublicKeyHf(this, account, resultCallback);
    }

    private void initLayoutManager() {
        // The account list is shown in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_account_activity);
        AnalyticsLogger.logLoginEvent("NetAccountSettingActivity");
        loginQueue = new ArrayList<>();
        initWebView();
        initViews();
        initLayoutManager();
        requestDialog = new ProgressDialog(this);
        requestDialog.setMessage("请求中...");
        requestDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loginTime = System.currentTimeMillis();
            }
        });
    }

    @Override
    protected void onStart() {
        // Reloading here shows changes saved by CompanySettingActivity when the user returns.
        super.onStart();
        loadAccounts();
    }

    /**
     * WebLoginDialog was cancelled: the round ends.
     */
    public void onWebLoginCancelled() {
        dismissLoading();
    }

    /**
     * Does nothing before the dialog exists or while finishing; otherwise the dismissal also ends
     * the round through the dismiss listener.
     */
    public void dismissLoading() {
        if (requestDialog == null || isFinishing()) {
            return;
        }
        requestDialog.dismiss();
    }

    /**
     * Reads the 20 storage slots 0 to 19, treating a slot with an empty company name as unused.
     * The add button is disabled once all 20 are taken.
     */
    public void loadAccounts() {
        int i;

        accounts = new ArrayList<>();
        for (i = 0; i < 20; i++) {
            NetAccountModel account = accountDao.findCompanyById(i);
            if (!TextUtils.isEmpty(account.getCompanyName())) {
                account.setSetting(true);
                accounts.add(account);
            }
        }
        adapter = new NetAccountAdapter(accounts, this);
        recyclerView.setAdapter(adapter);
        addButton.setEnabled(accounts.size() < 20);
    }
}
