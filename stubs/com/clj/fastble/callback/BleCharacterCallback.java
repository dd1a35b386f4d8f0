package com.clj.fastble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in for FastBle (com.clj.fastble), which no registry serves: a write that went through, or
 * a notification, with the characteristic and its value; or the failure.
 */
public interface BleCharacterCallback {
    void onSuccess(BluetoothGattCharacteristic characteristic);

    void onFailure(BleException exception);
}
