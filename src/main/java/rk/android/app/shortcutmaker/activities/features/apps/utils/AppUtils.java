/*
 * Turns package-manager entries into ShortcutObj values, and looks up an app's label or icon by
 * package name. The three shortcut builders follow one pattern: pick a label, build a
 * ShortcutIcon, and set the URI from Intents. The two app builders take their icon through the
 * icon pack chosen in preferences. The activity builder asks the package manager for the
 * activity's own icon. The two lookups return a fallback value instead of throwing when the
 * package is missing.
 */
package rk.android.app.shortcutmaker.activities.features.apps.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.shortcut.Icons;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;
import rk.android.app.shortcutmaker.utils.shortcut.ShortcutIcon;

public class AppUtils {

    public static ShortcutObj appSettingsShortcut(ResolveInfo resolveInfo, Context context) {
        PackageManager pm = context.getPackageManager();
        PreferenceManager manager = new PreferenceManager(context);
        String iconPack = manager.getDefaultIconPack();
        // The icon comes from the app's package and icon resource, passed through the default icon
        // pack.
        ShortcutIcon icon = Icons.appIcon(context, resolveInfo.activityInfo.applicationInfo.packageName, iconPack, resolveInfo.activityInfo.applicationInfo.icon);
        ShortcutObj shortcut = new ShortcutObj();
        // Appending "" turns the loaded CharSequence label into a String.
        shortcut.name = resolveInfo.loadLabel(pm) + "";
        shortcut.setIcon(icon);
        // The URI comes from appSettingsIntent, whereas appShortcut uses appIntent for the same
        // kind of entry.
        shortcut.URI = Intents.appSettingsIntent(resolveInfo);
        return shortcut;
    }

    public static ShortcutObj appShortcut(Context context, ResolveInfo resolveInfo) {
        PackageManager pm = context.getPackageManager();
        PreferenceManager manager = new PreferenceManager(context);
        String iconPack = manager.getDefaultIconPack();
        // When Intents.isIntent rejects the entry, the method returns null, so callers must check
        // the result before using it.
        if (Intents.isIntent(pm, resolveInfo)) {
            ShortcutIcon icon = Icons.appIcon(context, resolveInfo.activityInfo.applicationInfo.packageName, iconPack, resolveInfo.activityInfo.applicationInfo.icon);
            ShortcutObj shortcut = new ShortcutObj();
            shortcut.name = resolveInfo.loadLabel(pm) + "";
            shortcut.setIcon(icon);
            shortcut.URI = Intents.appIntent(pm, resolveInfo);
            return shortcut;
        } else {
            return null;
        }
    }

    public static ShortcutObj activitiesShortcut(ActivityInfo activityInfo, Context context) {
        PackageManager pm = context.getPackageManager();
        String title = activityInfo.loadLabel(pm) + "";
        // An activity with an empty label takes its app's label; an unlabeled activity in an app
        // labeled "Notes" is named "Notes".
        if (title.equals("")) {
            title = activityInfo.applicationInfo.loadLabel(pm) + "";
        }
        ShortcutIcon icon = Icons.activityIcon(pm, activityInfo);
        ShortcutObj shortcut = new ShortcutObj();
        shortcut.name = title;
        shortcut.setIcon(icon);
        shortcut.URI = Intents.activitiesIntent(activityInfo);
        return shortcut;
    }

    public static String appName(PackageManager packageManager, String packageName) {
        try {
            // Flags 0 is enough, since only the basic application info is needed for the label.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo.loadLabel(packageManager) + "";
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty name rather than an exception.
            return "";
        }
    }

    public static Drawable appIcon(Context context, PackageManager packageManager, String packageName) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives the settings_shortcuts drawable, resolved with the
            // context's theme.
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.settings_shortcuts, context.getTheme());
        }
    }
}
