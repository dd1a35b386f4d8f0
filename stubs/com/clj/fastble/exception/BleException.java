package com.clj.fastble.exception;

/**
 * Stand-in for FastBle (com.clj.fastble), which no registry serves: a Bluetooth LE error with a
 * code and a description.
 */
public class BleException {
    public static final int ERROR_CODE_CONNECT = 201;
    public static final int ERROR_CODE_WRITE = 202;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "' }";
    }
}
