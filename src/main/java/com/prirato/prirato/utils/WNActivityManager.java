/*
 * A lazily created singleton list of activities: screens join through addActivity and leave either
 * one at a time through finishActivity or together through exitAll. The list holds strong
 * references, so an activity stays referenced until it is removed through finishActivity.
 */
package com.prirato.prirato.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities, so that a screen can close the others.
 */
public class WNActivityManager {
    private static WNActivityManager sInstance;
    private final List<Activity> activities = new ArrayList<>();

    public static WNActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new WNActivityManager();
        }
        return sInstance;
    }

    /**
     * BaseActivity and most screens both add themselves; an activity is kept once.
     */
    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void finishActivity(Activity activity) {
        // finish runs only if the activity was in the list and is not already finishing, so a
        // second call for the same activity does nothing.
        if (activities.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every kept activity except keep; null finishes them all.
     */
    public void exitAll(Activity keep) {
        // The loop walks a copy because finishActivity removes entries from the live list, which
        // would otherwise throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != keep) {
                finishActivity(activity);
            }
        }
    }
}
