/*
 * Saves a list of BLEModel objects as one JSON string in a private SharedPreferences file and
 * reads it back with Gson. The constructor creates one Editor, and every later save reuses it.
 */
package com.prirato.prirato.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirato.prirato.model.BLEModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: SP缓存数据
 */

public class BleRenameStoreUtils {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public BleRenameStoreUtils(Context mContext, String prefereneName) {
        preferences = mContext.getSharedPreferences(prefereneName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public <T> void setDataList(String tag, List<BLEModel> datalist) {
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        // Editor.clear() is applied before the put on commit, so each save deletes every other key
        // in this preferences file and leaves only this tag.
        editor.clear();
        editor.putString(tag, strJson);
        editor.commit();

    }

    /**
     * A tag that was never saved yields a new empty list. Otherwise Gson rebuilds the list, and
     * the TypeToken keeps BLEModel as the element type.
     */
    public List<BLEModel> getDataList(String tag) {
        List<BLEModel> datalist = new ArrayList<BLEModel>();
        String strJson = preferences.getString(tag, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<List<BLEModel>>() {
        }.getType());
        return datalist;

    }
}
