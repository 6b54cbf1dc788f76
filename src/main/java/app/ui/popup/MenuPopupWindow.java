/*
 * Builds the main screen's drop-down menu from an inflated layout, shows or hides entries by
 * account type and single mode, and routes each tapped entry to a screen launch, a dialog or a
 * logout. The constructor must call initViews before bindClickListeners, because binding
 * dereferences the views that initViews looks up. Every tap goes through onClick, which runs the
 * matching action and then dismisses the popup. Logging out sends one server call per account in
 * MainActivity.allAccounts and counts them in a static counter shared by all instances.
 */
package app.ui.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.bet.LotteryServerApi;
import app.toast.AnalyticsLogger;
import app.toast.ToastHelper;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.global.SSApplication;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.activity.BluetoothDeviceListActivity;
import com.brasaren.newfiveseven.integration.ui.activity.DemoActivity;
import com.brasaren.newfiveseven.integration.ui.activity.InfoActivity;
import com.brasaren.newfiveseven.integration.ui.activity.LogActivity;
import com.brasaren.newfiveseven.integration.ui.activity.LotteryNumberActivity;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;
import com.brasaren.newfiveseven.integration.ui.activity.MoreWebViewActivity;
import com.brasaren.newfiveseven.integration.ui.activity.NetSpeedDetialActivity;
import com.brasaren.newfiveseven.integration.ui.activity.UpdatePasswordActivity;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import kotlin.Unit;

public class MenuPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Holds the same object as mainActivity, typed as a plain Context for intents and dialogs;
     * logoutAll casts it to BaseActivity to finish it.
     */
    private Context context;
    private MainActivity mainActivity;
    private TextView demoView;
    private TextView rulesView;
    private View snapshotView;
    private TextView lotteryView;
    private TextView logView;
    private TextView selectLogView;
    private TextView infoView;
    private TextView updatePwdView;
    private TextView bluetoothView;
    private TextView exitView;
    private TextView versionView;
    private TextView netSpeedView;
    private NetAccountModel account;
    /**
     * When true, hides the password entry and both log entries, whatever the account's company
     * type.
     */
    private boolean singleMode;
    /**
     * Static, so it is shared by every popup instance; logoutAll resets it to zero before sending
     * the logouts.
     */
    private static int logoutCount;

    /**
     * The activity acts both as the context for inflation and launches and as the host for
     * Bluetooth permission requests.
     */
    public MenuPopupWindow(MainActivity activity, int width, NetAccountModel account, boolean singleMode) {
        super(activity);
        this.context = activity;
        this.mainActivity = activity;
        this.account = account;
        View v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_menu, null);
        this.setWidth(width);
        // The height follows the inflated menu.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(v);
        // A transparent background leaves only the inflated layout visible.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.singleMode = singleMode;
        // Must run before bindClickListeners, which calls setOnClickListener on the fields
        // assigned here and would throw NullPointerException on unassigned ones.
        this.initViews(v);
        this.bindClickListeners();
        // Outside touches and focus let a tap elsewhere or the back key dismiss the popup.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
    }

    /**
     * Picks the server API for this account and starts its logout; the counter advances in the
     * callback's onStart, not when the logout completes.
     */
    private void logoutAccount(final NetAccountModel setting) {
        LotteryServerApi.selectApi(setting).logout(context, setting, new LotteryServerApi.ResultCallback() {
            @Override
            public void onStart() {
                super.onStart();
                logoutCount++;
                // Toast once every account has been handled
                if (logoutCount == MainActivity.allAccounts.size()) {
                    ToastHelper.showShort("成功退出", context);
                }
            }
        });
    }

    private void bindClickListeners() {
        rulesView.setOnClickListener(this);
        snapshotView.setOnClickListener(this);
        demoView.setOnClickListener(this);
        lotteryView.setOnClickListener(this);
        logView.setOnClickListener(this);
        selectLogView.setOnClickListener(this);
        updatePwdView.setOnClickListener(this);
        bluetoothView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        netSpeedView.setOnClickListener(this);
        infoView.setOnClickListener(this);
    }

    private void initViews(View v) {
        demoView = v.findViewById(R.id.tv_demo);
        rulesView = v.findViewById(R.id.tv_rules);
        snapshotView = v.findViewById(R.id.tv_snapshot);
        // The snapshot entry is hidden when the current lottery has multiple sub-types.
        snapshotView.setVisibility(MainActivity.isMultiSubTypeLottery() ? View.GONE : View.VISIBLE);
        lotteryView = v.findViewById(R.id.tv_lottery);
        logView = v.findViewById(R.id.tv_log);
        selectLogView = v.findViewById(R.id.tv_select_log);
        updatePwdView = v.findViewById(R.id.tv_update_password);
        bluetoothView = v.findViewById(R.id.tv_bluetooth_setting);
        exitView = v.findViewById(R.id.tv_exit);
        versionView = v.findViewById(R.id.tv_version);
        netSpeedView = v.findViewById(R.id.tv_net_speed);
        infoView = v.findViewById(R.id.tv_info);

        // Both entries start visible, and the branches below narrow them down.
        updatePwdView.setVisibility(View.VISIBLE);
        logView.setVisibility(View.VISIBLE);
        // Outside single mode, company type 1 shows the select-log entry, relabels the log entry
        // and hides password change; any other type shows only the plain log entry.
        if (singleMode || account.getCompanyType() != 1) {
            selectLogView.setVisibility(View.GONE);
            logView.setText("日志");
        } else {
            updatePwdView.setVisibility(View.GONE);
            selectLogView.setVisibility(View.VISIBLE);
            logView.setText("多打日志");
        }

        // Single mode overrides the branch above and hides all three entries; the log label set
        // above stays but is not seen.
        if (singleMode) {
            updatePwdView.setVisibility(View.GONE);
            logView.setVisibility(View.GONE);
            selectLogView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each bound view id maps to exactly one action, and the analytics event, where present,
        // is logged before the action runs.
        switch (v.getId()) {
            case R.id.tv_info:
                openInfo();
                break;
            case R.id.tv_log:
                // The log entries pass their current label, set in initViews, as the title of the
                // log screen.
                openLog(R.id.tv_log, logView.getText().toString());
                break;
            case R.id.tv_demo:
                openDemo();
                break;
            case R.id.tv_lottery:
                openLottery();
                break;
            case R.id.tv_rules:
                openRules();
                break;
            case R.id.tv_select_log:
                AnalyticsLogger.logEvent("select_log");
                openLog(R.id.tv_select_log, selectLogView.getText().toString());
                break;
            case R.id.tv_net_speed:
                openSpeedDetail();
                break;
            case R.id.tv_snapshot:
                openSnapshot();
                break;
            case R.id.tv_update_password:
                AnalyticsLogger.logEvent("updatepwd");
                openUpdatePassword();
                break;
            case R.id.tv_exit:
                AnalyticsLogger.logEvent("exit");
                logoutAll();
                break;
            case R.id.tv_version:
                showVersionDialog();
                break;
            case R.id.tv_bluetooth_setting:
                AnalyticsLogger.logEvent("blesetting");
                openBluetoothList();
                break;
        }
        // Runs after every handled tap, so the menu closes once any entry is chosen.
        this.dismiss();
    }

    private void openBluetoothList() {
        // The device list opens only through the activity's permission callback, so nothing opens
        // if that callback is never invoked.
        mainActivity.requestBluetoothPermission(this::startBluetoothActivity);
    }

    /**
     * Declared to return Unit so the method reference fits a Kotlin function parameter; it returns
     * null.
     */
    private Unit startBluetoothActivity() {
        Intent intent = new Intent(this.context, BluetoothDeviceListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is set on most launches here; a start from a context that is not
        // an activity needs it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
        return null;
    }

    private void openDemo() {
        Intent intent = new Intent(context, DemoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openLottery() {
        Intent intent = new Intent(context, LotteryNumberActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Resets the shared counter, sends one logout per account, then finishes the host activity at
     * once without waiting for any callback. With no accounts, no logout or toast occurs, but the
     * activity still finishes. The cast throws ClassCastException if the context is not a
     * BaseActivity.
     */
    private void logoutAll() {
        logoutCount = 0;
        for (NetAccountModel settingModel : MainActivity.allAccounts) {
            logoutAccount(settingModel);
        }
        ((BaseActivity) context).finish();
    }

    /**
     * Unlike the other launches, this intent adds no NEW_TASK flag and passes no extras.
     */
    private void openInfo() {
        Intent intent = new Intent(context, InfoActivity.class);
        context.startActivity(intent);
    }

    private void openLog(int viewId, String title) {
        Intent intent = new Intent(context, LogActivity.class);
        intent.putExtra("title", title);
        // Only the select-log entry adds isSelectLog; the plain log screen receives just the
        // title.
        if (viewId == R.id.tv_select_log) {
            intent.putExtra("isSelectLog", true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openSpeedDetail() {
        Intent intent = new Intent(context, NetSpeedDetialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openRules() {
        Intent intent = new Intent(context, MoreWebViewActivity.class);
        intent.putExtra("title", "规则说明");
        // Chooses a bundled HTML asset from MainActivity's static lottery type and sub-type.
        // Example: type 2 with sub-type 22 loads the same page as sub-type 5; type 2 with sub-type
        // 7 falls through to the generic frequent page; any type other than 2, 10 or 1 gets the
        // default rule page.
        if (MainActivity.lotteryType == 2) {
            if (MainActivity.lotterySubType == 2) {
                intent.putExtra("url", "file:///android_asset/rule_frequent_five.html");
            } else if (MainActivity.lotterySubType == 3) {
                intent.putExtra("url", "file:///android_asset/rule-tmxj.html");
            } else if (MainActivity.lotterySubType == 4) {
                intent.putExtra("url", "file:///android_asset/rule-tm.html");
            } else if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType == 22) {
                intent.putExtra("url", "file:///android_asset/rule-twbgc.html");
            } else {
                intent.putExtra("url", "file:///android_asset/rule_frequent.html");
            }
        } else if (MainActivity.lotteryType == 10) {
            intent.putExtra("url", "file:///android_asset/rule-taiwanlottery4.html");
        } else if (MainActivity.lotteryType == 1) {
            intent.putExtra("url", "file:///android_asset/rule-sequence.html");
        } else {
            intent.putExtra("url", "file:///android_asset/rule.html");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openSnapshot() {
        Intent intent = new Intent(context, MoreWebViewActivity.class);
        // The title is read from the application instance's resources rather than from the popup's
        // context.
        intent.putExtra("title", SSApplication.getInstance().getString(R.string.snapshot));
        intent.putExtra("url", "file:///android_asset/snapshot.html");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openUpdatePassword() {
        Intent intent = new Intent(context, UpdatePasswordActivity.class);
        // The extra key is spelled compnayId, so the password screen must read that exact key.
        intent.putExtra("compnayId", account.getCompanyId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The dialog is created first, and the title, message and button are then set on the
     * AlertDialog itself. getPackageInfo declares NameNotFoundException; if it is thrown, only a
     * stack trace is printed and no dialog appears.
     */
    private void showVersionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialog dialog = builder.create();
            dialog.setTitle("版本信息");
            // Looks up this app's own package with flags 0, which is enough to read versionName.
            dialog.setMessage("当前版本:" + this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName);
            // The positive button only dismisses the dialog it belongs to.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
