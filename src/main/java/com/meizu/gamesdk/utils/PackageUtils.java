/*
 * Looks up installed packages through PackageManager. isInstalled is true for any version code of
 * 0 or more, because getVersionCode maps a missing package to -1.
 */
package com.meizu.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils {

    private PackageUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getVersionCode(packageName, context) >= 0;
    }

    /**
     * -1 when the package is not installed.
     */
    public static int getVersionCode(String packageName, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
