/*
 * Checks the desk screen's control and health behaviour against the desk from AppTestBase, whose
 * height, alarm and power the tests set and read directly. openTable() gives a connected
 * TableActivity at 75 cm. Tests then press buttons, let the looper run with idle(), and compare
 * the desk's state, the shown text and the rows HealthDaoManager keeps for today. Sitting and
 * standing time is recorded while the screen is resumed, so pause and stop calls mark where
 * recording must end.
 */
package com.prirato.prirato;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prirato.prirato.activity.BleScanActivity;
import com.prirato.prirato.activity.TableActivity;
import com.prirato.prirato.activity.WarnActivity;
import com.prirato.prirato.database.dao.HealthDaoManager;
import com.prirato.prirato.model.DrawableModel;
import com.prirato.prirato.model.MemoryModel;
import com.prirato.prirato.utils.CustomHeightStoreUtils;
import com.prirato.prirato.utils.HealthTimeAndRateUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The control tab, health recording, warnings. */
public class ControlTabTest extends AppTestBase {

    /**
     * Builds one event with zero times at (0, 0); the buttons react to down and up, not to where
     * the finger is.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void showsTheHeightAndMovesTheDeskWhileUpIsHeld() {
        TableActivity table = openTable().get();
        assertEquals("75.0", text(table, R.id.tv_height_control));
        assertEquals("cm", text(table, R.id.tv_unit_control));
        ImageView frame = table.findViewById(R.id.iv_desk_control);
        // At 75 cm the desk picture is frame 20 of the rising sequence.
        assertEquals(DrawableModel.ups[20], shadowOf(frame.getDrawable()).getCreatedFromResId());

        View up = table.findViewById(R.id.btn_up_control);
        // Holding up for 2 s takes the desk from 75 cm past 80 cm. It stops when the finger lifts,
        // and after 500 ms of settling the height holds for the next second.
        touch(up, MotionEvent.ACTION_DOWN);
        idle(2000);
        touch(up, MotionEvent.ACTION_UP);
        idle(500);
        float stopped = desk.getHeight();
        assertTrue(stopped > 80);
        idle(1000);
        assertEquals(stopped, desk.getHeight(), 0.01);
        // The label shows the stopped height formatted as floatHeight formats it with "0".
        assertEquals(HealthTimeAndRateUtils.floatHeight(stopped, "0"), text(table, R.id.tv_height_control));
    }

    @Test
    public void aDeskScreenBuiltAgainShowsItsTabsAndTheHeight() {
        ActivityController<TableActivity> table = openTable();
        // recreate() rebuilds the activity; the tabs, the control content and 75.0 must come back
        // without a new connection.
        table.recreate();
        idle(1000);
        assertEquals(View.VISIBLE, table.get().findViewById(R.id.tl_table).getVisibility());
        assertEquals(View.VISIBLE, table.get().findViewById(R.id.ll_content_control).getVisibility());
        assertEquals("75.0", text(table.get(), R.id.tv_height_control));
    }

    @Test
    public void sitStandAndMemoryMoveTheDeskThere() {
        MemoryModel memory = new MemoryModel();
        memory.setName("Work");
        memory.setHeight(90f);
        memory.setIsIn("0");
        // One 90 cm memory height is stored before the screen opens, so the memory popup has
        // exactly one row.
        new CustomHeightStoreUtils(app, "customModel").setDataList("customModel", Collections.singletonList(memory));
        TableActivity table = openTable().get();

        // Sit goes to 70 cm and stand to 100 cm; the stand move is longer, so it gets 7 s.
        click(table, R.id.btn_sit_control);
        idle(3000);
        assertEquals(70f, desk.getHeight(), 0.01);
        click(table, R.id.btn_stand_control);
        idle(7000);
        assertEquals(100f, desk.getHeight(), 0.01);

        click(table, R.id.btn_memory_control);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.memory_list);
        assertEquals(1, list.getAdapter().getCount());
        // Picking the row closes the popup and moves the desk to the stored 90 cm.
        list.performItemClick(null, 0, 0);
        assertTrue(!popup.isShowing());
        idle(3000);
        assertEquals(90f, desk.getHeight(), 0.01);
    }

    @Test
    public void aDeskAlarmOpensItsWarningOnceEachTimeItComes() {
        TableActivity table = openTable().get();
        // Alarm 1004 opens WarnActivity with the collision prompt and solution texts.
        desk.setAlarm(1004);
        idle(3000);
        ActivityController<WarnActivity> warn = next(table, WarnActivity.class);
        assertEquals(app.getString(R.string.warn_prompt_COLLISION), text(warn.get(), R.id.tv_name_warn));
        assertEquals(app.getString(R.string.warn_solution_COLLISION), text(warn.get(), R.id.tv_content_warn));
        idle(3000);
        // The same alarm still present 3 s later opens nothing more. Clearing it to 0 and raising
        // it again opens a second warning.
        assertEquals(null, shadowOf(table).getNextStartedActivity());
        desk.setAlarm(0);
        idle(3000);
        desk.setAlarm(1004);
        idle(3000);
        next(table, WarnActivity.class);
    }

    @Test
    public void switchingTheDeskOffGoesBackToTheBluetoothScreenThatReconnectsWhenItIsOn() {
        ActivityController<TableActivity> table = openTable();
        // Switching the desk off sends the user back to BleScanActivity and finishes the desk
        // screen. The test then destroys that screen, so only the scan screen is left.
        desk.setPoweredOn(false);
        idle(500);
        ActivityController<BleScanActivity> scan = next(table.get(), BleScanActivity.class);
        assertTrue(table.get().isFinishing());
        table.pause().stop().destroy();

        desk.setPoweredOn(true);
        // With the desk on again, a rescan and then the title's left-hand tap reconnect and open a
        // new desk screen showing 75.0.
        scan.get().findViewById(R.id.title_connect).findViewById(R.id.tv_right).performClick();
        idle(5000);
        scan.get().findViewById(R.id.title_connect).findViewById(R.id.tv_left).performClick();
        scan.pause();
        assertEquals("75.0", text(next(scan.get(), TableActivity.class).get(), R.id.tv_height_control));
    }

    @Test
    public void recordsTheTimeSpentSittingToday() {
        ActivityController<TableActivity> table = openTable();
        // After 61 s at 75 cm, at least 60 s of sitting and no standing are recorded for today.
        idle(61 * 1000);
        HealthDaoManager health = HealthDaoManager.getInstance(app);
        assertEquals(HealthTimeAndRateUtils.getNowDate(), health.getHealthDate());
        long sat = health.getLastSitTime(true);
        assertTrue(sat >= 60 * 1000);
        assertEquals(0, health.getLastSitTime(false));

        click(table.get(), R.id.btn_stand_control);
        idle(6000);
        // Pausing after the stand ends recording: the sit total is the same as before the stand,
        // and some standing time is now stored.
        table.pause();
        assertEquals(sat, health.getLastSitTime(true));
        assertTrue(health.getLastSitTime(false) > 0);
    }

    @Test
    public void timeAwayFromTheTabCountsForNeitherPosture() {
        ActivityController<TableActivity> table = openTable();
        click(table.get(), R.id.btn_stand_control);
        idle(6000);
        table.pause().stop();
        HealthDaoManager health = HealthDaoManager.getInstance(app);
        long stood = health.getLastSitTime(false);
        // Ten minutes pass with the screen stopped. After resuming and sitting for 61 s, the two
        // totals together have grown by less than 62 s since the stand was stored, so the time
        // away counts for neither.
        idle(10 * 60 * 1000);
        table.restart().resume();
        click(table.get(), R.id.btn_sit_control);
        idle(61 * 1000);
        assertTrue(health.getLastSitTime(true) + health.getLastSitTime(false) - stood < 62 * 1000);
    }
}
