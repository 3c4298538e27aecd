/*
 * Writes formatted debug lines, and errors with their stack traces, under the single tag "mobill",
 * which the bridge tests filter on.
 */
package com.milevo.mobill.util;

import android.util.Log;

/**
 * Logs the bridge's messages under one tag.
 */
public final class Logger
{
    private static final String TAG = "mobill";

    public static void d(String format, Object... args)
    {
        Log.d(TAG, String.format(format, args));
    }

    public static void e(Throwable throwable)
    {
        Log.e(TAG, throwable.getMessage(), throwable);
    }
}
