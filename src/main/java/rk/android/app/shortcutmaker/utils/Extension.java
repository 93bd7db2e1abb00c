package rk.android.app.shortcutmaker.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;

public class Extension {
    /**
     * Builds a shortcut from a bundle carrying "icon.package" and "icon.string". The label comes
     * from the package's launcher activity, or is the package name when none resolves, and the URI
     * is built by Intents.appIntent for the same package, or is a main intent for the package.
     */
    public static ShortcutObj getIconObject(Context context,Bundle bundle){
        PackageManager packageManager = context.getPackageManager();
        String packageName = bundle.getString("icon.package");
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        ResolveInfo resolveInfo = intent == null ? null : packageManager.resolveActivity(intent,0);
        ShortcutIcon icon = new ShortcutIcon(bundle.getString("icon.string"));
        ShortcutObj obj = new ShortcutObj();
        obj.name = resolveInfo == null ? packageName : resolveInfo.loadLabel(packageManager)+"";
        obj.setIcon(icon);
        obj.URI = intent == null ? new Intent(Intent.ACTION_MAIN).setPackage(packageName).toUri(0) : Intents.appIntent(packageManager,packageName);
        return obj;
    }
}
