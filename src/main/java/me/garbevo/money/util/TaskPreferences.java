/*
 * Keeps the current task's name, time, complete time and run time as strings in one private
 * SharedPreferences file, reached through the application context. Each save method forwards to
 * put with a fixed key, and each task getter forwards to getString with the same key, so both
 * sides rely on these key constants matching.
 */
package me.garbevo.money.util;

import android.content.Context;
import android.content.SharedPreferences;

import me.garbevo.money.QKApplication;

public class TaskPreferences {
    /**
     * Shared by put and getString; renaming it leaves values stored under the old file unreadable.
     */
    public static final String SHAREDPREFERENCES_NAME = "me.garbevo.money";

    public static final String CURRENT_TASK_NAME = "Current_Task_Name";
    public static final String CURRENT_TASK_TIME = "Current_Task_Time";
    public static final String CURRENT_TASK_COMPLETE_TIME = "Current_Task_Complete_Time";

    public static final String CURRENT_TASK_TIME_RUN = "Current_Task_Time_Run";

    public static void put(String key, String value) {
        SharedPreferences taskSharedPref = QKApplication.getContext().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = taskSharedPref.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but a later getString in the same process
        // already sees the new value.
        editor.apply();
    }

    public static void saveTaskTimeRun(String value) {
        put(CURRENT_TASK_TIME_RUN, value);
    }

    public static void saveTaskName(String value) {
        put(CURRENT_TASK_NAME, value);
    }

    public static void saveCurrentTaskTime(String value) {
        put(CURRENT_TASK_TIME, value);
    }

    public static void saveCurrentTaskCompleteTime(String value) {
        put(CURRENT_TASK_COMPLETE_TIME, value);
    }

    public static String getString(String key) {
        SharedPreferences taskSharedPref = QKApplication.getContext().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // A key that was never saved reads as the empty string, not null.
        return taskSharedPref.getString(key, "");
    }

    public static String getTaskName() {
        return getString(CURRENT_TASK_NAME);
    }

    public static String getCurrentTaskTime() {
        return getString(CURRENT_TASK_TIME);
    }

    public static String getTaskTimeRun() {
        return getString(CURRENT_TASK_TIME_RUN);
    }

    public static String getCurrentTaskCompleteTime() {
        return getString(CURRENT_TASK_COMPLETE_TIME);
    }
}
