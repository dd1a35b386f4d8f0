/*
 * A manual run with no assertions. It first prepares Robolectric's host the way a phone would be,
 * then launches the app by its launcher intent. It lets the main looper run long enough for one
 * scan, then prints what the Bluetooth screen shows.
 */
package com.prirato.prirato;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.data.ScanResult;
import com.prirato.prirato.activity.BleScanActivity;
import com.prirato.prirato.background.TableService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.os.Looper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a phone would (see README): the host turns Bluetooth on and
 * grants the location permissions, has Bluetooth LE, and binds TableService as the system would; the launcher intent
 * starts the app, one scan runs, and the Bluetooth screen's title and listed desks are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth must be on before the screen starts, because the BleManager in stubs refuses a
        // scan while the adapter is disabled.
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TableService service = Robolectric.setupService(TableService.class);
        // bindService from the app is routed to this service instance, so the app gets its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TableService.class), service.onBind(null));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        BleScanActivity screen = Robolectric.buildActivity(BleScanActivity.class, launcher).setup().get();
        // Four seconds of looper time let the posted scan callbacks run; the desk is reported 200
        // ms after a scan starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        System.out.println("Screen: " + ((TextView) screen.findViewById(R.id.tv_mytitle)).getText());
        ListView desks = screen.findViewById(R.id.nslv_useful);
        for (int i = 0; i < desks.getAdapter().getCount(); i++) {
            // The list's adapter holds ScanResult items, which is what makes this cast work.
            ScanResult desk = (ScanResult) desks.getAdapter().getItem(i);
            System.out.println("Desk: " + desk.getDevice().getName() + " " + desk.getDevice().getAddress());
        }
    }
}
