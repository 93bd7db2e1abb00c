/*
 * Reports whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as absent.
 */
package rk.android.app.shortcutmaker.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageHelper {
    public static boolean isPackageInstalled(Context mContext, String packageName) {
        try {
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
