/*
 * Drives the table and Bluetooth screens against the base class's desk and reads
 * BlueSendManager.isConnect to see when the link is kept or dropped. Each test first sets the desk
 * or the stored data, then acts, waits a fixed span with idle and checks the link. The checks made
 * at more than one time pin down not just whether the link drops but when.
 */
package com.prirato.prirato;

import android.content.Intent;

import com.prirato.prirato.activity.BleScanActivity;
import com.prirato.prirato.activity.TableActivity;
import com.prirato.prirato.bluetooth.bluetoothutils.MyBleManager;
import com.prirato.prirato.database.bean.BleBean;
import com.prirato.prirato.database.dao.BleDao;
import com.prirato.prirato.utils.BlueSendManager;
import com.prirato.prirato.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import desk.StandInDesk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** BlueSendManager's way with a failing link, and the Bluetooth screen's auto-connect rule. */
public class LinkTest extends AppTestBase {

    @Test
    public void threeFailedWritesOfAMoveDisconnect() {
        TableActivity table = openTable().get();
        desk.setInRange(false);
        click(table, R.id.btn_sit_control);
        idle(200);
        // The link still counts as up 200 ms after the click and is down by 500 ms, so the drop
        // does not come with the first refused write.
        assertTrue(BlueSendManager.get().isConnect());
        idle(300);
        assertFalse(BlueSendManager.get().isConnect());
        // The test expects the lost link to take the table screen on to BleScanActivity.
        next(table, BleScanActivity.class);
    }

    @Test
    public void aMoveWithNoLinkToWriteToDisconnectsAfterThreeTries() {
        TableActivity table = openTable().get();
        // Closing the GATT link first leaves the stand command with nothing to write to.
        MyBleManager.get().disconnectGatt();
        click(table, R.id.btn_stand_control);
        idle(200);
        assertTrue(BlueSendManager.get().isConnect());
        idle(300);
        assertFalse(BlueSendManager.get().isConnect());
    }

    @Test
    public void autoConnectTakesTheLastDeskOnlyAndNotFromSettings() {
        new BleDao(app).insert(new BleBean(StandInDesk.NAME, StandInDesk.ADDRESS));
        // With the stored last address set to this literal rather than StandInDesk.ADDRESS, a
        // start must not connect even though a desk is saved.
        SharedPreferencesUtils.writeData(app, "lasConnectedDeviceAddress", "C0:B0:DE:5C:00:02");
        startApp();
        idle(1000);
        assertFalse(BlueSendManager.get().isConnect());

        SharedPreferencesUtils.writeData(app, "lasConnectedDeviceAddress", StandInDesk.ADDRESS);
        // Opened with isSetting true, the screen must not auto-connect, even with the matching
        // address and 4.5 s to do it in.
        Robolectric.buildActivity(BleScanActivity.class, new Intent(app, BleScanActivity.class).putExtra("isSetting", true)).setup();
        idle(4500);
        assertFalse(BlueSendManager.get().isConnect());

        // Only a plain start whose stored address matches the saved desk connects.
        startApp();
        idle(1000);
        assertTrue(BlueSendManager.get().isConnect());
    }

    @Test
    public void aFailedAutoConnectTriesAgainWhenTheDeskIsBack() {
        new BleDao(app).insert(new BleBean(StandInDesk.NAME, StandInDesk.ADDRESS));
        SharedPreferencesUtils.writeData(app, "lasConnectedDeviceAddress", StandInDesk.ADDRESS);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(BleScanActivity.class, launcher).setup();
        idle(3100);
        // the scan has found the desk and the connect is under way when the desk goes off
        desk.setPoweredOn(false);
        idle(1000);
        // The connect that the desk dropped leaves no link behind.
        assertFalse(BlueSendManager.get().isConnect());
        desk.setPoweredOn(true);
        // the scan under way when it came back missed it; the next one finds it
        idle(6000);
        assertTrue(BlueSendManager.get().isConnect());
    }
}
