/*
 * Builds a shortcut from the extras of a legacy shortcut-creation result. It reads the shortcut's
 * name and target intent. The icon comes from the bitmap extra if present, otherwise from the icon
 * resource extra, otherwise from this app's round launcher icon. The icon is cached and the object
 * returned, or null on any exception.
 */
package rk.android.app.shortcutmaker.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class CustomShortcutHelper {

    public static ShortcutObj getShortcut(Bundle extras, Context context) {
        try {
            // Prints every extra to standard output.
            for (String item : extras.keySet())
                System.out.println("BUNDLE : " + item + " : " + extras.get(item));

            String name = extras.getString(Intent.EXTRA_SHORTCUT_NAME);
            Intent intent = extras.getParcelable(Intent.EXTRA_SHORTCUT_INTENT);
            Bitmap bitmap = extras.getParcelable(Intent.EXTRA_SHORTCUT_ICON);
            Intent.ShortcutIconResource intentRes = extras.getParcelable(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);

            ShortcutObj shortcut = new ShortcutObj();
            shortcut.name = name;
            if (intent != null)
                shortcut.URI = intent.toUri(0);
            if (bitmap != null) {
                shortcut.icon = new BitmapDrawable(context.getResources(), bitmap);
            } else if (intentRes != null) {
                try {
                    // The icon resource belongs to the other app, so its Resources are fetched by
                    // package name. If that package is missing, the exception is printed and no
                    // icon is set.
                    Resources resources = context.getPackageManager().getResourcesForApplication(intentRes.packageName);
                    shortcut.icon = ResourcesCompat.getDrawable(resources, resources.getIdentifier(intentRes.resourceName, "id", intentRes.packageName), context.getTheme());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                shortcut.icon = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher_round, context.getTheme());
            }
            shortcut.cacheIcon(context);
            return shortcut;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
