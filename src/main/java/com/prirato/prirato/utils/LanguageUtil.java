/*
 * Detects a change of the system language since the last check and, when there is one, restarts
 * the app at a given activity. The language saved through SharedPreferencesUtils is the state
 * carried from one run to the next.
 */
package com.prirato.prirato.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.Locale;

public class LanguageUtil {
    /**
     * Compares the system language with the one BleScanActivity saved under "language". When they
     * differ, saves the new one and restarts the app at target in a new task.
     */
    public static boolean isLanguageChanged(Activity activity, Class<?> target) {
        String now = Locale.getDefault().getLanguage();
        // Using now as the default makes a first run with nothing saved count as unchanged, and in
        // that case nothing is written.
        String saved = (String) SharedPreferencesUtils.getData(activity, "language", now);
        if (saved.equals(now)) {
            return false;
        }
        SharedPreferencesUtils.writeData(activity, "language", now);
        Intent intent = new Intent(activity, target);
        // NEW_TASK with CLEAR_TASK finishes the activities already in the task, so the app starts
        // again at target with an empty back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        return true;
    }
}
