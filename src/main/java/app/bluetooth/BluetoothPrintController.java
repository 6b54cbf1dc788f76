/*
 * Connects two list views and a set of buttons to Bluetooth printer selection. start registers a
 * receiver for discovery broadcasts and binds both lists. The found list is rebuilt from the
 * paired devices and grows as ACTION_FOUND broadcasts arrive. The stored list is reloaded from
 * AccountDao after every pick. Clicks on the refresh and scan buttons go through the host's
 * permission request before the adapter is used, and any other clicked view prints a test page to
 * the saved address. start must run before any broadcast or click, and release must follow it to
 * unregister the receiver.
 */
package app.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brasaren.newfiveseven.integration.model.BondDeviceModel;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import java.util.ArrayList;

import adapter.BondDeviceAdapter;
import adapter.DeviceAdapter;
import app.callback.MessageCallback;
import app.storage.AccountDao;
import app.toast.ToastHelper;
import bluetooth.BluetoothPrinter;
import kotlin.Unit;

/**
 * Printer picker of BluetoothDeviceListActivity. The stored list shows the printers saved in
 * blueServiceList, the found list the paired devices and those a scan finds. Picking a device
 * stores it as the selected printer and writes its address to pref SevenStar/deviceAddress,
 * which the print screens connect to.
 */
public class BluetoothPrintController implements View.OnClickListener {
    private final Activity activity;
    private final ListView foundListView;
    private final ListView storedListView;
    private final Button refreshButton;
    private Button scanButton;
    private final BaseActivity host;
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private final AccountDao accountDao;
    /**
     * Backs foundAdapter and stays the same list object, so clearing or adding to it and then
     * calling notifyDataSetChanged redraws the list. It holds at most one entry per address.
     */
    private final ArrayList<BondDeviceModel> foundDevices = new ArrayList<>();
    /**
     * Replaced on every showStoredDevices, so a click on the stored list indexes into the list
     * last shown.
     */
    private ArrayList<BondDeviceModel> storedDevices;
    private DeviceAdapter foundAdapter;
    /**
     * True from a successful startDiscovery until ACTION_DISCOVERY_FINISHED arrives; release uses
     * it to decide whether to cancel discovery.
     */
    private boolean scanning = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                // addFoundDevice drops duplicates by address, so a device already paired, or seen
                // again during a scan, keeps a single row.
                addFoundDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                foundAdapter.notifyDataSetChanged();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // Re-enables the scan button that scan disabled.
                scanning = false;
                scanButton.setEnabled(true);
            }
        }
    };

    public BluetoothPrintController(Activity activity, ListView foundListView, ListView storedListView,
                                    Button refreshButton, Button scanButton, Activity host) {
        this.activity = activity;
        this.foundListView = foundListView;
        this.storedListView = storedListView;
        this.refreshButton = refreshButton;
        this.scanButton = scanButton;
        // host must be a BaseActivity or this cast fails; it supplies requestBluetoothPermission.
        this.host = (BaseActivity) host;
        this.accountDao = new AccountDao(activity);
    }

    /**
     * The button that is disabled while a scan runs.
     */
    public void bindScanButton(Button scanButton) {
        this.scanButton = scanButton;
    }

    public void start() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        activity.registerReceiver(receiver, filter);
        // foundAdapter is created here, so the receiver and showPairedDevices rely on start having
        // run first.
        foundAdapter = new DeviceAdapter(activity, foundDevices);
        foundListView.setAdapter(foundAdapter);
        foundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDevice(foundDevices.get(position));
            }
        });
        storedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDevice(storedDevices.get(position));
            }
        });
        // The stored list needs no permission and is shown at once; paired devices are listed only
        // through the permission request.
        showStoredDevices();
        host.requestBluetoothPermission(() -> {
            showPairedDevices();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onClick(View v) {
        if (v == refreshButton) {
            showStoredDevices();
            host.requestBluetoothPermission(() -> {
                showPairedDevices();
                return Unit.INSTANCE;
            });
        } else if (v == scanButton) {
            host.requestBluetoothPermission(() -> {
                scan();
                return Unit.INSTANCE;
            });
        } else {
            // Any view other than the two buttons prints a test page, so this listener belongs
            // only on views meant to print.
            printTestPage();
        }
    }

    public void release() {
        activity.unregisterReceiver(receiver);
        // Cancels only a discovery this controller started that has not yet finished.
        if (scanning) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    private void showStoredDevices() {
        storedDevices = accountDao.listDevices();
        storedListView.setAdapter(new BondDeviceAdapter(activity, storedDevices));
    }

    private void showPairedDevices() {
        // Clearing first drops devices found by an earlier scan; the paired ones are then added
        // back.
        foundDevices.clear();
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            addFoundDevice(device);
        }
        foundAdapter.notifyDataSetChanged();
    }

    private void addFoundDevice(BluetoothDevice device) {
        for (BondDeviceModel model : foundDevices) {
            if (model.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        BondDeviceModel model = new BondDeviceModel();
        model.setAddress(device.getAddress());
        // A device with no name shows its address instead.
        model.setDeviceName(device.getName() != null ? device.getName() : device.getAddress());
        foundDevices.add(model);
    }

    private void scan() {
        if (scanning) {
            // A scan that is still running is stopped, so discovery restarts from a fresh list.
            bluetoothAdapter.cancelDiscovery();
        }
        showPairedDevices();
        // startDiscovery returns false when discovery cannot start; scanning then stays false and
        // the button stays enabled.
        scanning = bluetoothAdapter.startDiscovery();
        scanButton.setEnabled(!scanning);
    }

    /**
     * The picked device becomes the only selected one in storage and the printer to connect to.
     */
    private void selectDevice(BondDeviceModel picked) {
        for (BondDeviceModel stored : accountDao.listDevices()) {
            // Only other devices still marked 1 are rewritten. The picked device is saved below
            // with select 1 whether or not it was stored before.
            if (!stored.getAddress().equals(picked.getAddress()) && stored.isSelect() == 1) {
                stored.setSelect(0);
                accountDao.saveDevice(stored);
            }
        }
        BondDeviceModel model = new BondDeviceModel();
        model.setAddress(picked.getAddress());
        model.setDeviceName(picked.getDeviceName());
        model.setSelect(1);
        accountDao.saveDevice(model);
        // commit writes synchronously, so the address is in place before this method returns.
        activity.getSharedPreferences("SevenStar", Context.MODE_PRIVATE).edit()
            .putString("deviceAddress", picked.getAddress()).commit();
        // Reloads the list so it shows the new selection flags.
        showStoredDevices();
    }

    private void printTestPage() {
        String address = activity.getSharedPreferences("SevenStar", Context.MODE_PRIVATE).getString("deviceAddress", "");
        // The empty default means no printer has been chosen yet; the user gets a toast and no
        // connection is made.
        if (address.isEmpty()) {
            ToastHelper.showShort("请先选择蓝牙打印机", activity);
            return;
        }
        final BluetoothPrinter printer = new BluetoothPrinter(activity, address);
        printer.connect(new MessageCallback() {
            @Override
            public void onConnected() {
                printer.print("打印测试\n\n\n");
            }
        });
    }
}
