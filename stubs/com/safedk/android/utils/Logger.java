/*
 * Stand-in for SafeDK's Logger, which no registry here serves: only the member the code calls.
 */
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
