/*
 * Gates Android logcat output behind one shared static switch, which is off until init turns it
 * on. Info, debug and warning calls print only while the switch is on, and error calls print
 * regardless of it. Each overload without a tag fills in the fixed default tag and forwards to the
 * matching tagged overload, so all output passes through the four tagged methods.
 */
package io.braderix.analytics.sdk.core;

import android.util.Log;

/**
 * The NzLogger log(info, debug and warning) only runs when enabled; errors are always logged
 */
public class NzLogger {

    /**
     * Shared by every caller in the process; it stays false until init(true) is called, so early
     * calls to i, d and w are dropped.
     */
    private static boolean enabled = false;
    private static final String DEFAULT_TAG = "NzAnalytics";

    /**
     * Can be called again at any time to switch info, debug and warning output on or off.
     */
    public static void init (boolean enabledFlag) {
        enabled = enabledFlag;
    }

    public static void i (String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.i(tag, message, throwable);
        }
    }

    public static void i(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    /**
     * Forwards to the tagged overload, which checks the flag again; the outer check only skips the
     * forwarding call when logging is off.
     */
    public static void i(String message, Throwable throwable) {
        if (enabled) {
            NzLogger.i(DEFAULT_TAG, message, throwable);
        }
    }

    public static void i(String message) {
        if (enabled) {
            NzLogger.i(DEFAULT_TAG, message);
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.d(tag, message, throwable);
        }
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void d(String message, Throwable throwable) {
        if (enabled) {
            NzLogger.d(DEFAULT_TAG, message, throwable);
        }
    }

    public static void d(String message) {
        if (enabled) {
            NzLogger.d(DEFAULT_TAG, message);
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.w(tag, message, throwable);
        }
    }

    public static void w(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void w(String message, Throwable throwable) {
        if (enabled) {
            NzLogger.w(DEFAULT_TAG, message, throwable);
        }
    }

    public static void w(String message) {
        if (enabled) {
            NzLogger.w(DEFAULT_TAG, message);
        }
    }

    /**
     * The error overloads never read the enabled flag, so errors reach logcat even when init was
     * never called or was called with false.
     */
    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String message, Throwable throwable) {
        NzLogger.e(DEFAULT_TAG, message, throwable);
    }

    public static void e(String message) {
        NzLogger.e(DEFAULT_TAG, message);
    }
}
