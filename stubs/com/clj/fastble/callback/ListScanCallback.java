package com.clj.fastble.callback;

import com.clj.fastble.data.ScanResult;

/**
 * Stand-in for FastBle (com.clj.fastble), which no registry serves: each result as it is found,
 * then all of them when the scan ends.
 */
public interface ListScanCallback {
    void onScanning(ScanResult result);

    void onScanComplete(ScanResult[] results);
}
