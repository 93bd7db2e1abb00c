/*
 * Makes a folder shortcut from a document tree URI. getPath rewrites the tree URI's path into a
 * storage path, the last segment of that path becomes the shortcut name, and the folder intent
 * receives both the File and the original URI. A null URI returns null; an exception also returns
 * null, after a toast.
 */
package rk.android.app.shortcutmaker.utils.other;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.shortcut.Icons;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;

public class FolderUtils {
    public static ShortcutObj shortcut(Context context, Uri uri) {
        if (uri != null) {
            try {
                String newDstPath = getPath(uri);
                File rootSrcDir = new File(newDstPath);
                ShortcutIcon icon = Icons.resourceIcon(context, R.drawable.shortcut_folder);
                ShortcutObj obj = new ShortcutObj();
                // For example "/tree/primary:DCIM/Camera" maps to "<external
                // storage>/DCIM/Camera", so the shortcut is named "Camera".
                obj.name = rootSrcDir.getName();
                obj.setIcon(icon);
                obj.URI = Intents.folderIntent(rootSrcDir, uri);
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }


    // Maps a document tree URI path to a file system path
    public static String getPath(Uri uri) {
        // A URI with no path maps to an empty string, which shortcut then wraps in a File with an
        // empty name.
        if (uri.getPath() != null) {
            // Wrapping the path in File normalizes it, collapsing repeated slashes and dropping a
            // trailing one.
            String path = new File(uri.getPath()).getPath();
            // The prefixes are tested in this order and only the first match is rewritten; replace
            // swaps every occurrence of that prefix, not just the leading one.
            if (path.contains("/tree/primary:")) {
                path = path.replace("/tree/primary:", Environment.getExternalStorageDirectory().getPath() + "/");
            } else if (path.contains("/tree/home:")) {
                path = path.replace("/tree/home:", Environment.getExternalStorageDirectory().getPath() + "/Documents/");
            } else if (path.contains("/tree/downloads")) {
                path = path.replace("/tree/downloads", Environment.getExternalStorageDirectory().getPath() + "/Download/");
            } else if (path.contains("/tree/raw:")) {
                // The prefix is simply removed, e.g. "/tree/raw:/storage/x/Download/a" becomes
                // "/storage/x/Download/a".
                path = path.replace("/tree/raw:", "");
            } else {
                // Other volumes use their id as a directory, e.g. "/tree/1234-ABCD:Pics" becomes
                // "/storage/1234-ABCD/Pics". Only the first colon becomes a slash.
                path = "/storage/" + path.replaceFirst("/tree/", "").replaceFirst(":", "/");
            }
            return path;
        } else
            return "";
    }

}
