/*
 * Tests of app start-up and language handling. They check what Application.onCreate writes on a
 * first start and on later ones, and that the launcher intent opens BleScanActivity. They also
 * check how the Bluetooth and settings screens follow the system locale, and that Russian and
 * Chinese resources reach the views.
 */
package com.prirato.prirato;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prirato.prirato.activity.BleScanActivity;
import com.prirato.prirato.activity.SettingActivity;
import com.prirato.prirato.activity.TableActivity;
import com.prirato.prirato.model.MemoryModel;
import com.prirato.prirato.utils.CustomHeightStoreUtils;
import com.prirato.prirato.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, and the language. */
public class StartTest extends AppTestBase {

    @Test
    public void theStartSetsUpNotificationsAndTheFirstRunHeights() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel gives null for an unknown id, so this proves that start-up
        // created the "subscribe" channel.
        assertNotNull(notifications.getNotificationChannel("subscribe"));
        // On a first start the stand and sit heights are stored as the strings "100#0" and "70#0",
        // and isFirst is set to true.
        assertEquals("100#0", SharedPreferencesUtils.getData(app, "standModel", ""));
        assertEquals("70#0", SharedPreferencesUtils.getData(app, "sitModel", ""));
        assertEquals(true, SharedPreferencesUtils.getData(app, "isFirst", false));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(BleScanActivity.class.getName(), launcher.getComponent().getClassName());

        // a later start keeps the user's heights; one that finds the old Float format resets them
        MemoryModel memory = new MemoryModel();
        memory.setName("Work");
        new CustomHeightStoreUtils(app, "customModel").setDataList("customModel", Collections.singletonList(memory));
        SharedPreferencesUtils.writeData(app, "sitModel", "65#0");
        // Calling onCreate again acts as a later start, and the sit height the user stored must
        // survive it.
        app.onCreate();
        assertEquals("65#0", SharedPreferencesUtils.getData(app, "sitModel", ""));
        SharedPreferencesUtils.writeData(app, "standModel", 100f);
        app.onCreate();
        // The reset also empties the custom list, which held one entry.
        assertEquals("70#0", SharedPreferencesUtils.getData(app, "sitModel", ""));
        assertEquals(0, new CustomHeightStoreUtils(app, "customModel").getDataList("customModel").size());
    }

    @Test
    public void theBluetoothScreenAppliesTheLanguageAndAScreenRestartsWhenItChanges() {
        Locale before = Locale.getDefault();
        try {
            // Locale.getDefault is process-wide, so the finally block restores it for the other
            // tests.
            Locale.setDefault(new Locale("ru"));
            BleScanActivity scan = startApp();
            assertEquals("ru", scan.getResources().getConfiguration().locale.getLanguage());
            assertEquals("ru", SharedPreferencesUtils.getData(app, "language", ""));

            // With English as the default while "ru" is stored, opening the menu restarts at
            // TableActivity in a new task and stores "en".
            Locale.setDefault(Locale.ENGLISH);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            Intent restart = shadowOf(settings).getNextStartedActivity();
            assertEquals(TableActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals("en", SharedPreferencesUtils.getData(app, "language", ""));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    @Config(qualifiers = "ru")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhoneInRussianShowsRussianTextsAndTheSwitchKeepsItsOnOneLine() {
        ToggleButton bluetooth = assertScreensIn("Обновить", "Настройки").findViewById(R.id.tb_connect_status);
        assertEquals(1, bluetooth.getLineCount());
        // The off text has to fit on one line as well.
        bluetooth.setChecked(false);
        idle(100);
        assertEquals("Выключено", bluetooth.getText().toString());
        assertEquals(1, bluetooth.getLineCount());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aPhoneInChineseShowsChineseTexts() {
        assertScreensIn("刷新", "设置");
    }

    /** The Bluetooth screen's refresh button and the settings menu's title. */
    private BleScanActivity assertScreensIn(String refresh, String settings) {
        BleScanActivity scan = startApp();
        assertEquals(refresh, ((TextView) scan.findViewById(R.id.title_connect).findViewById(R.id.tv_right)).getText().toString());
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(settings, ((TextView) menu.findViewById(R.id.tv_mytitle)).getText().toString());
        return scan;
    }
}
