/*
 * Carries a BLE connection status code, optionally with the FastBle ScanResult it concerns. The
 * one-argument constructor leaves scanResult null, so readers must check it before use.
 */
package com.prirato.prirato.event;

import com.clj.fastble.data.ScanResult;

public class BleConnectEvent {
    private int status;
    private ScanResult scanResult;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BleConnectEvent(int status) {
        this.status = status;
    }

    public BleConnectEvent(int status, ScanResult scanResult) {
        this.status = status;
        this.scanResult = scanResult;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }
}
