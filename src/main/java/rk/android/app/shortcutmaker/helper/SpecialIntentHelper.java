/*
 * Builds a list entry for the files app whose package is SAMSUNG_FILES_PKG and recognises
 * folder-view intents aimed at it; both methods read installed-package data through
 * PackageManager.
 */
package rk.android.app.shortcutmaker.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import rk.android.app.shortcutmaker.serilization.objects.SimpleListObject;

public class SpecialIntentHelper {
    // + SAMSUNG FILES
    public final static String SAMSUNG_FILES_PKG = "com.sec.android.app.myfiles";

    /**
     * Returns null when the package is not installed; activityName is set to the package name, not
     * to an activity class.
     */
    public static SimpleListObject getSamsungFiles(Context mContext) {
        PackageManager packageManager = mContext.getPackageManager();

        try {
            ApplicationInfo info = packageManager.getApplicationInfo(SAMSUNG_FILES_PKG, 0);

            SimpleListObject samsungFiles = new SimpleListObject();
            samsungFiles.name = packageManager.getApplicationLabel(info).toString();
            samsungFiles.packageName = SAMSUNG_FILES_PKG;
            samsungFiles.activityName = SAMSUNG_FILES_PKG;
            samsungFiles.icon = packageManager.getApplicationIcon(info);
            return samsungFiles;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Requires type resource/folder and non-null data. An explicit component must belong to
     * SAMSUNG_FILES_PKG, while an intent without a component matches whenever that package is
     * installed.
     */
    public static boolean isSamsungFiles(Context mContext, Intent intent) {
        // Check if intent is for Samsung Files
        if (intent.getType() != null && intent.getType().equals("resource/folder") && intent.getData() != null) {
            if (intent.getComponent() != null) {
                return intent.getComponent().getPackageName().equals(SAMSUNG_FILES_PKG);
            } else {
                return PackageHelper.isPackageInstalled(mContext, SAMSUNG_FILES_PKG);
            }
        }
        return false;
    }
    // - SAMSUNG FILES


}
