/*
 * Turns the items picked in the settings and intents screens into ShortcutObj instances, each with
 * a name, an icon and an intent URI string. Every method is static and stateless and takes a
 * Context for resources and the package manager. Two of them query the package manager again for
 * the chosen action so the icon matches the activity that handles it. customSettingsShortcut
 * instead reads the legacy create-shortcut result extras returned by another app.
 */
package rk.android.app.shortcutmaker.activities.features.settings.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.IntentObject;
import rk.android.app.shortcutmaker.activities.features.settings.adapter.SettingsObject;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.shortcut.Icons;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;

public class SettingsUtils {

    /**
     * The packageName field is used as an intent action. The handler's own icon is used only when
     * exactly one activity resolves. With zero or several matches there is no single handler to
     * take an icon from, so the object's resourceId drawable is used instead.
     */
    public static ShortcutObj intentShortcut(Context context, IntentObject intentObject) {
        Intent intent = new Intent(intentObject.packageName);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        ShortcutObj shortcutObj = new ShortcutObj();
        shortcutObj.name = intentObject.name;
        if (infos.size() == 1)
            shortcutObj.setIcon(Icons.activityIcon(packageManager, infos.get(0).activityInfo));
        else
            shortcutObj.setIcon(Icons.resourceIcon(context, intentObject.resourceId));
        shortcutObj.URI = Intents.intentsIntent(intentObject.packageName);
        return shortcutObj;
    }

    public static ShortcutObj customIntentShortcut(Context context, Intent data) {
        ShortcutObj shortcutObj = new ShortcutObj();
        // The shortcut name is taken from position 5 of the home_features array, not from the data
        // intent.
        shortcutObj.name = context.getResources().getStringArray(R.array.home_features)[5];
        shortcutObj.setIcon(Icons.resourceIcon(context, R.drawable.shortcut_intent));
        // The URI is whatever string the caller stored under "extra_intent"; it is copied as is,
        // without parsing.
        shortcutObj.URI = data.getStringExtra("extra_intent");
        return shortcutObj;
    }

    /**
     * Reads the extras of a legacy shortcut-creation result: name, target intent, and either a
     * bitmap icon or an icon resource, both handed to Icons.customIcon. The URI is set only when a
     * target intent is present. Any exception while unpacking is printed and null is returned, so
     * callers must check for null.
     */
    public static ShortcutObj customSettingsShortcut(Context context, Bundle extras) {
        try {
            String shortcutName = extras.getString(Intent.EXTRA_SHORTCUT_NAME);
            Intent shortcutIntent = extras.getParcelable(Intent.EXTRA_SHORTCUT_INTENT);
            Bitmap _shortcutIcon = extras.getParcelable(Intent.EXTRA_SHORTCUT_ICON);
            Intent.ShortcutIconResource _shortcutIconRes = extras.getParcelable(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            ShortcutIcon shortcutIcon = Icons.customIcon(context, _shortcutIcon, _shortcutIconRes);
            ShortcutObj shortcutObj = new ShortcutObj();
            shortcutObj.name = shortcutName;
            shortcutObj.setIcon(shortcutIcon);
            if (shortcutIntent != null)
                shortcutObj.URI = shortcutIntent.toUri(0);

            return shortcutObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects the action to resolve to at least one activity, because the first match supplies the
     * app package and icon resource. These are combined with the user's default icon pack from
     * preferences.
     */
    public static ShortcutObj settingsShortcut(Context context, SettingsObject settingsObject) {

        Intent intent = new Intent(settingsObject.action);
        PackageManager packageManager = context.getPackageManager();
        PreferenceManager preferenceManager = new PreferenceManager(context);
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        ShortcutIcon shortcutIcon = Icons.appIcon(context, infos.get(0).activityInfo.applicationInfo.packageName, preferenceManager.getDefaultIconPack(), infos.get(0).activityInfo.applicationInfo.icon);
        ShortcutObj shortcutObj=new ShortcutObj();
        shortcutObj.name=settingsObject.name;
        shortcutObj.setIcon(shortcutIcon);
        shortcutObj.URI= Intents.intentsIntent(settingsObject.action);
        return shortcutObj;
    }
}
