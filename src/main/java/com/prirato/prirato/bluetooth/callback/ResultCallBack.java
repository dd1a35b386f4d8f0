/*
 * Reports an outcome as an untyped Object, through either onSuccess or onField.
 */
package com.prirato.prirato.bluetooth.callback;

public interface ResultCallBack {
    /**
     * 成功执行
     */
    void onSuccess(Object list);

    /**
     * 无结果
     */
    void onField(Object list);

}
