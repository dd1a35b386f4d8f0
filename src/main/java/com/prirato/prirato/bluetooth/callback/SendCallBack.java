/*
 * Reports the outcome of a write: the written characteristic on success, or the BleException on
 * failure.
 */
package com.prirato.prirato.bluetooth.callback;

import android.bluetooth.BluetoothGattCharacteristic;

import com.clj.fastble.exception.BleException;

public interface SendCallBack {
    /**
     * 写入成功回调
     */
    void onSuccess(BluetoothGattCharacteristic characteristic);

    /**
     * 失败
     */
    void onFailure(BleException exception);
}
