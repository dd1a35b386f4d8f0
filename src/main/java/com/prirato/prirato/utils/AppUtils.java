/*
 * Two static helpers that read facts about the running app and device from a Context: the version
 * name the package manager reports, and whether the screen's size class counts as a pad.
 */
package com.prirato.prirato.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class AppUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string, not null, comes back when the package cannot be found, so callers
            // need no null check.
            return "";
        }
    }

    /**
     * A large or extra-large screen counts as a pad.
     */
    public static boolean isPad(Context context) {
        // Masking keeps only the size bits of screenLayout; the size constants rise from small to
        // normal to large to xlarge, so one comparison covers both large and xlarge.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
