/*
 * Opens each desk-setting screen from SettingActivity and checks that it shows the value read from
 * the desk, then sends a new value and sees the desk take it. Screens read the desk when they
 * open. A read the desk misses ends in the initialize_failed toast after about 5.5 s, and a later
 * set must still close its progress dialog. setInRange() on the desk decides whether reads and
 * sets get an answer. On each screen the chosen row has the right-hand image btn_choose_pre and
 * the others have btn_choose.
 */
package com.prirato.prirato;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.prirato.prirato.activity.BuzzerActivity;
import com.prirato.prirato.activity.CloseActivity;
import com.prirato.prirato.activity.CrashActivity;
import com.prirato.prirato.activity.HandleActivity;
import com.prirato.prirato.activity.SettingActivity;
import com.prirato.prirato.activity.StudyActivity;
import com.prirato.prirato.activity.UnitActivity;
import com.prirato.prirato.config.Constant;
import com.prirato.prirato.utils.BlueSendManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** The settings that the desk keeps, each read from it and set on it. */
public class DeskSettingsTest extends AppTestBase {

    /**
     * Opens a fresh settings screen for each call, then the row's screen, and waits 1.5 s so the
     * first read is answered before the rows are checked.
     */
    private <T extends Activity> T openRow(int row, Class<T> type) {
        ActivityController<SettingActivity> settings = openSettings();
        T screen = open(settings, row, type).get();
        idle(1500);
        return screen;
    }

    /** Taps row; the set goes out 300 ms later and the success toast follows the desk's answer. */
    private void set(Activity screen, int row) {
        click(screen, row);
        idle(2500);
        assertEquals(app.getString(R.string.set_success), toast());
    }

    /** The desk misses the first read; a set that it then confirms still closes the dialog. */
    private void setAfterAFailedRead(ActivityController<SettingActivity> settings, int row, Class<? extends Activity> type, int setRow) {
        // Out of range, the desk answers nothing; 5.5 s covers the read giving up and showing its
        // toast.
        desk.setInRange(false);
        ActivityController<? extends Activity> screen = open(settings, row, type);
        idle(5500);
        assertEquals(app.getString(R.string.initialize_failed), toast());
        desk.setInRange(true);
        set(screen.get(), setRow);
        // The dialog left over from the failed read is closed by the set's answer, not left
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Going back to the same settings controller lets the next call open another row from it.
        back(screen, settings);
    }

    @Test
    public void aSetAfterAFailedFirstReadClosesItsDialog() {
        ActivityController<SettingActivity> settings = openSettings();
        setAfterAFailedRead(settings, R.id.unit_row_setting, UnitActivity.class, R.id.inch_row_unit);
        setAfterAFailedRead(settings, R.id.buzzer_row_setting, BuzzerActivity.class, R.id.close_row_buzzer);
        setAfterAFailedRead(settings, R.id.close_row_setting, CloseActivity.class, R.id.thirty_row_close);
        setAfterAFailedRead(settings, R.id.handle_row_setting, HandleActivity.class, R.id.high_row_handle);
        setAfterAFailedRead(settings, R.id.crash_row_setting, CrashActivity.class, R.id.close_row_crash);
    }

    /**
     * The screen is left and resumed while the desk does not answer: only the new visit reads,
     * and it gives up on its own time.
     */
    private void leftAndResumedWithNoAnswer(ActivityController<SettingActivity> settings, int row, Class<? extends Activity> type, int deskRow) {
        // Clears earlier toasts so that toast() sees only this visit's.
        ShadowToast.reset();
        desk.setInRange(false);
        ActivityController<? extends Activity> screen = open(settings, row, type);
        idle(3000);
        // The screen is left 3 s after opening. A read still running from the first visit would
        // fail about 5.5 s after opening, which is 2.5 s after the resume, so no failure toast may
        // appear at that point.
        screen.pause().stop();
        screen.restart().resume();
        idle(2500);
        assertNotEquals(app.getString(R.string.initialize_failed), toast());
        // 5.5 s after the resume, the new visit's read gives up on its own time.
        idle(3000);
        assertEquals(app.getString(R.string.initialize_failed), toast());
        desk.setInRange(true);
        idle(1000);
        // no read went out after it gave up
        assertEquals(R.mipmap.btn_choose, rightSrc(screen.get(), deskRow));
        back(screen, settings);
    }

    @Test
    public void aScreenLeftAndResumedReadsOnlyForTheNewVisit() {
        ActivityController<SettingActivity> settings = openSettings();
        leftAndResumedWithNoAnswer(settings, R.id.unit_row_setting, UnitActivity.class, R.id.mm_row_unit);
        leftAndResumedWithNoAnswer(settings, R.id.buzzer_row_setting, BuzzerActivity.class, R.id.open_row_buzzer);
        leftAndResumedWithNoAnswer(settings, R.id.close_row_setting, CloseActivity.class, R.id.sixty_row_close);
        leftAndResumedWithNoAnswer(settings, R.id.crash_row_setting, CrashActivity.class, R.id.open_row_crash);
    }

    @Test
    public void resetAndSelfLearnTakeTheDeskDown() {
        // Self-learn takes the desk down to 62 cm, the value the connect test reads as HEIGHT_MIN.
        StudyActivity study = openRow(R.id.study_row_setting, StudyActivity.class);
        click(study, R.id.study_row_study);
        idle(5000);
        assertEquals(app.getString(R.string.learning_success), toast());
        assertEquals(62f, desk.getHeight(), 0.01);

        // yy_startStand(80) raises the desk first, so the reset has a height to come down from.
        BlueSendManager.get().yy_startStand(80);
        idle(4000);
        click(study, R.id.reset_row_study);
        idle(5000);
        assertEquals(app.getString(R.string.reset_success), toast());
        assertEquals(62f, desk.getHeight(), 0.01);
    }

    @Test
    public void unitReadsAndSetsTheDesksUnit() {
        UnitActivity unit = openRow(R.id.unit_row_setting, UnitActivity.class);
        // The desk starts on the mm row. Choosing inches sets the desk's unit to 2 and clears
        // Constant.YY_ISMM, which the height forms read.
        assertEquals(R.mipmap.btn_choose_pre, rightSrc(unit, R.id.mm_row_unit));
        set(unit, R.id.inch_row_unit);
        assertEquals(2, desk.getUnit());
        assertEquals(R.mipmap.btn_choose_pre, rightSrc(unit, R.id.inch_row_unit));
        assertFalse(Constant.YY_ISMM);
    }

    @Test
    public void buzzerReadsAndSetsTheDesksBuzzer() {
        BuzzerActivity buzzer = openRow(R.id.buzzer_row_setting, BuzzerActivity.class);
        // The buzzer starts on; choosing close sets it to 0.
        assertEquals(R.mipmap.btn_choose_pre, rightSrc(buzzer, R.id.open_row_buzzer));
        set(buzzer, R.id.close_row_buzzer);
        assertEquals(0, desk.getBuzzer());
        assertEquals(R.mipmap.btn_choose_pre, rightSrc(buzzer, R.id.close_row_buzzer));
    }

    @Test
    public void brightnessReadsAndSetsTheHandControllersMode() {
        HandleActivity handle = openRow(R.id.handle_row_setting, HandleActivity.class);
        // The hand controller starts on general; choosing high sets brightness 3.
        assertEquals(R.mipmap.btn_choose_pre, rightSrc(handle, R.id.general_row_handle));
        set(handle, R.id.high_row_handle);
        assertEquals(3, desk.getBrightness());
        assertEquals(R.mipmap.btn_choose_pre, rightSrc(handle, R.id.high_row_handle));
    }

    @Test
    public void screenOffTimeTakesPresetsAndFiveTo300Seconds() {
        CloseActivity close = openRow(R.id.close_row_setting, CloseActivity.class);
        // The sixty preset shows first; choosing thirty sets 30 seconds.
        assertEquals(R.mipmap.btn_choose_pre, rightSrc(close, R.id.sixty_row_close));
        set(close, R.id.thirty_row_close);
        assertEquals(30, desk.getScreenTime());

        // The custom row shows an entry field. 4 and 301 are refused with the 5~300 toast, and
        // 300, the upper end, is accepted.
        click(close, R.id.auto_row_close);
        assertEquals(View.VISIBLE, close.findViewById(R.id.afl_close).getVisibility());
        EditText seconds = close.findViewById(R.id.second_et_close);
        seconds.setText("4");
        click(close, R.id.set_btn_close);
        assertEquals(app.getString(R.string.close_margin_of_import_second) + " 5~300", toast());
        seconds.setText("301");
        click(close, R.id.set_btn_close);
        assertEquals(app.getString(R.string.close_margin_of_import_second) + " 5~300", toast());
        seconds.setText("300");
        set(close, R.id.set_btn_close);
        assertEquals(300, desk.getScreenTime());
        assertEquals(R.mipmap.btn_choose_pre, rightSrc(close, R.id.auto_row_close));
    }

    @Test
    public void collisionReadsAndSetsTheDesksProtection() {
        CrashActivity crash = openRow(R.id.crash_row_setting, CrashActivity.class);
        // Collision protection starts on; choosing close sets it to 0.
        assertEquals(R.mipmap.btn_choose_pre, rightSrc(crash, R.id.open_row_crash));
        set(crash, R.id.close_row_crash);
        assertEquals(0, desk.getCollision());
        assertEquals(R.mipmap.btn_choose_pre, rightSrc(crash, R.id.close_row_crash));
    }
}
