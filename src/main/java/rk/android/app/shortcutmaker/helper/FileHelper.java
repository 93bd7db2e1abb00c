/*
 * Helpers for file shortcuts and for the app-icon cache check. getShortcut turns a picked file URI
 * into a shortcut that opens the file with ACTION_VIEW, using the file's display name and a
 * default file icon. isFilePresent reports whether a cached entry exists under the app's data
 * directory.
 */
package rk.android.app.shortcutmaker.helper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import java.io.File;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class FileHelper {

    public static String getFileName(Uri uri, Context context, File file) {
        String result = "";
        if (uri.toString().startsWith("content://")) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        } else if (uri.toString().startsWith("file://")) {
            // The File is built from the whole URI string, so getName returns the last segment
            // still percent-encoded; "My%20Doc.pdf" decodes to "My Doc.pdf".
            result = Uri.decode(file.getName());
        }
        return result;
    }

    public static ShortcutObj getShortcut(Context context, Intent intent) {
        ShortcutObj shortcut = null;
        try {
            Uri data = intent.getData();
            if (data != null) {
                File file = new File(data.toString());
                String name = getFileName(data, context, file);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shortcut_file);
                // The same URI is passed both as the data and as EXTRA_STREAM, so the receiving
                // app can read it either way.
                Intent i = new Intent(Intent.ACTION_VIEW).setData(data).putExtra(Intent.EXTRA_STREAM, data);
                shortcut = new ShortcutObj();
                shortcut.name = name;
                shortcut.icon = new BitmapDrawable(context.getResources(), bitmap);
                shortcut.cacheIcon(context);
                shortcut.URI = i.toUri(0);
                // Marks the shortcut as a file shortcut.
                shortcut.file = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the user sees an error toast and the method returns null.
            Toast.makeText(context, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
        }
        return shortcut;
    }

    // checks if a cached entry exists for the supplied package name
    public static boolean isFilePresent(Context context, String packageName) {
        // The entry lives at <dataDir>/cachedApps/<packageName>. AppHelper.loadApps skips building
        // any package that has one unless it is refreshing.
        File file = new File(context.getApplicationInfo().dataDir + "/cachedApps/" + packageName);
        return file.exists();
    }
}
