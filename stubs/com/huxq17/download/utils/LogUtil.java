// Stand-in for Pump's com.huxq17.download.utils.LogUtil: writes to the Android log.
package com.huxq17.download.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String msg) {
        Log.e("Pump", msg);
    }
}
