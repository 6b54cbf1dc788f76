/*
 * Shows a Bluetooth printing screen. onCreate binds two device lists and three buttons and hands
 * them to a BluetoothPrintController. The controller is started, then listens to all three
 * buttons. The buttons are styled from MainActivity's current lottery type and sub type, and
 * onDestroy releases the controller.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import app.bluetooth.BluetoothPrintController;

import app.toast.AnalyticsLogger;

public class BluetoothDeviceListActivity extends BaseActivity {
    /**
     * Created in setupListeners and released in onDestroy; it is the click listener for all three
     * buttons.
     */
    private BluetoothPrintController bluetoothController;
    private ListView foundDeviceList;
    private ListView pairedDeviceList;
    private Button printButton;
    private Button refreshButton;
    private Button scanButton;

    /**
     * Gives the scan, print and refresh buttons the same background resource; called only from
     * applyModeBackground.
     */
    private void setButtonBackgrounds(int res) {
        this.scanButton.setBackground(getResources().getDrawable(res));
        this.printButton.setBackground(getResources().getDrawable(res));
        this.refreshButton.setBackground(getResources().getDrawable(res));
    }

    // Button style follows the current lottery type and sub type
    private void applyModeBackground(int lotteryMode) {
        // Example: type 2 with sub type 22 shares btn_bg_14 with sub type 5. Any type other than
        // 0, 1, 2 or 10 leaves the layout's own backgrounds untouched.
        switch (lotteryMode) {
            case 0:
                setButtonBackgrounds(R.drawable.btn_bg_3);
                return;
            case 1:
                setButtonBackgrounds(R.drawable.btn_bg_6);
                return;
            case 2:
                switch (MainActivity.lotterySubType) {
                    case 2:
                        setButtonBackgrounds(R.drawable.btn_bg_15);
                        return;
                    case 3:
                        setButtonBackgrounds(R.drawable.btn_bg_24);
                        return;
                    case 4:
                        setButtonBackgrounds(R.drawable.btn_bg_22);
                        return;
                    case 5:
                    case 22:
                        setButtonBackgrounds(R.drawable.btn_bg_14);
                        return;
                    default:
                        setButtonBackgrounds(R.drawable.btn_bg_16);
                        return;
                }
            case 10:
                setButtonBackgrounds(R.drawable.btn_bg_26);
                return;
            default:
                return;
        }
    }

    public void setupExtras() {
    }

    public void bindViews() {
        this.scanButton = findViewById(R.id.btn_scan);
        this.printButton = findViewById(R.id.btn_print);
        this.refreshButton = findViewById(R.id.btn_refresh);
        this.pairedDeviceList = findViewById(R.id.ls_pair);
        this.foundDeviceList = findViewById(R.id.ls_unpair);
    }

    public void setupListeners() {
        // Must run after bindViews, since the controller is handed the list and button views; this
        // activity is passed both as the first and the last argument.
        this.bluetoothController = new BluetoothPrintController(this, this.foundDeviceList, this.pairedDeviceList, this.refreshButton, this.scanButton, this);
        this.bluetoothController.bindScanButton(this.scanButton);
        // Started before the click listeners are attached. All three buttons share the controller
        // as listener, so any per-button behaviour is decided inside the controller.
        this.bluetoothController.start();
        this.refreshButton.setOnClickListener(this.bluetoothController);
        this.scanButton.setOnClickListener(this.bluetoothController);
        this.printButton.setOnClickListener(this.bluetoothController);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("蓝牙打印");
        setContentView(R.layout.activity_bluetooth_list);
        AnalyticsLogger.logLoginEvent("BluetoothDeviceListActivity");
        bindViews();
        setupListeners();
        setupExtras();
        // Runs last so the buttons are already bound. The static MainActivity fields are read once
        // at creation, so later changes to them do not restyle this screen.
        applyModeBackground(MainActivity.lotteryType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on setupListeners having run in onCreate; otherwise the controller field is still
        // null here.
        this.bluetoothController.release();
    }
}
