/*
 * Saves a list of MemoryModel objects as one JSON string in a private SharedPreferences file,
 * reads it back with Gson, and can wipe the file. The constructor creates one Editor, and every
 * method that writes reuses it.
 */
package com.prirato.prirato.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirato.prirato.model.MemoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: SP缓存数据
 */

public class CustomHeightStoreUtils {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public CustomHeightStoreUtils(Context mContext, String prefereneName) {
        preferences = mContext.getSharedPreferences(prefereneName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public <T> void setDataList(String tag, List<MemoryModel> datalist) {
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        // Editor.clear() takes effect before the put on commit, so saving one tag deletes every
        // other key in this file.
        editor.clear();
        editor.putString(tag, strJson);
        editor.commit();

    }

    /**
     * A tag that was never saved gives a new empty list. Otherwise the TypeToken keeps MemoryModel
     * as the element type when Gson parses the list.
     */
    public List<MemoryModel> getDataList(String tag) {
        List<MemoryModel> datalist = new ArrayList<MemoryModel>();
        String strJson = preferences.getString(tag, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<List<MemoryModel>>() {
        }.getType());
        return datalist;

    }

    /**
     * Removes every key in this preferences file, not only one tag, and commits synchronously.
     */
    public void clearDataList(){
        editor.clear();
        editor.commit();
    }
}
