/*
 * Turns a file chosen through an intent into a file shortcut: the intent's data URI supplies both
 * the label and the target of the file intent, and the bundled file drawable is the icon.
 * getFileName resolves the label by scheme, asking the content resolver for content URIs and
 * taking the last path segment for file URIs. isFilePresent checks whether an entry exists under a
 * cachedApps folder in the app's data directory.
 */
package rk.android.app.shortcutmaker.utils.other;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import java.io.File;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.shortcut.Icons;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;
import rk.android.app.shortcutmaker.utils.shortcut.ShortcutIcon;

public class FileUtils {
    public static ShortcutObj shortcut(Context context, Intent intent) {
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                String newDstPath = uri.toString();
                File rootSrcDir = new File(newDstPath);
                String name = getFileName(uri, context, rootSrcDir);
                ShortcutIcon icon = Icons.resourceIcon(context, R.drawable.shortcut_file);
                ShortcutObj obj = new ShortcutObj();
                obj.name = name;
                obj.setIcon(icon);
                obj.URI = Intents.fileIntent(uri);
                // Flags the object as a file shortcut, unlike the other shortcut builders.
                obj.file = true;
                return obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors surface as a short toast plus a null return.
            Toast.makeText(context, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    public static String getFileName(Uri uri, Context context, File rootSrcDir) {
        String scheme = uri.toString();
        // Any other scheme, or a content URI whose query returns no rows, leaves the name empty.
        String filename = "";
        if (scheme.startsWith("content://")) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                    filename = cursor.getString(index);
                }
            }
        } else if (scheme.startsWith("file://")) {
            filename = Uri.decode(rootSrcDir.getName());
        }
        return filename;
    }

    public static boolean isFilePresent(Context context, String path) {
        // path is appended after a slash, so "a.png" checks "<dataDir>/cachedApps/a.png"; the
        // result only reports existence, not whether it is a file or directory.
        String mPath = context.getApplicationInfo().dataDir + "/cachedApps/" + path;
        File file = new File(mPath);
        return file.exists();
    }
}
