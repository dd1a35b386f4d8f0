package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in for FastBle (com.clj.fastble), which no registry serves: the steps of a connection.
 */
public interface BleGattCallback {
    void onConnecting(BluetoothGatt gatt, int status);

    void onConnectError(BleException exception);

    void onConnectSuccess(BluetoothGatt gatt, int status);

    void onServicesDiscovered(BluetoothGatt gatt, int status);

    void onDisConnected(BluetoothGatt gatt, int status, BleException exception);
}
