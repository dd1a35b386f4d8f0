package com.zhy.autolayout.config;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for AutoLayout's configuration (com.zhy.autolayout), which no registry serves. It
 * records the screen size; the stand-in layouts do no scaling.
 */
public class AutoLayoutConifg {
    private static AutoLayoutConifg sInstance;
    private int screenWidth;
    private int screenHeight;

    public static AutoLayoutConifg getInstance() {
        if (sInstance == null) {
            sInstance = new AutoLayoutConifg();
        }
        return sInstance;
    }

    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
