/*
 * Turns a stored Shortcut into a drawable and sizes bitmaps for it. getIcon prefers an icon
 * resource from an installed package, then a bitmap decoded from the shortcut's stored string,
 * then a built-in adaptive default. setIcon and resetIcon only rewrite the shortcut's iconPackage
 * and iconRes, so getIcon sees their choice on its next call, and the bitmap helpers rescale or
 * pad images to a target size.
 */
package rk.android.app.shortcutmaker.utils.icon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.intent.IntentUtils;

public class ShortcutIconUtils {

    public static Drawable getIcon(Context context, Shortcut shortcut) {

        Icon icon = null;
        if (shortcut != null) {
            // An iconRes of 0 counts as no resource, and a package that is no longer installed
            // falls through to the stored bitmap string.
            if (shortcut.iconPackage != null && shortcut.iconRes != 0 && Utils.isPackageInstalled(context, shortcut.iconPackage)) {
                icon = Icon.createWithResource(shortcut.iconPackage, shortcut.iconRes);
            } else if (shortcut.iconString != null) {
                icon = Icon.createWithBitmap(ImageUtils.convertStringToBitmap(shortcut.iconString));
            }
        }
        if (icon != null) {
            return icon.loadDrawable(context);
        }
        return IconUtils.getAdaptiveDrawable(context, R.drawable.ic_shortcut2);
    }

    public static Shortcut setIcon(Context context, Shortcut shortcut) {
        PreferenceManager preferenceManager = new PreferenceManager(context);
        PackageManager packageManager = context.getPackageManager();
        switch (shortcut.type) {
            case "shortcut.app":
            case "shortcut.setting":
            case "shortcut.intent": {
                // The default pack leaves the icon as is; otherwise the pack is searched by the
                // shortcut's current iconPackage, and only a positive resource id replaces both
                // fields, so a pack without a match leaves the shortcut unchanged.
                if (!preferenceManager.getIconPack().equals("icon.pack.default")) {
                    int res = IconPackUtils.getIconRes(packageManager, preferenceManager.getIconPack(), shortcut.iconPackage);
                    if (res > 0) {
                        shortcut.iconPackage = preferenceManager.getIconPack();
                        shortcut.iconRes = res;
                    }
                }
            }
            break;
        }
        return shortcut;
    }

    public static void resetIcon(Context context, Shortcut shortcut) {
        ResolveInfo info = IntentUtils.getResolveInfo(context, shortcut.packageName);
        // With no launch activity for packageName the icon fields are left as they were.
        if (info != null) {
            shortcut.iconPackage = shortcut.packageName;
            shortcut.iconRes = info.activityInfo.applicationInfo.icon;
        }
    }

    public static int getShortcutIconSize(Context context) {
        return (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
    }

    public static Bitmap getSizedBitmap(Context context, Drawable drawable, int size) {

        Bitmap myBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(myBitmap);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Insets the drawable evenly so it renders at size pixels in the middle of a bitmap of its
        // intrinsic size, e.g. intrinsic width 192 and size 144 give padding 24 and bounds
        // 24..168.
        int padding = (drawable.getIntrinsicWidth() - size) / 2;
        drawable.setBounds(padding, padding, canvas.getWidth() - padding, canvas.getHeight() - padding);
        drawable.draw(canvas);

        return myBitmap;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int desiredWidth) {
        if (bitmap == null)
            return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float heightF = height;
        float widthF = width;
        // Keeps the aspect ratio: a 200x100 bitmap at desiredWidth 50 gets height round(50 * 0.5)
        // = 25; a result of 0 or less is raised to 1, as createScaledBitmap needs positive sizes.
        int proportionalHeight = Math.round(desiredWidth * (heightF / widthF));
        return Bitmap.createScaledBitmap(bitmap, desiredWidth, proportionalHeight <= 0 ? 1 : proportionalHeight, true);
    }


}
