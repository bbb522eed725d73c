/*
 * Sends info and debug messages to android.util.Log under one fixed tag, through a shared instance
 * that has no state.
 */
package com.garvotor.epassbase.log;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private static final String TAG = "EpassSDK";

    public static final LogUtil instance = new LogUtil();

    public static LogUtil getInstance() {
        return instance;
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }
}
