/*
 * Reports whether a click comes within 500 ms of the last accepted one; the timestamp is static,
 * so all callers share it, and rejected clicks leave it unchanged.
 */
package com.norneren.memorandum;

import android.os.SystemClock;

public class ClickDebouncer {

    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long currentClickTime = SystemClock.elapsedRealtime();
        boolean isFastClick = (currentClickTime - lastClickTime <= 500); // 设置防抖动的时间间隔，这里是 500 毫秒

        if (!isFastClick) {
            lastClickTime = currentClickTime;
        }

        return isFastClick;
    }
}
