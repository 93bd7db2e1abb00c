/*
 * Picks the icon to draw for a stored shortcut by trying several sources in turn and ending on the
 * app's own placeholder.
 */
package rk.android.app.shortcutmaker.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;

public class CollectionUtils {

    /**
     * Tries the sources in this order: the encoded iconString, a resource from iconPackage (also
     * used for work-profile shortcuts), that resource again when its package is installed, and
     * finally the placeholder.
     */
    public static Drawable getDrawable(Context context, Shortcut shortcut) {
        Drawable drawable = null;
        if (shortcut.iconString != null) {
            drawable = ImageUtils.convertStringToDrawable(context, shortcut.iconString);
        }
        boolean isWorkProfile = Utils.isWorkProfile(context, shortcut);
        // For a work-profile shortcut the resource is loaded even when the installed-package check
        // fails.
        if (drawable == null && shortcut.iconPackage != null && shortcut.iconRes != -1) {
            if (Utils.isPackageInstalled(context, shortcut.iconPackage) ||
                    isWorkProfile) {
                drawable = Icon.createWithResource(shortcut.iconPackage, shortcut.iconRes)
                        .loadDrawable(context);
            }
        }
        if (drawable == null && shortcut.iconPackage != null) {
            if (Utils.isPackageInstalled(context, shortcut.iconPackage)) {
                drawable = Icon.createWithResource(shortcut.iconPackage, shortcut.iconRes)
                        .loadDrawable(context);
            }
        }
        if (drawable == null) {
            drawable = Icon.createWithResource("rk.android.app.shortcutmaker", R.drawable._placeholder)
                    .loadDrawable(context);
        }
        return drawable;
    }
    
}
