package com.lansavik.admin.mealtime.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities kept so that a flow can close them all at once with finishAll.
 */
public class ActivityCollector {

    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    //关闭集合中的所有Activity
    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
