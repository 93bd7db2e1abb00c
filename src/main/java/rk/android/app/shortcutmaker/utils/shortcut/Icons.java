/*
 * Produces ShortcutIcon values for every icon source a shortcut can have: installed apps,
 * optionally through an icon pack, activities, static entries, bundled resources, drawables,
 * bitmaps and the settings saved on a ShortcutObj. Most builders render the drawable to a string
 * with IconHelper.getIconString and record the source package and resource id beside it.
 * DEFAULT_PACK is the preference value for no icon pack, so a pack is only consulted for other
 * values, and the app's own icon is used whenever the pack yields nothing.
 */
package rk.android.app.shortcutmaker.utils.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.legacy.IconHelper;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;
import rk.android.app.shortcutmaker.helper.icon.IconPackHelper;
import rk.android.app.shortcutmaker.helper.icon.StyleHelper;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.objects.StaticObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.icon.IconPackUtils;

public class Icons {
    private static final String DEFAULT_PACK = "icon.pack.default";
    private static final String SELF_PACKAGE_NAME = "rk.android.app.shortcutmaker";

    public static ShortcutIcon appIcon(Context context, String packageName, String defaultIconPack, int defaultIconResId) {
        PackageManager pm = context.getPackageManager();
        ShortcutIcon iconObj = new ShortcutIcon();
        Icon icon = null;
        // Tries the chosen pack first; a hit stores the pack's package name with the icon's
        // resource id.
        if (!defaultIconPack.equals(DEFAULT_PACK)) {
            icon = IconPackUtils.loadIcon(pm, defaultIconPack, packageName);
            // null means the pack has no entry for this package.
            if (icon != null) {
                Drawable drawable = icon.loadDrawable(context);
                String iconString = IconHelper.getIconString(drawable);
                iconObj = new ShortcutIcon(iconString, defaultIconPack, icon.getResId());
            }
        }
        // Falls back to the app's own icon resource when no pack is set or the pack returned
        // nothing.
        if (defaultIconPack.equals(DEFAULT_PACK) || icon == null) {
            icon = Icon.createWithResource(packageName, defaultIconResId);
            Drawable drawable = icon.loadDrawable(context);
            String mPackageName = packageName;
            int resId = defaultIconResId;
            // If the app's resource cannot be loaded, the bundled settings icon is used and
            // recorded as this app's resource, so the stored package and id match the stored
            // image.
            if (drawable == null) {
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.settings_adaptive, context.getTheme());
                mPackageName = SELF_PACKAGE_NAME;
                resId = R.drawable.settings_adaptive;
            }
            String iconString = IconHelper.getIconString(drawable);
            iconObj = new ShortcutIcon(iconString, mPackageName, resId);
        }
        return iconObj;
    }

    public static ShortcutIcon appIcon(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
        // Keeps only the package and its manifest icon id; no drawable is rendered here.
        return new ShortcutIcon(packageName, info.icon);
    }

    public static ShortcutIcon activityIcon(PackageManager packageManager, ActivityInfo info) {
        Drawable drawable = info.loadIcon(packageManager);
        String iconString = IconHelper.getIconString(drawable);
        // getIconResource gives the activity's own icon, or the application icon when the activity
        // declares none.
        return new ShortcutIcon(iconString, info.applicationInfo.packageName, info.getIconResource());
    }

    public static ShortcutIcon staticIcon(Context context, StaticObject object) {
        // iconResId is kept as text and must parse as an int; a NumberFormatException is not
        // caught here.
        Icon icon = Icon.createWithResource(object.iconResPackage, Integer.parseInt(object.iconResId));
        Drawable drawable = icon.loadDrawable(context);
        String iconString = IconHelper.getIconString(drawable);
        return new ShortcutIcon(iconString, object.iconResPackage, Integer.parseInt(object.iconResId));
    }

    public static ShortcutIcon resourceIcon(Context context, int resId) {
        String iconString = IconHelper.getIconString(context, resId);
        return new ShortcutIcon(iconString, SELF_PACKAGE_NAME, resId);
    }

    public static ShortcutIcon drawableIcon(Drawable drawable) {
        String iconString = IconHelper.getIconString(drawable);
        return new ShortcutIcon(iconString);
    }

    /**
     * Sources are tried in order: a bitmap, then an icon resource, then the app's round launcher
     * icon.
     */
    public static ShortcutIcon customIcon(Context context, Bitmap bitmap, Intent.ShortcutIconResource iconResource) {
        ShortcutIcon iconObj = new ShortcutIcon();
        if (bitmap != null) {
            String iconString = IconHelper.getIconString(bitmap);
            iconObj = new ShortcutIcon(iconString);
        } else if (iconResource != null) {
            try {
                Resources resources = context.getPackageManager().getResourcesForApplication(iconResource.packageName);
                int resId = resources.getIdentifier(iconResource.resourceName, "drawable", iconResource.packageName);
                Drawable drawable = ResourcesCompat.getDrawable(resources, resId, context.getTheme());
                String iconString = IconHelper.getIconString(drawable);
                iconObj = new ShortcutIcon(iconString, iconResource.packageName, resId);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher_round, context.getTheme());
            String iconString = IconHelper.getIconString(drawable);
            iconObj = new ShortcutIcon(iconString);
        }
        return iconObj;
    }

    public static ShortcutIcon shortcutIcon(Context context, ShortcutObj obj) {
        ShortcutIcon iconObj;
        // Edited icons are rebuilt from the stored bitmap; otherwise the saved package and
        // resource id are reused.
        if (obj.iconEdit) {
            iconObj = new ShortcutIcon(Icon.createWithBitmap(obj.getIcon(context)));
        } else {
            try {
                iconObj = new ShortcutIcon(obj.iconPackage, Integer.parseInt(obj.iconResourceId));
            } catch (NumberFormatException e) {
                iconObj = new ShortcutIcon(Icon.createWithBitmap(obj.getIcon(context)));
            }
        }
        return iconObj;
    }

    /**
     * Collects candidate icons for an app: the plain app icon, then on Android O and later for an
     * adaptive icon its foreground alone and foreground over background. Without a package name
     * the supplied bitmap is the only candidate.
     */
    public static List<ShortcutIcon> appDefaultIcons(Context context, PackageManager pm, String packageName, Bitmap defaultIcon) {
        List<ShortcutIcon> shortcutIcons = new ArrayList<>();
        if (packageName != null) {
            try {
                ShortcutIcon icon = appIcon(pm, packageName);
                shortcutIcons.add(icon);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Drawable drawable = pm.getApplicationIcon(packageName);
                    if (drawable instanceof AdaptiveIconDrawable) {
                        Drawable foreground = ((AdaptiveIconDrawable) drawable).getForeground();
                        Drawable background = ((AdaptiveIconDrawable) drawable).getBackground();
                        // Foregrounds 10 pixels wide or smaller are skipped, and so are their
                        // composites.
                        if (foreground != null && foreground.getIntrinsicWidth() > 10) {
                            // Scales to 150% of intrinsic size with integer math, e.g. 108 px
                            // becomes 150 * 108 / 100 = 162 px.
                            int foregroundSize = 150 * foreground.getIntrinsicWidth() / 100;
                            Bitmap foregroundBitmap = IconHelper.getSizedBitmap(context, foreground, foregroundSize);
                            if (foregroundBitmap != null) {
                                Icon ic = Icon.createWithBitmap(foregroundBitmap);
                                icon = new ShortcutIcon(ic);
                                shortcutIcons.add(icon);
                                Bitmap complete = null;
                                if (background != null) {
                                    // A background without a positive width, such as a plain color
                                    // drawable reporting -1, is composited unscaled.
                                    if (background.getIntrinsicWidth() > 0) {
                                        int size = 150 * background.getIntrinsicWidth() / 100;
                                        Bitmap bp = IconHelper.getSizedBitmap(context, background, size);
                                        if (bp != null) {
                                            background = new BitmapDrawable(context.getResources(), bp);
                                            Drawable foregroundD = new BitmapDrawable(context.getResources(), foregroundBitmap);
                                            complete = StyleHelper.getAdaptiveSquareIcon(foregroundD, background);
                                        }
                                    } else {
                                        Drawable foregroundD = new BitmapDrawable(context.getResources(), foregroundBitmap);
                                        complete = StyleHelper.getAdaptiveSquareIcon(foregroundD, background);
                                    }
                                    if (complete != null) {
                                        icon = new ShortcutIcon(Icon.createWithBitmap(complete));
                                        shortcutIcons.add(icon);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Icon icon = Icon.createWithBitmap(defaultIcon);
            shortcutIcons.add(new ShortcutIcon(icon));
        }
        return shortcutIcons;
    }

    /**
     * Returns the pack icon for the resolved activity's app when a pack is set and has one,
     * otherwise an Icon for the app's manifest icon resource.
     */
    public static Icon getIcon(Context context, ResolveInfo info, PreferenceManager preferenceManager) {
        String name = info.activityInfo.applicationInfo.packageName;
        String iconPack = preferenceManager.getDefaultIconPack();
        Icon icon = null;
        if (!iconPack.equals(DEFAULT_PACK)) icon = IconPackHelper.loadIcon(context.getPackageManager(), iconPack, name);
        if (iconPack.equals(DEFAULT_PACK) || icon == null)
            return Icon.createWithResource(name, info.activityInfo.applicationInfo.icon);
        else return icon;
    }
}
