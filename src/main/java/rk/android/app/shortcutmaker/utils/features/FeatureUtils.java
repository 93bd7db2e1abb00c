/*
 * Maps a shortcut's feature key, such as "shortcut.app" or "shortcut.link", to a drawable for its
 * icon and to a localised display name. Both methods switch on the same set of keys and fall back
 * to a generic result for null or unknown keys, so a new feature key needs a case in each method.
 */
package rk.android.app.shortcutmaker.utils.features;

import android.content.Context;

import rk.android.app.shortcutmaker.R;

public class FeatureUtils {

    /**
     * Null keys and unrecognised keys both get ic_shortcut2.
     */
    public static int getFeatureIcon(String feature){
        if(feature==null) return R.drawable.ic_shortcut2;

        // A string switch compares with equals, so keys must match exactly, including case.
        switch (feature){
            case "shortcut.app":
                return R.drawable.ic_apps;
            case "shortcut.app.shortcut":
                return R.drawable.ic_shortcuts;
            case "shortcut.activity":
                return R.drawable.ic_activities;
            case "shortcut.setting":
                return R.drawable.ic_settings;
            case "shortcut.intent":
                return R.drawable.ic_settings2;
            case "shortcut.file":
                return R.drawable.ic_files;
            case "shortcut.folder":
                return R.drawable.ic_folders;
            case "shortcut.message":
                return R.drawable.ic_messages;
            case "shortcut.contact":
                return R.drawable.ic_contacts;
            case "shortcut.link":
                return R.drawable.ic_link2;
            case "shortcut.split":
                return R.drawable.ic_split2;
            default:
                return R.drawable.ic_shortcut2;
        }

    }

    public static String getFeatureName(Context context, String feature){
        // Each name is the feature's string followed by a space and the shortcut_suffix string.
        // For example, if shortcut_apps were "App" and the suffix were "Shortcut", "shortcut.app"
        // would give "App Shortcut".
        String sufix = " "+context.getString(R.string.shortcut_suffix);
        String customised = context.getString(R.string.shortcut_customised)+sufix;

        // Null and unknown keys give the shortcut_customised string with the same suffix.
        if(feature==null) return customised;

        switch (feature){
            case "shortcut.app":
                return context.getString(R.string.shortcut_apps)+sufix;
            case "shortcut.app.shortcut":
                return context.getString(R.string.shortcut_app_shortcut)+sufix;
            case "shortcut.activity":
                return context.getString(R.string.shortcut_activities)+sufix;
            case "shortcut.setting":
                return context.getString(R.string.shortcut_setting)+sufix;
            case "shortcut.intent":
                return context.getString(R.string.shortcut_intent)+sufix;
            case "shortcut.file":
                return context.getString(R.string.shortcut_file)+sufix;
            case "shortcut.folder":
                return context.getString(R.string.shortcut_folder)+sufix;
            case "shortcut.message":
                return context.getString(R.string.shortcut_messages)+sufix;
            case "shortcut.contact":
                return context.getString(R.string.shortcut_contacts)+sufix;
            case "shortcut.link":
                return context.getString(R.string.shortcut_website)+sufix;
            case "shortcut.split":
                return context.getString(R.string.shortcut_split)+sufix;
            default:
                return customised;
        }

    }
}
