/*
 * Only StandInDesk ever answers. scanDevice starts no radio scan and reports the desk 200 ms after
 * the start whenever it advertises. connectDevice answers after a fixed 300 ms and fails for any
 * other address. FastBle itself scans and connects through Android's Bluetooth LE stack, where
 * these times vary.
 */
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleCharacterCallback;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.ListScanCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import desk.StandInDesk;

/**
 * Stand-in for FastBle's BleManager (com.clj.fastble), which no registry serves. Bluetooth on and
 * off go to the phone's BluetoothAdapter; scanning, the link, writes and notifications go to the
 * stand-in desk (desk.StandInDesk), the only device in range. Every callback runs on the main
 * looper.
 */
public class BleManager implements StandInDesk.Link {
    private static final long SCAN_FIND_DELAY = 200;
    private static final long CONNECT_DELAY = 300;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ScanResult> found = new ArrayList<>();
    private ListScanCallback scanCallback;
    private BluetoothGatt gatt;
    private BleGattCallback gattCallback;
    private BleCharacterCallback notifyCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;

    private final Runnable scanFind = new Runnable() {
        @Override
        public void run() {
            BluetoothDevice device = StandInDesk.get().advertise(adapter());
            if (device != null && scanCallback != null) {
                ScanResult result = new ScanResult(device);
                found.add(result);
                scanCallback.onScanning(result);
            }
        }
    };
    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            finishScan();
        }
    };

    public BleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBlueEnable() {
        return adapter() != null && adapter().isEnabled();
    }

    public void enableBluetooth() {
        if (adapter() != null) {
            adapter().enable();
        }
    }

    public void disableBluetooth() {
        if (adapter() != null) {
            adapter().disable();
        }
    }

    /**
     * Scans for timeMillis; false when Bluetooth is off or a scan is running.
     */
    public boolean scanDevice(long timeMillis, ListScanCallback callback) {
        if (!isBlueEnable() || scanCallback != null) {
            return false;
        }
        scanCallback = callback;
        found.clear();
        handler.postDelayed(scanFind, SCAN_FIND_DELAY);
        handler.postDelayed(scanEnd, timeMillis);
        return true;
    }

    /**
     * Ends a running scan at once, reporting what it found so far.
     */
    public void cancelScan() {
        if (scanCallback != null) {
            handler.removeCallbacks(scanFind);
            handler.removeCallbacks(scanEnd);
            finishScan();
        }
    }

    private void finishScan() {
        ListScanCallback callback = scanCallback;
        scanCallback = null;
        callback.onScanComplete(found.toArray(new ScanResult[0]));
    }

    public void connectDevice(final ScanResult result, final BleGattCallback callback) {
        closeBluetoothGatt();
        gattCallback = callback;
        // The BluetoothGattCallback passed here is empty, so nothing the platform reports for this
        // GATT reaches the app. Results come only from the posted runnable, unlike FastBle, which
        // relays the platform's callbacks.
        final BluetoothGatt newGatt = result.getDevice().connectGatt(context, false, new BluetoothGattCallback() {
        });
        callback.onConnecting(newGatt, BluetoothGatt.GATT_SUCCESS);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gattCallback != callback) {
                    return;
                }
                if (!StandInDesk.ADDRESS.equals(result.getDevice().getAddress()) || !StandInDesk.get().link(BleManager.this)) {
                    // as on a phone, a connect that the device does not answer ends in a disconnect
                    gattCallback = null;
                    callback.onDisConnected(newGatt, BluetoothGatt.GATT_FAILURE,
                            new BleException(BleException.ERROR_CODE_CONNECT, "the device does not answer"));
                    newGatt.close();
                    return;
                }
                gatt = newGatt;
                callback.onConnectSuccess(newGatt, BluetoothGatt.GATT_SUCCESS);
                callback.onServicesDiscovered(newGatt, BluetoothGatt.GATT_SUCCESS);
            }
        }, CONNECT_DELAY);
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /**
     * Drops the link without reporting a disconnect.
     */
    public void closeBluetoothGatt() {
        gattCallback = null;
        notifyCallback = null;
        if (gatt != null) {
            StandInDesk.get().unlink(this);
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Sends data to the characteristic; false when there is no link. The callback hears of the
     * write on the looper, or of its failure if the link went meanwhile.
     */
    public boolean writeDevice(String serviceUuid, String writeUuid, byte[] data, final BleCharacterCallback callback) {
        if (gatt == null || !StandInDesk.get().receive(this, data)) {
            return false;
        }
        final BluetoothGattCharacteristic characteristic = characteristic(writeUuid, data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gatt == null) {
                    callback.onFailure(new BleException(BleException.ERROR_CODE_WRITE, "the link went before the write"));
                } else {
                    callback.onSuccess(characteristic);
                }
            }
        });
        return true;
    }

    /**
     * Sends each notification of the characteristic to the callback, until the link goes.
     */
    public boolean notify(String serviceUuid, String notifyUuid, BleCharacterCallback callback) {
        if (gatt == null) {
            return false;
        }
        notifyCallback = callback;
        notifyCharacteristic = characteristic(notifyUuid, new byte[0]);
        return true;
    }

    private static BluetoothGattCharacteristic characteristic(String uuid, byte[] value) {
        // The characteristic is built on the spot from the UUID with fixed properties, not taken
        // from the device's discovered services as FastBle does.
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.setValue(value);
        return characteristic;
    }

    @Override
    public void onNotify(final byte[] value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (notifyCallback != null) {
                    notifyCharacteristic.setValue(value);
                    notifyCallback.onSuccess(notifyCharacteristic);
                }
            }
        });
    }

    @Override
    public void onLinkLost() {
        final BluetoothGatt lost = gatt;
        final BleGattCallback callback = gattCallback;
        gatt = null;
        gattCallback = null;
        notifyCallback = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDisConnected(lost, BluetoothGatt.GATT_FAILURE,
                            new BleException(BleException.ERROR_CODE_CONNECT, "the device went away"));
                }
            }
        });
    }
}
