/*
 * Records the screen's pixel size in static fields when created. setParams then scales sizes from
 * a 750-unit-wide layout to real pixels. Before this activity's onCreate runs, screenWidth is 0
 * and every positive size scales to 0.
 */
package com.prirato.prirato.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class AppStart extends Activity {

    public static int screenWidth;

    public static int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display localDisplay = mWindowManager.getDefaultDisplay();
        localDisplay.getMetrics( mDisplayMetrics);
        screenWidth  = mDisplayMetrics.widthPixels;
        screenHeight = mDisplayMetrics.heightPixels;
    }

    private static int lengthConver(int len) {
        // Multiplies before dividing so integer math keeps precision: on a 1080-pixel-wide screen,
        // 375 becomes 375*1080/750 = 540.
        return len*screenWidth/750;
    }

    public static void setParams(View view,int width, int height) {
        ViewGroup.LayoutParams params= view.getLayoutParams();
        // Only positive sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep their
        // meaning.
        params.width  = width > 0 ? lengthConver(width) : width;
        params.height = height > 0 ? lengthConver(height) : height;
        view.setLayoutParams(params);
    }

}
