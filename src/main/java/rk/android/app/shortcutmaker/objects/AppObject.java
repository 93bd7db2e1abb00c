/*
 * Serializable record of a resolved app. The icon Drawable is transient, so cacheIcon writes it as
 * a PNG file and remembers the path. getCachedIcon returns null until a cacheIcon call has
 * succeeded.
 */
package rk.android.app.shortcutmaker.objects;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import rk.android.app.shortcutmaker.legacy.IconHelper;

public class AppObject implements Serializable {

    public ResolveInfo resolveInfo;
    public boolean selected = false;

    public String name;
    public String packageName;
    public transient Drawable icon;
    /**
     * Path of the cached PNG, kept in serialised form so the icon can be reloaded after the
     * transient Drawable is lost.
     */
    String iconLocation;

    /**
     * Does nothing when the drawable cannot be turned into a bitmap; on an IOException
     * iconLocation keeps its previous value.
     */
    public void cacheIcon(Context context) {
        Bitmap bitmap = IconHelper.getBitmap(icon);
        if (bitmap == null)
            return;

        File folder = new File(context.getApplicationInfo().dataDir + "/cachedApps/");
        if (!folder.exists())
            folder.mkdir();

        // The file is named after the package, so a second cache of the same package overwrites
        // the first.
        String path = folder + "/" + packageName;
        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            iconLocation = path;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getCachedIcon() {
        if (iconLocation == null)
            return null;
        return BitmapFactory.decodeFile(iconLocation);
    }
}
