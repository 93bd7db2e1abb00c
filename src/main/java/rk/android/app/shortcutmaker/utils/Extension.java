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
     * from the package's launcher activity, and the URI is built by Intents.appIntent for the same
     * package.
     */
    public static ShortcutObj getIconObject(Context context,Bundle bundle){
        PackageManager packageManager = context.getPackageManager();
        String packageName = bundle.getString("icon.package");
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent,0);
        ShortcutIcon icon = new ShortcutIcon(bundle.getString("icon.string"));
        ShortcutObj obj = new ShortcutObj();
        obj.name = resolveInfo.loadLabel(packageManager)+"";
        obj.setIcon(icon);
        obj.URI = Intents.appIntent(packageManager,packageName);
        return obj;
    }
}
