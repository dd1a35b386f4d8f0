/*
 * Receives each stage of a BLE connection: connecting, disconnecting with its error, a connect
 * failure, success and service discovery. Each stage carries the GATT handle and status where the
 * method takes them.
 */
package com.prirato.prirato.bluetooth.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.clj.fastble.exception.BleException;

public interface ConnectCallBack {
    void onConnecting(BluetoothGatt gatt, int status);
    void onDisConnected(BluetoothGatt gatt, int status, BleException error);
    void onConnectError(BleException error);
    void onConnectSuccess(BluetoothGatt gatt, BluetoothGattService service, int status);
    void onConnectSuccess(BluetoothGatt gatt, int status);
    void onServicesDiscovered(BluetoothGatt gatt, int status);
}
