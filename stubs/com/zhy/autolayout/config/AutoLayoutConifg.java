package com.zhy.autolayout.config;

import android.content.Context;

/**
 * Stand-in for AutoLayout's configuration (com.zhy.autolayout), which no registry serves. The
 * stand-in layouts do no scaling, so there is no design size to read.
 */
public class AutoLayoutConifg {
    private static AutoLayoutConifg sInstance;

    public static AutoLayoutConifg getInstance() {
        if (sInstance == null) {
            sInstance = new AutoLayoutConifg();
        }
        return sInstance;
    }

    /**
     * Does nothing; AutoLayout's init reads the design width and height from the manifest's
     * meta-data.
     */
    public void init(Context context) {
    }
}
