/*
 * Writes shortcuts, icons and collections as files under the app's external cache and hands them
 * to a share chooser through FileProvider content URIs, or reads such files back into database
 * rows. The three share methods follow the same path: replace every non-alphanumeric character of
 * the name, make sure a subfolder of the external cache exists, write the file, get a URI under
 * the authority package name plus ".provider", then start an ACTION_SEND chooser that grants read
 * access. importFromFile reads a content URI on a new thread, tries the collection wrapper format
 * first, then single-shortcut JSON, then the legacy BackupHelper formats in turn, and posts its
 * result to the main looper. Most failures in these methods become toasts rather than thrown
 * exceptions.
 */
package rk.android.app.shortcutmaker.utils.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutDao;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;
import rk.android.app.shortcutmaker.database.utils.ShortcutIntent;
import rk.android.app.shortcutmaker.legacy.BackupHelper;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.MigrateUtils;
import rk.android.app.shortcutmaker.utils.features.DatabaseUtils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;

/**
 * Only static helpers; the class keeps no state between calls.
 */
public class ShareUtils {

    /**
     * The drawable is converted outside the try block, so a failure there is not turned into a
     * toast; the name is used both for the file name and for the share subject.
     */
    public static void shareIcon(Context context, Drawable icon, String shortcutName) {
        Bitmap bitmap = ImageUtils.drawableToBitmap(icon);
        // Worked example: the name "My App!" has its space and "!" replaced one by one, giving
        // "My_App_" plus "_icon.png", so "My_App__icon.png"; names that differ only in punctuation
        // map to the same file and the later write replaces the earlier one.
        try {
            // 1. Sanitize filename
            String fileName = shortcutName.replaceAll("[^a-zA-Z0-9]", "_") + "_icon.png";
            // 2. Create a cache directory
            File cachePath = new File(context.getExternalCacheDir(), "shared_icons");
            // The result of mkdirs is not checked; if the folder still does not exist, opening the
            // output stream throws a FileNotFoundException, which is an IOException and ends in
            // the "Failed to save icon" toast.
            if (!cachePath.exists()) {
                // Use mkdirs() to ensure both the cache folder and subfolder are created
                cachePath.mkdirs();
            }
            // 3. Define the final file
            File sharedFile = new File(cachePath, fileName);
            // 4. Write the bitmap data
            FileOutputStream stream = new FileOutputStream(sharedFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100 for this
            // format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            // 5. Get URI from FileProvider (must match Manifest authority)
            Uri contentUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    sharedFile
            );

            if (contentUri != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shortcutName + " Icon");
                // lets the receiving app read the file
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Share Shortcut Icon via"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to save icon for sharing", Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException e) {
            // FileProvider.getUriForFile throws IllegalArgumentException when no provider is
            // registered under the authority or the file lies outside its configured paths, which
            // is what this branch reports.
            e.printStackTrace();
            Toast.makeText(context, "FileProvider error: check Manifest", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the text from shortcut.toJson() to a ".shortcut" file and shares it;
     * restoreShortcutFromFile and the single-shortcut branch of importFromFile parse such text
     * back with Gson as a Shortcut. A null shortcut name throws a NullPointerException, which
     * neither catch block handles.
     */
    public static void shareShortcut(Context context, Shortcut shortcut) {
        try {
            // 1. Generate JSON from the shortcut
            String json = shortcut.toJson();

            // 2. Sanitize filename
            String fileName = shortcut.name.replaceAll("[^a-zA-Z0-9]", "_") + ".shortcut";

            // 3. Create the file in the Cache directory
            File cachePath = new File(context.getExternalCacheDir(), "shared_shortcuts");
            if (!cachePath.exists()) {
                // Use mkdirs() to ensure both the cache folder and subfolder are created
                cachePath.mkdirs();
            }

            // An earlier export with the same cleaned name is overwritten, so the cache holds at
            // most one file per cleaned name.
            File sharedFile = new File(cachePath, fileName);

            // 4. Write the JSON to the file
            FileWriter writer = new FileWriter(sharedFile);
            writer.append(json);
            writer.flush();
            writer.close();

            // 5. Generate a URI via FileProvider
            Uri contentUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    sharedFile
            );

            // 6. Create and launch the Share Intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/octet-stream"); // Generic binary type for custom files
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shortcut: " + shortcut.name);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(shareIntent, "Share Shortcut via"));

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to create shortcut file", Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(context, "FileProvider error: check Manifest", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the whole URI line by line and joins the lines with no separator, which keeps valid
     * JSON intact because raw line breaks may only appear between tokens. Any failure, including a
     * provider that returns no stream, shows a toast and returns null; an empty file makes Gson
     * return null with no toast, so callers must check for null in both cases. The toast call runs
     * on the caller's thread.
     */
    public static Shortcut restoreShortcutFromFile(Context context, Uri fileUri) {
        StringBuilder content = new StringBuilder();
        try {
            try (InputStream is = context.getContentResolver().openInputStream(fileUri)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            is.close();
            }
            return new Gson().fromJson(content.toString(), Shortcut.class);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to parse .shortcut file", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Bundles the collection and the shortcuts read through the DAO into Collection.ExportWrapper
     * and serialises it with Gson to a ".collection" file; this is the format the first branch of
     * importFromFile reads back.
     */
    public static void shareCollection(Context context, Collection collection, ShortcutDao dao) {
        try {
            List<Shortcut> shortcuts = collection.getAllShortcuts(dao);
            Collection.ExportWrapper wrapper = new Collection.ExportWrapper(collection, shortcuts);
            String json = new Gson().toJson(wrapper);
            String fileName = collection.name.replaceAll("[^a-zA-Z0-9]", "_") + ".collection";
            File cachePath = new File(context.getExternalCacheDir(), "shared_collections");
            if (!cachePath.exists()) {
                cachePath.mkdirs();
            }

            File sharedFile = new File(cachePath, fileName);
            FileWriter writer = new FileWriter(sharedFile);
            writer.append(json);
            writer.flush();
            writer.close();
            Uri contentUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    sharedFile
            );
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/octet-stream");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Collection: " + collection.name);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, "Share Collection via"));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to create collection file", Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(context, "FileProvider error: check Manifest", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * All parsing and database writes run on a new thread, so the method returns at once. count
     * and message hold the outcome and are reported in one toast on the main thread, after which
     * onRefreshUi runs if it is not null. collId is used only for formats that carry no collection
     * of their own.
     */
    public static void importFromFile(Context context, Uri fileUri, ShortcutDao dao, String collId, Runnable onRefreshUi) {
        new Thread(() -> {
            try {
                // 1. Read the file content into a string
                StringBuilder strBuilder = new StringBuilder();
                try (InputStream is = context.getContentResolver().openInputStream(fileUri)) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null) {
                    strBuilder.append(line);
                }
                is.close();
                }
                String content = strBuilder.toString();
                String message="";
                Gson gson = new Gson();
                int count=0;
                Collection.ExportWrapper wrapper = null;
                try {
                    // A parse error is swallowed so that the next format can be tried. Gson skips
                    // unknown fields, so a single-shortcut JSON usually parses here into a wrapper
                    // with null shortcuts and falls through.
                    wrapper = gson.fromJson(content, Collection.ExportWrapper.class);
                } catch (Exception e) {}
                // A wrapper with an empty shortcut list is handled like a non-wrapper and goes on
                // to the single-shortcut attempt.
                if (wrapper != null && wrapper.shortcuts != null && !wrapper.shortcuts.isEmpty()) {
                    for (Shortcut s : wrapper.shortcuts) {
                        // A shortcut whose package name is this app's own package has it replaced
                        // by the package that ShortcutIntent resolves on this device.
                        boolean thisDev=s.packageName!=null && s.packageName.equals("rk.android.app.shortcutmaker");
                        if(thisDev)s.packageName = new ShortcutIntent(context,s).getPackage();
                        // Only a shortcut with no stored icon string but a resource reference gets
                        // its icon drawn from that resource and stored as a string through
                        // updateCollectionIcon; every other shortcut has its resource reference
                        // cleared, including one with no icon data at all.
                        if (s.iconString == null && (s.iconPackage != null&&s.iconRes!=-1)) {
                            ShortcutIcon si = new ShortcutIcon(context, s);
                            Drawable d = si.getDrawable();
                            String rkv = ImageUtils.convertDrawableToString(d);
                            s = si.updateCollectionIcon(s, rkv);
                            DatabaseUtils.save(context, s);
                        }
                        else{
                                s.iconPackage=null;
                                s.iconRes=-1;
                                DatabaseUtils.save(context, s);

                        }
                        DatabaseUtils.save(context, s);
                        // The collection row is saved once for each shortcut, so a wrapper with no
                        // shortcuts never writes it. The history and favourite collections are not
                        // saved as rows, but their shortcuts still are. A wrapper with a null
                        // collection throws here and ends in the "Import failed" toast.
                        if (!(wrapper.collection.collectionId.equals("collection.history") || wrapper.collection.collectionId.equals("collection.favourite"))) {
                            DatabaseUtils.save(context, wrapper.collection);
                        }
                        count++;
                    }
                    // Worked example: a user collection with 3 shortcuts produces "Imported 3
                    // Shortcut(s) with 1 Collection successfully."; history and favourites are
                    // recognised either by id or by the localised name string.
                    message="Shortcut(s) with 1 Collection";
                    if (wrapper.collection.collectionId.equals("collection.history") || wrapper.collection.name.equals(context.getString(R.string.shortcut_history))) {
                        message="History Shortcuts(s)";
                    }
                    if (wrapper.collection.collectionId.equals("collection.favourite") || wrapper.collection.name.equals(context.getString(R.string.shortcut_fav))) {
                        message="Favourites Shortcuts(s)";
                    }
                }
                // An empty message means the wrapper branch did not run, so the same text is
                // parsed again as a single shortcut.
                if (message.isEmpty()) {
                    Shortcut importedShortcut = null;
                    try {
                        importedShortcut = gson.fromJson(content, Shortcut.class);
                    } catch (Exception ignored) {}
                    // A non-null name is what marks the parse as a real shortcut, since Gson
                    // returns an object with null fields for unrelated JSON.
                    if (importedShortcut != null && importedShortcut.name != null) {
                        DatabaseUtils.saveViaCollection(context, importedShortcut, collId);
                        message="Shortcut(s)";
                        count=1;
                    } else {
                        // Each legacy helper opens the URI again, in the order single shortcut,
                        // collection, then shortcut list.
                        ShortcutObj shortcutObj = BackupHelper.receiveShortcut(context, fileUri);
                        if (shortcutObj != null) {
                            // --- HANDLE SHORTCUTS ---
                            Shortcut shortcut = MigrateUtils.getShortcut(context, shortcutObj);
                            if (shortcut != null) {
                                DatabaseUtils.saveViaCollection(context, shortcut, collId);
                                count=1;
                            }
                            // The message is set even when conversion gives null, so the user sees
                            // "Imported 0 Shortcut(s)".
                            message="Shortcut(s)";
                        } else {
                            CollectionObject collectionObj = BackupHelper.receiveCollection(context, fileUri);
                            if (collectionObj != null) {
                                Collection collection = MigrateUtils.getCollection(context, collectionObj);
                                dao.insertCollection(collection);
                                message="Collection(s)";
                                count=1;
                            } else {
                                // When this last format also returns null, nothing is saved and
                                // the toast reports 0 shortcuts.
                                List<ShortcutObj> allShortcuts = BackupHelper.restoreShortcuts(context, fileUri);
                                if (allShortcuts != null) {
                                    for (ShortcutObj obj : allShortcuts) {
                                        Shortcut s = MigrateUtils.getShortcut(context, obj);
                                        if (s != null) { DatabaseUtils.saveViaCollection(context, s, collId); count++; }
                                    }
                                }
                                message="Shortcut(s)";
                            }
                        }
                    }
                }
                // Copies into new locals because the lambda below can capture only effectively
                // final variables.
                String finalMessage = message;
                int finalCount = count;

                // Post back to Main Thread
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Toast needs a looper thread, which is why it is posted to the main looper
                    // rather than shown from the worker thread.
                    Toast.makeText(context, "Imported " + finalCount + " " + finalMessage + " successfully.", Toast.LENGTH_SHORT).show();
                    if (onRefreshUi != null) onRefreshUi.run();
                });

            } catch (Exception e) {
                // Reached for read errors and for exceptions thrown while saving wrapper
                // shortcuts; shortcuts saved before the failure stay saved, and onRefreshUi is not
                // called.
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(context, "Import failed: " + e.getMessage(), Toast.LENGTH_LONG).show()
                );
            }
        }).start();
    }

    /**
     * Writes the same ExportWrapper JSON as shareCollection, but to a URI the caller supplies
     * instead of a cache file, and shows no chooser. If the resolver returns a null stream,
     * nothing is written and no toast is shown. getBytes uses the platform default charset.
     */
    public static void backupCollection(Context context, Uri uri, Collection col, ShortcutDao dao) {
        try {
            List<Shortcut> shortcuts = col.getAllShortcuts(dao);
            Collection.ExportWrapper wrapper = new Collection.ExportWrapper(col, shortcuts);
            String json = new Gson().toJson(wrapper);
            try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                if (os != null) {
                    os.write(json.getBytes());
                    Toast.makeText(context, "Backup saved: " + col.name, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to save backup", Toast.LENGTH_SHORT).show();
        }
    }
}
