/*
 * Wraps one FastBle BleManager in a process-wide singleton shared by all screens. connectBle
 * subscribes to the notify characteristic once services are discovered. From then on every
 * notification is decoded by decode and handed to whichever RevCallBack revFromDevice set last.
 * Writes report acceptance at once and completion through the SendCallBack, while the desk's
 * answer arrives separately as a notification. A screen therefore writes, then registers its
 * listener, and may also receive answers caused by other screens' commands.
 */
package com.prirato.prirato.bluetooth.bluetoothutils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleCharacterCallback;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.ListScanCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.prirato.prirato.base.WNApplication;
import com.prirato.prirato.bluetooth.callback.ConnectCallBack;
import com.prirato.prirato.bluetooth.callback.RevCallBack;
import com.prirato.prirato.bluetooth.callback.ScanCallBack;
import com.prirato.prirato.bluetooth.callback.SendCallBack;
import com.prirato.prirato.model.WarnEntity;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's one Bluetooth LE link to the desk, over FastBle: the adapter, scanning, the
 * connection, command writes, and the desk's answers, which go to the RevCallBack set last.
 */
public class MyBleManager {
    /**
     * Commands are written to WRITE_UUID and answers arrive as notifications on NOTIFY_UUID, both
     * under SERVICE_UUID.
     */
    private static final String SERVICE_UUID = "0000ff00-0000-1000-8000-00805f9b34fb";
    private static final String WRITE_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY_UUID = "0000ff02-0000-1000-8000-00805f9b34fb";
    /**
     * Each scan stops by itself after 3000 ms and then reports its list.
     */
    private static final long SCAN_PERIOD = 3000;
    /** An answer: a one-letter code, with a value unless it is the acknowledgement "K". */
    private static final Pattern ANSWER = Pattern.compile("<([A-Z])(?::(-?[0-9]+(?:\\.[0-9]+)?))?>");
    /**
     * The value onCtlSuccess gets for "<K>", since that answer carries none; CrashActivity tests
     * for it.
     */
    private static final float ACKNOWLEDGED = -200;

    /**
     * Created on the first get and then kept for the life of the process.
     */
    private static MyBleManager sInstance;

    /** The desk that the last connectBle went to. */
    public ScanResult connetingResult;
    private final BleManager bleManager;
    /**
     * Null until the first revFromDevice; notifications arriving before that are dropped.
     */
    private RevCallBack revCallBack;

    private MyBleManager() {
        // The application context keeps the singleton from holding on to any activity.
        bleManager = new BleManager(WNApplication.getInstance());
    }

    public static MyBleManager get() {
        if (sInstance == null) {
            sInstance = new MyBleManager();
        }
        return sInstance;
    }

    public void openBle() {
        bleManager.enableBluetooth();
    }

    public void closeBle() {
        bleManager.disableBluetooth();
    }

    public boolean isBleOpened() {
        return bleManager.isBlueEnable();
    }

    /**
     * Ends a running scan first; a scan that cannot start completes at once with nothing found.
     */
    public void scanDevice(final ScanCallBack callBack) {
        // Any scan still running is stopped before the new one starts.
        bleManager.cancelScan();
        boolean started = bleManager.scanDevice(SCAN_PERIOD, new ListScanCallback() {
            @Override
            public void onScanning(ScanResult result) {
                callBack.onScanning(result);
            }

            @Override
            public void onScanComplete(ScanResult[] results) {
                callBack.onScanComplete(results);
            }
        });
        if (!started) {
            // Here onScanComplete runs synchronously, before scanDevice returns.
            callBack.onScanComplete(new ScanResult[0]);
        }
    }

    /**
     * Ends the scan now; its callback gets what was found so far.
     */
    public void stopScanBle() {
        bleManager.cancelScan();
    }

    public void connectBle(ScanResult result, final ConnectCallBack callBack) {
        // Stored before connecting, so it names the desk even when this attempt fails.
        connetingResult = result;
        bleManager.connectDevice(result, new BleGattCallback() {
            @Override
            public void onConnecting(BluetoothGatt gatt, int status) {
                callBack.onConnecting(gatt, status);
            }

            @Override
            public void onConnectError(BleException exception) {
                callBack.onConnectError(exception);
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                callBack.onConnectSuccess(gatt, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Subscribed before the caller hears of discovery. The listener reads revCallBack
                // on each notification, so a later revFromDevice takes effect without subscribing
                // again.
                bleManager.notify(SERVICE_UUID, NOTIFY_UUID, new BleCharacterCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        if (revCallBack != null) {
                            // Each notification is decoded on its own as UTF-8 text.
                            decode(new String(characteristic.getValue(), StandardCharsets.UTF_8), revCallBack);
                        }
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        if (revCallBack != null) {
                            revCallBack.onFailure(exception);
                        }
                    }
                });
                callBack.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDisConnected(BluetoothGatt gatt, int status, BleException exception) {
                callBack.onDisConnected(gatt, status, exception);
            }
        });
    }

    public void disconnectGatt() {
        bleManager.closeBluetoothGatt();
    }

    public void sendFixedToDevice(String cmd, SendCallBack callBack) {
        // Both -1 (not connected) and 0 (write refused) become an onFailure call made before this
        // returns, e.g. with the message "not written: <RC>".
        if (sendVariableToDeviceWithSuccessBack(cmd, callBack) != 1) {
            callBack.onFailure(new BleException(BleException.ERROR_CODE_WRITE, "not written: " + cmd));
        }
    }

    /**
     * @return 1 when written, -1 when no desk is connected, 0 when the write failed
     */
    public int sendVariableToDeviceWithSuccessBack(String cmd, final SendCallBack callBack) {
        if (!bleManager.isConnected()) {
            return -1;
        }
        boolean written = bleManager.writeDevice(SERVICE_UUID, WRITE_UUID, cmd.getBytes(StandardCharsets.UTF_8),
                new BleCharacterCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        callBack.onSuccess(characteristic);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        callBack.onFailure(exception);
                    }
                });
        // 1 means only that the write was accepted; its outcome comes later through callBack.
        return written ? 1 : 0;
    }

    /**
     * The desk's next answers go to callBack.
     */
    public void revFromDevice(RevCallBack callBack) {
        revCallBack = callBack;
    }

    /**
     * "&lt;K&gt;" acknowledges a set or move (-200); "&lt;A:code&gt;" is the alarm, code 0
     * being none; any other answer carries its value (a height in cm, the unit, the
     * min height, the range, the buzzer, the brightness mode, the screen-off seconds or the
     * collision setting).
     */
    static void decode(String text, RevCallBack callBack) {
        // trim drops surrounding whitespace, such as a trailing line break, before the full match.
        Matcher m = ANSWER.matcher(text.trim());
        // A value must be present exactly when the letter isn't K: "<K>" and "<H:72.5>" pass,
        // while "<K:1>", "<H>", lowercase letters or extra text go to onCtlFailure.
        if (!m.matches() || (m.group(2) == null) != "K".equals(m.group(1))) {
            callBack.onCtlFailure(text);
        } else if (m.group(2) == null) {
            callBack.onCtlSuccess(ACKNOWLEDGED);
        } else if ("A".equals(m.group(1))) {
            // Alarm codes are parsed as floats and truncated, so "<A:3>" gives WarnEntity(3).
            callBack.onCtlWarning(new WarnEntity((int) Float.parseFloat(m.group(2))));
        } else {
            // e.g. "<C:1>" reports 1.0 and "<H:-5>" reports -5.0.
            callBack.onCtlSuccess(Float.parseFloat(m.group(2)));
        }
    }
}
