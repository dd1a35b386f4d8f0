/*
 * Drives the Bluetooth scan screen through AppTestBase. Each test starts the app, lets the looper
 * run with idle(), then checks views, the saved-desk table, the preferences and BlueSendManager.
 * Most tests begin from startApp() or connect(), so the desk and the connection state come from
 * the base class. The restart test relies on what connect() saved surviving restartProcess(),
 * because the next start must reconnect with no tap.
 */
package com.prirato.prirato;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.clj.fastble.data.ScanResult;
import com.prirato.prirato.activity.BleScanActivity;
import com.prirato.prirato.activity.TableActivity;
import com.prirato.prirato.config.Constant;
import com.prirato.prirato.database.bean.BleBean;
import com.prirato.prirato.database.dao.BleDao;
import com.prirato.prirato.utils.BlueSendManager;
import com.prirato.prirato.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import desk.StandInDesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth screen, connecting, renaming a saved desk. */
public class BluetoothScreenTest extends AppTestBase {

    @Test
    public void scanListsTheDeskAndTheTitleButtonScansAgain() {
        BleScanActivity scan = startApp();
        // The status toggle is checked on start, and the first entry in the useful list is the
        // desk named StandInDesk.NAME.
        assertTrue(((ToggleButton) scan.findViewById(R.id.tb_connect_status)).isChecked());
        ListView useful = scan.findViewById(R.id.nslv_useful);
        assertEquals(StandInDesk.NAME, ((ScanResult) useful.getAdapter().getItem(0)).getDevice().getName());

        // The title's right-hand text starts a new scan: the scanning label shows at once and is
        // gone 3.5 s later. The list still holds one entry, so a desk found again is not added
        // twice.
        scan.findViewById(R.id.title_connect).findViewById(R.id.tv_right).performClick();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.tv_scanning).getVisibility());
        idle(3500);
        assertEquals(View.GONE, scan.findViewById(R.id.tv_scanning).getVisibility());
        assertEquals(1, useful.getAdapter().getCount());
    }

    @Test
    public void theSwitchTurnsBluetoothOffAndAsksToTurnItOn() {
        BleScanActivity scan = startApp();
        click(scan, R.id.tb_connect_button);
        // The switch turns the adapter off, but the screen only updates on the state broadcast,
        // which the test sends itself.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        scan.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(100);
        assertFalse(((ToggleButton) scan.findViewById(R.id.tb_connect_status)).isChecked());
        assertEquals(View.GONE, scan.findViewById(R.id.ll_useful).getVisibility());

        // With Bluetooth off, the same switch does not enable the adapter; it asks the system
        // through ACTION_REQUEST_ENABLE, started for a result.
        click(scan, R.id.tb_connect_button);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(scan).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void tappingTheDeskConnectsSavesItAndShowsItInTheHeader() {
        BleScanActivity scan = connect();
        // Tapping the desk stores it as one row and stores its address under the key
        // "lasConnectedDeviceAddress".
        assertEquals(1, new BleDao(app).queryble().size());
        assertEquals(StandInDesk.ADDRESS, SharedPreferencesUtils.getData(app, "lasConnectedDeviceAddress", ""));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_connected).getVisibility());
        assertEquals(StandInDesk.NAME, text(scan, R.id.tv_connect));
        // The connected desk moves to the header and leaves the useful list, so it is not shown
        // twice.
        assertEquals(0, ((ListView) scan.findViewById(R.id.nslv_useful)).getAdapter().getCount());
        // BlueSendManager read the min height and the travel range, then the height
        assertEquals(62f, Constant.HEIGHT_MIN, 0.01);
        assertEquals(125f, Constant.HEIGHT_MAX, 0.01);
        // 75 cm is the height the desk reports once it is connected.
        assertEquals(75f, BlueSendManager.get().getBlueCurHeight(), 0.01);
    }

    @Test
    public void backOpensTheDeskScreenAndTheNextStartConnectsByItself() throws Exception {
        BleScanActivity scan = connect();
        // Back goes through onKeyDown, and it opens TableActivity instead of closing the app.
        scan.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(scan, TableActivity.class);

        restartProcess();
        // No tap follows the restart: 1.5 s after start the manager is connected to the last saved
        // desk by itself.
        startApp();
        idle(1500);
        assertTrue(BlueSendManager.get().isConnect());
    }

    @Test
    public void renamingASavedDeskChecksTheName() {
        BleDao dao = new BleDao(app);
        // Two desks are saved so that the rename can collide with the second one's name.
        dao.insert(new BleBean(StandInDesk.NAME, StandInDesk.ADDRESS));
        dao.insert(new BleBean("Office", "C0:B0:DE:5C:00:02"));
        // The "isSetting" extra opens the screen as the saved-desk list, which then has rows to
        // press.
        BleScanActivity scan = Robolectric.buildActivity(BleScanActivity.class,
                new Intent(app, BleScanActivity.class).putExtra("isSetting", true)).setup().get();
        idle(3500);
        ListView saved = scan.findViewById(R.id.nslv_connected);
        // a finger held past the long-press time, then lifted: the rename dialog only
        View row = saved.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The up event comes after the long-press timeout has passed, so the lift that follows
        // does not count as a tap that connects.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle(1000);
        assertFalse(BlueSendManager.get().isConnect());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.message);
        View ok = dialog.findViewById(R.id.yes);

        // An empty name is refused with a toast, and the dialog stays open.
        ok.performClick();
        assertEquals(app.getString(R.string.not_null_name), toast());
        // Twenty-one characters exceed the allowed length.
        name.setText("abcdefghijklmnopqrstu");
        ok.performClick();
        assertEquals(app.getString(R.string.rename_lenght_name), toast());
        // The other saved desk already uses this name.
        name.setText("Office");
        ok.performClick();
        assertEquals(app.getString(R.string.rename_exist), toast());
        name.setText("My desk!");
        // The field drops the "!" as it is typed, so only the characters it accepts reach the
        // save.
        assertEquals("My desk", name.getText().toString());
        ok.performClick();
        // A valid name closes the dialog and is written under the desk's address.
        assertFalse(dialog.isShowing());
        assertEquals("My desk", dao.queryblename(StandInDesk.ADDRESS));
    }
}
