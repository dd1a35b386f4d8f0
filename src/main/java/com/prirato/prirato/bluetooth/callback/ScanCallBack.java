/*
 * Reports each ScanResult as the scan finds it, then the whole array once the scan is done.
 */
package com.prirato.prirato.bluetooth.callback;

import com.clj.fastble.data.ScanResult;

public interface ScanCallBack {
    /**
     * 扫描中
     */
    void onScanning(ScanResult result);
    /**
     * 扫描完毕
     */
    void onScanComplete(ScanResult[] results);

}
