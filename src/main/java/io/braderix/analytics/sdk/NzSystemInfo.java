/*
 * Static readers of device and app facts from Build, the package manager, display metrics and
 * TelephonyManager, each read fresh on every call. getAppVersion and getIMSI turn their failures
 * into an empty string, and the other methods return whatever the platform gives.
 */
package io.braderix.analytics.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device and app facts for the events. What the device refuses comes back empty.
 */
class NzSystemInfo {

    static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    static String getAppVersion(Context context) {
        try {
            // versionName can itself be null when the package declares none, so "" is not the only
            // empty answer.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Needs READ_PHONE_STATE, which the app does not ask for, so it is usually empty.
     */
    static String getIMSI(Context context) {
        try {
            // getSubscriberId throws SecurityException without the permission and returns null
            // when the value is unavailable; both cases end as "".
            String imsi = getTelephonyManager(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Taken from the current display metrics, so width and height swap when the screen rotates.
     */
    static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    static String getIsp(Context context) {
        return getTelephonyManager(context).getNetworkOperatorName();
    }

    static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    static String getDeviceModel() {
        return Build.MODEL;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
