package com.norvavo.salesking.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * 除錯訊息輸出 (logcat).
 */
public class DebugUtil {

    private static final String TAG = "Salesking";

    private static long lastTimestamp = SystemClock.elapsedRealtime();

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /** Logs a caught exception with its stack trace. */
    public static void c(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }

    /**
     * Logs msg with the milliseconds since the previous call and returns that interval, which the
     * callers store as the elapsed time of a request step.
     */
    public static synchronized long logTimestamp(String msg) {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastTimestamp;
        lastTimestamp = now;
        Log.d(TAG, msg + " (+" + elapsed + " ms)");
        return elapsed;
    }
}
