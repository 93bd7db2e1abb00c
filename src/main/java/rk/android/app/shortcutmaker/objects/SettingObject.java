/*
 * Holds a setting's names and loads its icon from the app's icon cache, keyed by appPackage.
 */
package rk.android.app.shortcutmaker.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import rk.android.app.shortcutmaker.R;

public class SettingObject {
    public String appPackage;
    public String packageName;
    public String name;

    public SettingObject() {
    }

    public Bitmap getCachedIcon(Context context) {
        BitmapFactory.Options myOptions = new BitmapFactory.Options();
        myOptions.inJustDecodeBounds = false;
        myOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        myOptions.inDither = true;

        // Looks for a file named exactly appPackage in the cachedApps folder under the app's
        // private data directory.
        final String iconPath = context.getApplicationInfo().dataDir + "/cachedApps/" + appPackage;
        File savedIcon = new File(iconPath);
        if (savedIcon.exists()) {
            // decodeFile returns null if the file exists but cannot be decoded.
            return BitmapFactory.decodeFile(savedIcon.getAbsolutePath(), myOptions);
        }
        // With no cached file, it falls back to the bundled settings drawable.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.settings_activity);
    }
}
