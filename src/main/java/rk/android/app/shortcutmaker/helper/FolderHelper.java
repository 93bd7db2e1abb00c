/*
 * Turns a picked folder tree URI into a shortcut that opens that folder. getPath maps the URI's
 * tree path onto a storage path. getShortcut takes the folder name from the last path segment. It
 * then builds an ACTION_VIEW intent with the "resource/folder" type and a default folder icon.
 */
package rk.android.app.shortcutmaker.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class FolderHelper {

    /**
     * Checks for known tree prefixes in order and replaces the first that matches. For example,
     * "/tree/primary:DCIM/Camera" becomes external storage + "/DCIM/Camera". An unmatched volume
     * such as "/tree/SDCARD:Music" becomes "/storage/SDCARD/Music". A URI with no path gives "".
     */
    public static String getPath(Uri uri) {
        String str = "";
        if (uri.getPath() != null) {
            str = new File(uri.getPath()).getPath();
            if (str.contains("/tree/primary:"))
                str = str.replace("/tree/primary:", Environment.getExternalStorageDirectory().getPath() + "/");
            else if (str.contains("/tree/home:"))
                str = str.replace("/tree/home:", Environment.getExternalStorageDirectory().getPath() + "/Documents/");
            else if (str.contains("/tree/downloads"))
                str = str.replace("/tree/downloads", Environment.getExternalStorageDirectory().getPath() + "/Download/");
            else if (str.contains("/tree/raw:"))
                str = str.replace("/tree/raw:", "");
            else
                str = "/storage/" + str.replaceFirst("/tree/", "").replaceFirst(":", "/");
        }
        return str;
    }

    public static ShortcutObj getShortcut(Context context, Uri uri) {
        if (uri != null) {
            try {
                File file = new File(getPath(uri));
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shortcut_folder);
                ShortcutObj shortcut = new ShortcutObj();
                // The shortcut is named after the last path segment, for example "Camera".
                shortcut.name = file.getName();
                shortcut.icon = new BitmapDrawable(context.getResources(), bitmap);
                shortcut.cacheIcon(context);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The data is the plain path parsed as a URI with no scheme, paired with the
                // "resource/folder" MIME type that folder-capable file managers can match.
                intent.setDataAndType(Uri.parse(file.getPath()), "resource/folder");
                shortcut.URI = intent.toUri(0);
                return shortcut;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
            }
        }
        // Returns null for a null URI or after any failure, which also shows an error toast.
        return null;
    }
}
