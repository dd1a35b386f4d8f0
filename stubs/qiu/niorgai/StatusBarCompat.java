package qiu.niorgai;

import android.app.Activity;

/**
 * Stand-in for StatusBarCompat (qiu.niorgai), which no registry serves: it sets the window's
 * status bar colour.
 */
public class StatusBarCompat {
    public static void setStatusBarColor(Activity activity, int statusColor) {
        // Only sets the colour, unlike the library, which also adjusts window flags and handles
        // older Android versions.
        activity.getWindow().setStatusBarColor(statusColor);
    }
}
