/*
 * Delivers received results: a height as a float, a WarnEntity warning, a failure payload as a
 * String, or a BleException.
 */
package com.prirato.prirato.bluetooth.callback;

import com.clj.fastble.exception.BleException;
import com.prirato.prirato.model.WarnEntity;

public interface RevCallBack {
    /**
     * 接收
     */
    void onCtlSuccess(float height);

    /**
     * 接收
     */
    void onCtlWarning(WarnEntity ctlWarn);

    /**
     * 接收
     */
    void onCtlFailure(String data);

    /**
     * 失败
     */
    void onFailure(BleException exception);
}
