/*
 * Holds shared constants: preference keys and defaults for the stand and sit modes, the desk
 * height range, and toast texts read from string resources. It also converts heights between
 * inches and centimetres and picks out a few height values that are not shown.
 */
package com.prirato.prirato.config;

import android.util.Log;

import com.prirato.prirato.R;
import com.prirato.prirato.base.WNApplication;

/**
 * 常量数据定义
 */
public class Constant {
    /**
     * 常用模式---对应的值
     */
    public static final String VALUE_MODEL_STAND = "standModel";
    public static final String VALUE_MODEL_SIT = "sitModel";
    private static final String VALUE_MODEL_CUSTOM_LIST = "customModelList";

    /**
     * 常用模式---对应的key
     */
    public static final String MODEL = "model";
    public static final String HEIGHT = "height";

    /**
     * 常用模式---默认值
     */
    public static final String INIT_HEIGHT_MODEL_STAND = "100#0";
    public static final String INIT_HEIGHT_MODEL_SIT = "70#0";

    public static final String HEIGHT_NOW = "height_now";

    /**
     * 最小桌面高度
     */
    public static float HEIGHT_MIN = 60;

    /**
     * 最大桌面高度
     */
    public static float HEIGHT_MAX = 100;

    public static boolean YY_ISMM = true;

    /**
     * These texts are fetched through WNApplication.getInstance() once, when Constant is first
     * used, and stay fixed after that.
     */
    public static final String HEIGHT_NUM_TOAST = WNApplication.getInstance().getString(R.string.height_num_toast);

    /**
     * Built once when the class loads, so the text keeps the HEIGHT_MIN and HEIGHT_MAX values of
     * that moment; the floats print with a decimal, giving 60.0~100.0 after the resource text.
     */
    public static final String HEIGHT_RANGE_TOAST = WNApplication.getInstance().getString(R.string.height_range_toast)+HEIGHT_MIN+"~"+HEIGHT_MAX;

    public static final String SAVE_SUCCESS = WNApplication.getInstance().getString(R.string.save_success);

    public static final String SAVE_FAILED = WNApplication.getInstance().getString(R.string.save_failed);

    public static final String EMPTY_TEXT = WNApplication.getInstance().getString(R.string.empty_text);

    /**
     * Returns false for exactly 1, 2, 49 and 50 and true for every other value; the float
     * comparison is exact, so 49.5 is shown.
     */
    public static Boolean isCanShowHeight(float height){
        if(height==49||height==1){
            return false;
        }else if(height==50||height==2){
            return false;
        }else{
            return true;
        }
    }

    public static Float inTransformCm(float height){
        // Converts inches to centimetres: 10 in gives 254*10/100 = 25.4 cm.
        float cm = 254.0f*height/100.0f;
        Log.d("英制转厘米", "" + cm);
        return cm;
    }

    public static Float cmTransformIn(float height){
        // Converts centimetres to inches: 25.4 cm gives 100*25.4/254 = 10 in, and the result is
        // boxed into a Float.
        float in = 100.0f*height/254.0f;
        Log.d("厘米转英制", "" + in);
        return in;
    }
}
