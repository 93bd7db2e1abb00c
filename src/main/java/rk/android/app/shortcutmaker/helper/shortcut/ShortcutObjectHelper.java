/*
 * Builds ShortcutObj records (name, encoded icon, icon resource data and a serialised intent URI)
 * from several kinds of source: launchable apps, package names, static entries, single activities,
 * requested shortcuts, intent entries and settings entries. Most app-based variants share one icon
 * rule. When iconPack is anything other than "(None)", IconPackHelper.loadIcon is tried first. If
 * no pack is chosen or the pack has no icon for the package, the app's own icon resource is used.
 * The chosen Icon is drawn with the caller's Context and encoded by IconHelper.getIconString, and
 * the intent is stored via toUri(0).
 */
package rk.android.app.shortcutmaker.helper.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.net.Uri;

import java.net.URISyntaxException;
import java.util.List;

import rk.android.app.shortcutmaker.legacy.IconHelper;
import rk.android.app.shortcutmaker.helper.icon.IconPackHelper;
import rk.android.app.shortcutmaker.objects.IntentObject;
import rk.android.app.shortcutmaker.objects.RequestedObject;
import rk.android.app.shortcutmaker.activities.features.settings.adapter.SettingsObject;
import rk.android.app.shortcutmaker.objects.StaticObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class ShortcutObjectHelper {

    /**
     * Launch shortcut for a resolved app, built from the package's launch intent with
     * CATEGORY_LAUNCHER removed. Returns null when the package has no launch intent, before any
     * icon work is done.
     */
    public static ShortcutObj getShortcutObject(ResolveInfo appObject, Context context, String iconPack) {

        PackageManager packageManager = context.getPackageManager();
        Intent temp = packageManager.getLaunchIntentForPackage(appObject.activityInfo.applicationInfo.packageName);
        if (temp != null) {
            temp.setAction(Intent.ACTION_MAIN);
            temp.removeCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            return null;
        }

        ShortcutObj shortcutObj = new ShortcutObj();
        // Concatenating with "" turns the CharSequence label into the String that ShortcutObj.name
        // holds.
        shortcutObj.name = appObject.loadLabel(packageManager) + "";

        Icon shortcutIcon = null;

        // Icon-pack path: the pack's icon is recorded as its resource package plus its resource id
        // written as a decimal string.
        if (!iconPack.equals("(None)")) {
            Icon icon = IconPackHelper.loadIcon(packageManager, iconPack, appObject.activityInfo.applicationInfo.packageName);
            if (icon != null) {
                shortcutIcon = icon;
                shortcutObj.setIconData(shortcutIcon.getResPackage(), String.valueOf(shortcutIcon.getResId()));
            }

        }

        // Fallback runs when no pack is chosen or the pack lookup returned null, so shortcutIcon
        // is non-null from here on.
        if (iconPack.equals("(None)") || shortcutIcon == null) {
            shortcutIcon = Icon.createWithResource(appObject.activityInfo.applicationInfo.packageName, appObject.activityInfo.applicationInfo.icon);
            shortcutObj.setIconData(appObject.activityInfo.applicationInfo.packageName, String.valueOf(appObject.activityInfo.applicationInfo.icon));
        }

        // loadDrawable resolves the resource through the Context, so the icon can come from
        // another app's package.
        shortcutObj.iconString = IconHelper.getIconString(shortcutIcon.loadDrawable(context));
        shortcutObj.URI = temp.toUri(0);

        return shortcutObj;
    }

    /**
     * Same result as the ResolveInfo variant, but it first resolves the package's launcher
     * activity itself. Returns null if no launcher activity resolves or there is no launch intent.
     * Its fallback icon uses ResolveInfo.getIconResource and the one-argument setIconData instead
     * of an explicit resource id.
     */
    public static ShortcutObj getShortcutObject(String packageName, Context context, String iconPack) {

        PackageManager packageManager = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(packageName);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ResolveInfo appObject = packageManager.resolveActivity(intent, 0);
        if (appObject == null) {
            return null;
        }

        Intent temp = packageManager.getLaunchIntentForPackage(appObject.activityInfo.packageName);
        if (temp != null) {
            temp.setAction(Intent.ACTION_MAIN);
            temp.removeCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            return null;
        }

        ShortcutObj shortcutObj = new ShortcutObj();
        shortcutObj.name = appObject.loadLabel(packageManager) + "";

        Icon shortcutIcon = null;

        if (!iconPack.equals("(None)")) {
            Icon icon = IconPackHelper.loadIcon(packageManager, iconPack, appObject.activityInfo.packageName);
            if (icon != null) {
                shortcutIcon = icon;
                shortcutObj.setIconData(shortcutIcon.getResPackage(), String.valueOf(shortcutIcon.getResId()));
            }

        }

        if (iconPack.equals("(None)") || shortcutIcon == null) {
            shortcutIcon = Icon.createWithResource(appObject.activityInfo.packageName, appObject.getIconResource());
            shortcutObj.setIconData(appObject.activityInfo.packageName);
        }

        shortcutObj.iconString = IconHelper.getIconString(shortcutIcon.loadDrawable(context));
        shortcutObj.URI = temp.toUri(0);

        return shortcutObj;
    }

    /**
     * Copies a prebuilt static entry field by field; only the icon is converted, from Icon to an
     * encoded string.
     */
    public static ShortcutObj getShortcutObject(Context context, StaticObject staticObject) {

        ShortcutObj shortcutObj = new ShortcutObj();
        shortcutObj.name = staticObject.name;
        shortcutObj.iconString = IconHelper.getIconString(staticObject.icon.loadDrawable(context));
        shortcutObj.setIconData(staticObject.iconResPackage, staticObject.iconResId);
        shortcutObj.URI = staticObject.URI;
        return shortcutObj;
    }

    /**
     * Shortcut that opens one explicit activity by component. No icon pack is applied. An empty
     * activity label falls back to the application label.
     */
    public static ShortcutObj getShortcutObject(ActivityInfo activity, PackageManager packageManager) {
        String name = activity.loadLabel(packageManager) + "";
        if (name.equals(""))
            name = activity.applicationInfo.loadLabel(packageManager) + "";

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(activity.packageName, activity.name));

        ShortcutObj shortcutObj = new ShortcutObj();
        shortcutObj.name = name;
        shortcutObj.iconString = IconHelper.getIconString(activity.loadIcon(packageManager));
        shortcutObj.setIconData(activity.applicationInfo.packageName, String.valueOf(activity.getIconResource()));
        shortcutObj.URI = intent.toUri(0);
        return shortcutObj;
    }

    /**
     * Name and URI are always copied from the request. The icon fields are filled only when the
     * URI parses and resolves to at least one activity, in which case the first match's app
     * supplies the icon. A URISyntaxException or zero matches leaves the icon fields at
     * ShortcutObj's defaults.
     */
    public static ShortcutObj getShortcutObject(Context context, RequestedObject requestObject, String iconPack) {

        PackageManager packageManager = context.getPackageManager();

        ShortcutObj shortcutObj = new ShortcutObj();
        shortcutObj.name = requestObject.name;

        try {
            Intent intent = Intent.parseUri(requestObject.uri, 0);

            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);

            if (apps.size() > 0) {

                ResolveInfo appObject = apps.get(0);
                Icon shortcutIcon = null;

                if (!iconPack.equals("(None)")) {
                    Icon icon = IconPackHelper.loadIcon(packageManager, iconPack, appObject.activityInfo.applicationInfo.packageName);
                    if (icon != null) {
                        shortcutIcon = icon;
                        shortcutObj.setIconData(shortcutIcon.getResPackage(), String.valueOf(shortcutIcon.getResId()));
                    }

                }

                if (iconPack.equals("(None)") || shortcutIcon == null) {
                    shortcutIcon = Icon.createWithResource(appObject.activityInfo.applicationInfo.packageName, appObject.activityInfo.applicationInfo.icon);
                    shortcutObj.setIconData(appObject.activityInfo.applicationInfo.packageName, String.valueOf(appObject.activityInfo.applicationInfo.icon));
                }

                shortcutObj.iconString = IconHelper.getIconString(shortcutIcon.loadDrawable(context));
            }
        } catch (URISyntaxException e) {
        }

        shortcutObj.URI = requestObject.uri;
        return shortcutObj;
    }

    public static ShortcutObj getSettingsShortcutObject(ResolveInfo appObject, Context context, String iconPack) {

        PackageManager packageManager = context.getPackageManager();
        Intent temp = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI names the app whose details screen the settings action opens.
        temp.setData(Uri.parse("package:" + appObject.activityInfo.packageName));

        ShortcutObj shortcutObj = new ShortcutObj();
        shortcutObj.name = appObject.loadLabel(packageManager) + "";
        shortcutObj.iconString = IconHelper.getIconString(appObject.loadIcon(packageManager));

        Icon shortcutIcon = null;

        if (!iconPack.equals("(None)")) {
            Icon icon = IconPackHelper.loadIcon(packageManager, iconPack, appObject.activityInfo.applicationInfo.packageName);
            if (icon != null) {
                shortcutIcon = icon;
                shortcutObj.setIconData(shortcutIcon.getResPackage(), String.valueOf(shortcutIcon.getResId()));
            }

        }

        if (iconPack.equals("(None)") || shortcutIcon == null) {
            shortcutIcon = Icon.createWithResource(appObject.activityInfo.applicationInfo.packageName, appObject.activityInfo.applicationInfo.icon);
            shortcutObj.setIconData(appObject.activityInfo.applicationInfo.packageName, String.valueOf(appObject.activityInfo.applicationInfo.icon));
        }

        shortcutObj.iconString = IconHelper.getIconString(shortcutIcon.loadDrawable(context));
        shortcutObj.URI = temp.toUri(0);

        return shortcutObj;
    }

    /**
     * The entry's packageName field is used as the intent action. Exactly one matching activity
     * supplies its own icon. Zero or several matches fall back to the bundled resource
     * intentObject.resourceId from this app's package.
     */
    public static ShortcutObj getShortcutObject(Context context, IntentObject intentObject) {

        ShortcutObj shortcutObj = new ShortcutObj();
        shortcutObj.name = intentObject.name;

        Intent temp = new Intent(intentObject.packageName);

        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(temp, 0);
        if (apps.size() == 1) {
            shortcutObj.iconString = IconHelper.getIconString(apps.get(0).activityInfo.loadIcon(context.getPackageManager()));
            shortcutObj.setIconData(apps.get(0).activityInfo.applicationInfo.packageName, String.valueOf(apps.get(0).activityInfo.getIconResource()));
        } else {
            shortcutObj.iconString = IconHelper.getIconString(context, intentObject.resourceId);
            shortcutObj.setIconData(context.getPackageName(), String.valueOf(intentObject.resourceId));
        }

        shortcutObj.URI = temp.toUri(0);
        return shortcutObj;
    }

    /**
     * The encoded icon is drawn from the first activity handling the action, while the stored
     * resource data come from the entry's own Icon, so the two can differ.
     */
    public static ShortcutObj getShortcutObject(PackageManager packageManager, SettingsObject object) {

        Intent temp = new Intent(object.action);

        List<ResolveInfo> apps = packageManager.queryIntentActivities(temp, 0);

        ShortcutObj shortcutObj = new ShortcutObj();
        shortcutObj.name = object.name;
        shortcutObj.iconString = IconHelper.getIconString(apps.get(0).activityInfo.loadIcon(packageManager));
        shortcutObj.setIconData(object.icon.getResPackage(), String.valueOf(object.icon.getResId()));
        shortcutObj.URI = temp.toUri(0);

        return shortcutObj;
    }
}
