/*
 * Models an installed app by uid, package, label and icon resource id, and turns it into a launch
 * intent URI. Fields are public, so a constructor that skips some of them leaves Java defaults.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import rk.android.app.shortcutmaker.utils.Utils;

public class App {


    public App(int uid, String packageName, String name, int icon) {
        this.uid = uid;
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    public App(String packageName) {
        this.packageName = packageName;
    }

    public App(int uid, String packageName) {
        this.uid = uid;
        this.packageName = packageName;
    }

    public int uid;


    public String packageName;
    public int icon;
    public String name;

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }


    public String getPackageName() {
        return packageName;
    }

    /**
     * Work-profile apps get an intent addressed to this app's own package, carrying the target uid
     * and package as extras. Other apps use the launcher intent, which is null for a package
     * without one, so the result is null.
     */
    @Nullable
    public String getIntentUri(Context context) {
        Intent intent = !Utils.isWorkProfile(context, this) ? context.getPackageManager().getLaunchIntentForPackage(packageName) : new Intent("shortcutmaker.intent.action.WORK_APP_LAUNCH").setPackage("rk.android.app.shortcutmaker").putExtra(Intent.EXTRA_UID, uid).putExtra(Intent.EXTRA_PACKAGE_NAME, packageName);
        if (intent == null) return null;
        return intent.toUri(0);
    }

}
