package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.UUID;

import app.callback.MessageCallback;
import app.media.AppLogger;

/**
 * A Bluetooth receipt printer reached over an RFCOMM (serial port profile) socket. The text is
 * sent as GBK bytes, the encoding the print layout measures its columns in.
 */
public class BluetoothPrinter {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Every connected printer, so release() can close them all.
     */
    private static final ArrayList<BluetoothPrinter> connected = new ArrayList<>();

    private final String address;
    private BluetoothSocket socket;
    private volatile OutputStream output;

    public BluetoothPrinter(Context context, String address) {
        this.address = address;
    }

    /**
     * Connects on a background thread; onConnected is called there once the socket is open.
     */
    public void connect(final MessageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    output = socket.getOutputStream();
                    synchronized (connected) {
                        connected.add(BluetoothPrinter.this);
                    }
                    callback.onConnected();
                } catch (IOException | RuntimeException e) {
                    AppLogger.log("BluetoothPrinter: connect " + address + " failed: " + e);
                }
            }
        }).start();
    }

    public boolean isReady() {
        return output != null;
    }

    public void print(String text) {
        try {
            output.write(text.getBytes(Charset.forName("GBK")));
            output.flush();
        } catch (IOException e) {
            AppLogger.log("BluetoothPrinter: print failed: " + e);
        }
    }

    /**
     * Closes the sockets of all connected printers.
     */
    public static void release() {
        synchronized (connected) {
            for (BluetoothPrinter printer : connected) {
                printer.output = null;
                try {
                    printer.socket.close();
                } catch (IOException e) {
                    AppLogger.log("BluetoothPrinter: close failed: " + e);
                }
            }
            connected.clear();
        }
    }
}
