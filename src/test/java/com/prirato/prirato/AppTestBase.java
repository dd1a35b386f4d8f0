/*
 * Gives Robolectric tests a way to drive the app through its real screens. startHost prepares the
 * host and the StandInDesk before each test, and the helpers build on each other: startApp, then
 * connect, then openTable, then openSettings, each handing back the ActivityController of the
 * screen now in front. Moving between screens pauses the screen being left before the next one is
 * set up and stops it afterwards, following the order a device uses. Time on the main looper
 * advances only when a test calls idle, so each helper waits a fixed span for the app's posted
 * work.
 */
package com.prirato.prirato;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirato.prirato.activity.BleScanActivity;
import com.prirato.prirato.activity.SettingActivity;
import com.prirato.prirato.activity.TableActivity;
import com.prirato.prirato.background.TableService;
import com.prirato.prirato.base.WNApplication;
import com.prirato.prirato.config.Constant;
import com.prirato.prirato.utils.BlueSendManager;
import com.prirato.prirato.utils.LocalAlarmReceiver;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;

import desk.StandInDesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would: the host (Robolectric) has Bluetooth on and Bluetooth LE, the location
 * permissions granted and TableService bound, and the stand-in desk is on and in range. The
 * app's singletons live in static fields, which Robolectric keeps from one test to the next, so
 * each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected StandInDesk desk;
    /** The Bluetooth screen that startApp started. */
    protected ActivityController<BleScanActivity> scanController;

    @Before
    public void startHost() throws Exception {
        // The desk is reset here and not in restartProcess, so a test that restarts the app part
        // way through keeps the same desk.
        clearStatic(StandInDesk.class, "sInstance");
        restartProcess();
        app = RuntimeEnvironment.getApplication();
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TableService service = Robolectric.setupService(TableService.class);
        // Any bindService call for TableService is now answered with this service instance's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TableService.class), service.onBind(null));
        desk = StandInDesk.get();
    }

    /** Drops the app's singletons, as a new start of the app would; the stored data stays. */
    protected static void restartProcess() throws Exception {
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(BlueSendManager.class, "sInstance");
        clearStatic(com.prirato.prirato.bluetooth.bluetoothutils.MyBleManager.class, "sInstance");
        clearStatic(com.prirato.prirato.database.dao.HealthDaoManager.class, "healthDaoManager");
        clearStatic(com.prirato.prirato.database.dao.GreenDaoManager.class, "sInstance");
        clearStatic(com.prirato.prirato.utils.WNActivityManager.class, "sInstance");
        // Constant's static fields also outlive a test, so they are set back to the values every
        // test starts from.
        Constant.HEIGHT_MIN = 60;
        Constant.HEIGHT_MAX = 100;
        Constant.YY_ISMM = true;
        WNApplication.setIsBleScan(false);
        LocalAlarmReceiver.setHasAlarmReceiver(false);
    }

    /**
     * The application's background timer runs on wall time in a thread of its own; it would
     * otherwise go on into later tests.
     */
    @After
    public void stopHost() throws Exception {
        Field timer = WNApplication.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        ((Timer) timer.get(app)).cancel();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null field object writes the static field; WNActivityManager.getInstance, for one,
        // then builds a fresh instance on its next call.
        field.set(null, null);
    }

    protected static void idle(long millis) {
        // Runs the main looper's tasks and the delayed messages that fall due within the given
        // span, advancing Robolectric's clock by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app from its launcher intent and lets one scan run. */
    protected BleScanActivity startApp() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start, post-create, resume and becoming
        // visible.
        scanController = Robolectric.buildActivity(BleScanActivity.class, launcher).setup();
        idle(3500);
        return scanController.get();
    }

    /** Taps the first desk in a list of the Bluetooth screen. */
    protected static void tapDesk(BleScanActivity scan, int listId) {
        ListView list = scan.findViewById(listId);
        // Exactly one desk is expected in the list, so no desk or a second device fails the test
        // here.
        assertEquals(1, list.getAdapter().getCount());
        // Clicking a row built by getView runs only a click listener set on the row itself, not
        // the ListView's item click listener.
        list.getAdapter().getView(0, null, list).performClick();
    }

    /** Starts the app, taps the desk and waits until BlueSendManager has read the desk's range. */
    protected BleScanActivity connect() {
        BleScanActivity scan = startApp();
        tapDesk(scan, R.id.nslv_useful);
        // Two seconds of looper time let the connection and the range read finish before isConnect
        // is checked.
        idle(2000);
        assertEquals(true, BlueSendManager.get().isConnect());
        return scan;
    }

    /** The activity that activity started last, created and resumed. */
    protected static <T extends Activity> ActivityController<T> next(Activity activity, Class<T> type) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so each started
        // activity is taken only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens what from's view id starts, with from going to the background as on a phone. */
    protected static <T extends Activity> ActivityController<T> open(ActivityController<?> from, int id, Class<T> type) {
        click(from.get(), id);
        // Pausing before the next screen is built, and stopping only afterwards, matches what a
        // device does when one activity starts another.
        from.pause();
        ActivityController<T> to = next(from.get(), type);
        from.stop();
        return to;
    }

    /** Closes the top screen and brings back the one under it. */
    protected static void back(ActivityController<?> top, ActivityController<?> under) {
        top.get().finish();
        top.pause();
        // restart runs onRestart and onStart before resume, so the screen underneath gets the same
        // calls it would get on a phone.
        under.restart().resume();
        top.stop().destroy();
    }

    /** Drags a picker by dy pixels, as a finger would. */
    protected static void drag(View picker, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starting at the view's middle puts the finger on the selected item; the first move
        // covers half of dy and the second reaches the end point, each 500 ms apart in event time.
        float y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, y + dy / 2, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    protected static int rightSrc(Activity activity, int rowId) {
        ImageView icon = activity.findViewById(rowId).findViewById(R.id.iv_row);
        // Gives the resource id that the row's icon drawable was created from, so tests can
        // compare it with an R.drawable value.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // Returns the text of the latest toast shown, or null if no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Connects, then goes back from the Bluetooth screen to the desk screen. */
    protected ActivityController<TableActivity> openTable() {
        BleScanActivity scan = connect();
        // Pressing back on the Bluetooth screen is what starts TableActivity; next then checks
        // that the activity started is TableActivity.
        scan.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        scanController.pause();
        ActivityController<TableActivity> table = next(scan, TableActivity.class);
        // The Bluetooth screen is destroyed, not just stopped, as leaving it with back does.
        scanController.stop().destroy();
        idle(1000);
        return table;
    }

    protected ActivityController<SettingActivity> openSettings() {
        return openSettings(openTable());
    }

    /** Opens the settings menu from the desk screen's title. */
    protected static ActivityController<SettingActivity> openSettings(ActivityController<TableActivity> table) {
        // The way into Settings is the tv_right view inside the desk screen's title bar.
        table.get().findViewById(R.id.title_view).findViewById(R.id.tv_right).performClick();
        table.pause();
        ActivityController<SettingActivity> settings = next(table.get(), SettingActivity.class);
        table.stop();
        return settings;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }
}
