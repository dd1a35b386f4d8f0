/*
 * Builds the ASCII text commands that MyBleManager writes to the desk. Every method returns a
 * fresh string and keeps no state, so calls may come in any order.
 */
package com.prirato.prirato.bluetooth.bluetoothutils;

import java.util.Locale;

/**
 * The desk's command frames: "&lt;" + a two-letter code, ":" and a value for a set, + "&gt;".
 * MyBleManager reads the desk's answers.
 */
public class BleCmdUtil {

    /**
     * Reads take no value, e.g. frame("RC") gives "<RC>".
     */
    private static String frame(String code) {
        return "<" + code + ">";
    }

    /**
     * Sets append an integer, e.g. frame("SU", 2) gives "<SU:2>".
     */
    private static String frame(String code, int value) {
        return "<" + code + ":" + value + ">";
    }

    public static String readDisplayHeightUnit() {
        return frame("RU");
    }

    /**
     * @param unit 1 cm, 2 inch
     */
    public static String setHandlerHeightUnit(int unit) {
        return frame("SU", unit);
    }

    public static String getMinHeightCmd() {
        return frame("RN");
    }

    public static String getMaxRangeCmd() {
        return frame("RR");
    }

    public static String getReadHeightCmd() {
        return frame("RH");
    }

    public static String getWarnCmd() {
        return frame("RA");
    }

    /**
     * @param height target height in cm
     */
    public static String getSetHeightCmd(float height) {
        // The only command with a decimal. Locale.US keeps the separator a dot in every device
        // locale: 75f gives "<SH:75.0>", not the "<SH:75,0>" a German locale would give.
        return String.format(Locale.US, "<SH:%.1f>", height);
    }

    public static String getStopCmd() {
        return frame("ST");
    }

    public static String isBuzzerOpened() {
        return frame("RB");
    }

    public static String setBuzzerOpenState(boolean open) {
        // Booleans travel as 1 or 0, e.g. true gives "<SB:1>".
        return frame("SB", open ? 1 : 0);
    }

    public static String getHandlerBrightness() {
        return frame("RL");
    }

    /**
     * @param mode 1 power saving, 2 normal, 3 bright
     */
    public static String setHandlerBrightness(int mode) {
        return frame("SL", mode);
    }

    public static String getScreenTime() {
        return frame("RS");
    }

    public static String setScreenTime(int seconds) {
        // e.g. 30 gives "<SS:30>".
        return frame("SS", seconds);
    }

    public static String getResetCmd() {
        return frame("RX");
    }

    public static String getAutoLearnCmd() {
        return frame("LN");
    }

    public static String isCollisionOpened() {
        return frame("RC");
    }

    public static String setCollisionOpenState(boolean open) {
        return frame("SC", open ? 1 : 0);
    }
}
