/*
 * Feeds raw answer strings straight to the static MyBleManager.decode and records which
 * RevCallBack method each one reaches, with what value.
 */
package com.prirato.prirato.bluetooth.bluetoothutils;

import com.clj.fastble.exception.BleException;
import com.prirato.prirato.bluetooth.callback.RevCallBack;
import com.prirato.prirato.model.WarnEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** How the desk's answers reach the callbacks. */
public class DecodeTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * Each callback appends a line to heard, so a single list comparison checks both the kind and
     * the order of every call.
     */
    private final RevCallBack callBack = new RevCallBack() {
        @Override
        public void onCtlSuccess(float value) {
            heard.add("value " + value);
        }

        @Override
        public void onCtlWarning(WarnEntity warning) {
            heard.add("warning");
        }

        @Override
        public void onCtlFailure(String data) {
            heard.add("failure " + data);
        }

        @Override
        public void onFailure(BleException exception) {
            heard.add("error");
        }
    };

    @Test
    public void answersBecomeValuesAcknowledgementsWarningsOrFailures() {
        // Expected mapping: "<H:72.5>" gives 72.5, "<U:2>" gives 2.0 and "<K>" gives -200.0, while
        // both "<A:…>" forms give a warning. "<E>", "<K:1>" and text without brackets go to
        // onCtlFailure with the raw string.
        MyBleManager.decode("<H:72.5>", callBack);
        MyBleManager.decode("<U:2>", callBack);
        MyBleManager.decode("<K>", callBack);
        MyBleManager.decode("<A:0>", callBack);
        MyBleManager.decode("<A:1004>", callBack);
        MyBleManager.decode("<E>", callBack);
        MyBleManager.decode("<K:1>", callBack);
        MyBleManager.decode("72.5", callBack);
        List<String> expected = new ArrayList<>();
        expected.add("value 72.5");
        expected.add("value 2.0");
        expected.add("value -200.0");
        expected.add("warning");
        expected.add("warning");
        expected.add("failure <E>");
        expected.add("failure <K:1>");
        expected.add("failure 72.5");
        assertEquals(expected, heard);
    }
}
